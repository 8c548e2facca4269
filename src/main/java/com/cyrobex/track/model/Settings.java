/*
 * Mutable holder of locale, map locale and cluster flag, matching the first three fields of
 * AppSettings but with setters. The primitive cluster reads false when never set.
 */
package com.cyrobex.track.model;

public class Settings {
    private String locale;
    private String mapLocale;
    private boolean cluster;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMapLocale() {
        return mapLocale;
    }

    public void setMapLocale(String mapLocale) {
        this.mapLocale = mapLocale;
    }

    public boolean isCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }
}
