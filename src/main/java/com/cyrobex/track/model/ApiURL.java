/*
 * URL and HTTP method of one endpoint, filled by gson from the config's urls map.
 */
package com.cyrobex.track.model;

public class ApiURL {
    private String url;
    private String method;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
