/*
 * Answer of the startup GET, kept by TrackApplication. user supplies the shown name and the token
 * for later calls. urls maps names such as "update_settings" to endpoints. localeValues maps a
 * resource string to the text Utils.getLocaleValue shows instead.
 */
package com.cyrobex.track.response;

import com.cyrobex.track.model.ApiURL;

import java.util.Map;

public class Config extends GenericResponse {
    private Customer customer;
    private Map<String, ApiURL> urls;
    private boolean skipTones;
    private User user;
    private AppSettings settings;
    private Map<String, String> localeValues;

    public Customer getCustomer() {
        return customer;
    }

    public Map<String, ApiURL> getUrls() {
        return urls;
    }

    public boolean isSkipTones() {
        return skipTones;
    }

    public User getUser() {
        return user;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public Map<String, String> getLocaleValues() {
        return localeValues;
    }
}
