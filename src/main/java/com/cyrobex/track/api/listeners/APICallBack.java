/*
 * Callbacks a screen gives to TrackAPIManager and Utils.handleResponse. Retry calls process with
 * the original request code, so process must resend that request.
 */
package com.cyrobex.track.api.listeners;

import com.cyrobex.track.commons.APIError;
import com.cyrobex.track.response.GenericResponse;

public interface APICallBack {

    void onResponse(GenericResponse genericResponse, APIError apiError, int requestCode);

    void process(int requestCode);

    void onRequestTimeOut();

    void onNetworkErrorClose();

    Object getEntity(int requestCode);
}
