/*
 * Answer to settings and profile updates. MainActivity takes only appSettings from it to replace
 * the app's settings; names, class name and accounts come along with it.
 */
package com.cyrobex.track.response;

import java.util.List;

public class CustomerResponse extends GenericResponse {
    private String firstName;
    private String lastName;
    private String className;
    private List<Account> accounts;
    private AppSettings appSettings;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getClassName() {
        return className;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }
}
