/*
 * The signed-in user, taken from the config. TrackAPIManager sends the token as the Authorization
 * header, and MainActivity.refreshMenuUser shows the first and last name. The setters change this
 * object in place, so every reader that goes through TrackApplication.getUser sees the new values.
 * The permissions list drives Utils.getPermissionVisibility.
 */
package com.cyrobex.track.response;

import java.util.List;

public class User {
    private String firstName;
    private String lastName;
    private String className;
    private String email;
    private String customerId;
    private String token;
    /**
     * Null when absent; getPermissionVisibility then hides every permission-bound view.
     */
    private List<String> permissions;
    private Account account;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getEmail() {
        return email;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getToken() {
        return token;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
