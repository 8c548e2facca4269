/*
 * process shows a progress dialog that cannot be cancelled and asks TrackAPIManager for the config
 * at config_url. onResponse stores the config in TrackApplication, which also sets the shared
 * settings, then starts MainActivity and finishes. After a network error, Retry calls process
 * again and Close ends this activity.
 */
package com.cyrobex.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrobex.track.api.TrackAPIManager;
import com.cyrobex.track.api.listeners.APICallBack;
import com.cyrobex.track.commons.APIError;
import com.cyrobex.track.commons.TrackApplication;
import com.cyrobex.track.response.Config;
import com.cyrobex.track.response.GenericResponse;
import com.cyrobex.track.util.Utils;

/**
 * Loads the config from the server, then opens the main screen. A locale change restarts here.
 */
public class StartActivity extends Activity implements APICallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated activity fetches the config again.
        process(0);
    }

    @Override
    public void onResponse(GenericResponse genericResponse, APIError apiError, int requestCode) {
        Utils.hideProgress(this);
        if (Utils.handleResponse(this, apiError, genericResponse, this, requestCode)) {
            ((TrackApplication) getApplication()).setConfig((Config) genericResponse);
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes this screen from the back stack, so Back from the main screen does
            // not reload the config.
            finish();
        }
    }

    @Override
    public void process(int requestCode) {
        // Uses getString without translation because the translations live in the config, which
        // has not loaded yet.
        Utils.showProgress(getString(R.string.please_wait), false, this);
        TrackAPIManager.getInstance().getConfig(this, getString(R.string.config_url), requestCode);
    }

    @Override
    public void onRequestTimeOut() {
    }

    @Override
    public void onNetworkErrorClose() {
        // Leaves the app's start screen when the user closes the network-error dialog, since it
        // has nothing to show without a config.
        finish();
    }

    @Override
    public Object getEntity(int requestCode) {
        return null;
    }
}
