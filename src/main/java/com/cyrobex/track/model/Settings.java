package com.cyrobex.track.model;

public class Settings {
    private String locale;
    private String mapLocale;
    // Boolean, so an untouched asset-view dialog sends no cluster value.
    private Boolean cluster;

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

    public Boolean isCluster() {
        return cluster;
    }

    public void setCluster(Boolean cluster) {
        this.cluster = cluster;
    }
}
