/*
 * Server settings that TrackApplication keeps and the setting dialogs read; the object is replaced
 * whole through setSettings, never changed field by field.
 */
package com.cyrobex.track.response;

public class AppSettings {
    private String locale;
    private String mapLocale;
    private boolean cluster;
    /**
     * Boxed, so a value the server leaves out stays null rather than false, and the matching
     * dialog then checks no option.
     */
    private Boolean employeePush;
    private Boolean fleetPush;
    private String tone;
    private Integer stoppage;

    public String getLocale() {
        return locale;
    }

    public boolean isCluster() {
        return cluster;
    }

    public Boolean getEmployeePush() {
        return employeePush;
    }

    public Boolean getFleetPush() {
        return fleetPush;
    }

    public String getTone() {
        return tone;
    }

    public Integer getStoppage() {
        return stoppage;
    }
}
