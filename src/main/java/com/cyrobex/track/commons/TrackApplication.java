/*
 * Holds the state every screen shares: the config set by StartActivity and the current settings.
 * setConfig sets both, and setSettings later replaces only the settings after an update. getUser,
 * the push getters and isSkipTones dereference config or settings, so they need setConfig to have
 * run first. The background colour is loaded once at start and read statically by the dialogs.
 */
package com.cyrobex.track.commons;

import android.app.Application;

import com.cyrobex.track.R;
import com.cyrobex.track.response.AppSettings;
import com.cyrobex.track.response.Config;
import com.cyrobex.track.response.User;

public class TrackApplication extends Application {

    public static int background;
    /**
     * Static so the static getLocale can read the settings without an application instance.
     */
    private static AppSettings settings;
    private Config config;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application onCreate runs before any activity, so the colour is ready before any dialog
        // reads it.
        background = getResources().getColor(R.color.background);
    }

    /**
     * The locale of the current settings, "en" before any are loaded.
     */
    public static String getLocale() {
        return settings != null && settings.getLocale() != null ? settings.getLocale() : "en";
    }

    public Config getConfig() {
        return config;
    }

    public User getUser() {
        return config.getUser();
    }

    public void setConfig(Config config) {
        this.config = config;
        // Settings follow each new config; later changes arrive through setSettings.
        settings = config.getSettings();
    }

    public AppSettings getSettings() {
        return settings;
    }

    public void setSettings(AppSettings appSettings) {
        settings = appSettings;
    }

    public Boolean getEmployeePush() {
        // Boxed and possibly null when the server omits it; then no push option starts checked.
        return settings.getEmployeePush();
    }

    public Boolean getFleetPush() {
        return settings.getFleetPush();
    }

    public boolean isSkipTones() {
        return config.isSkipTones();
    }

    /**
     * The chosen default asset view is kept on the device; until one is saved the settings'
     * cluster flag decides.
     */
    public boolean isClusterView() {
        // The settings flag is only the default for when no "cluster" key is saved; for example,
        // with settings cluster true and a saved false, this returns false.
        return getSharedPreferences("track", MODE_PRIVATE).getBoolean("cluster", settings.isCluster());
    }

    public void saveClusterView(boolean cluster) {
        // apply() writes to disk in the background, but the new value is readable at once.
        getSharedPreferences("track", MODE_PRIVATE).edit().putBoolean("cluster", cluster).apply();
    }
}
