/*
 * Feature flags for one account, both false when the server leaves them out.
 */
package com.cyrobex.track.response;

public class Features {
    private boolean cluster;
    private boolean schoolUser;

    public boolean isCluster() {
        return cluster;
    }

    public boolean isSchoolUser() {
        return schoolUser;
    }
}
