/*
 * Body for TrackAPIManager.updateProfile, serialised by gson under the field names. Unset strings
 * are dropped, while the primitive classNameR is always sent and is false unless set.
 */
package com.cyrobex.track.request;

public class ProfileRequest {
    private String firstName;
    private String lastName;
    private String className;
    private boolean classNameR;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassNameR(boolean classNameR) {
        this.classNameR = classNameR;
    }
}
