/*
 * Static helpers the screens share: translated text from the config, visibility based on
 * permissions, one app-wide progress dialog, and response handling. handleResponse turns an
 * APIError into either a Retry or Close dialog or a toast, and returns whether the caller may use
 * the response. The progress dialog is a single static field, so showProgress replaces whatever is
 * shown and any screen's hideProgress closes it.
 */
package com.cyrobex.track.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.cyrobex.track.R;
import com.cyrobex.track.api.listeners.APICallBack;
import com.cyrobex.track.commons.APIError;
import com.cyrobex.track.commons.TrackApplication;
import com.cyrobex.track.response.GenericResponse;
import com.cyrobex.track.views.GenericToast;

import java.util.Map;

public class Utils {

    /**
     * Only one progress dialog exists at a time across all activities.
     */
    private static ProgressDialog progressDialog;

    /**
     * Works before the config loads and falls back to the text itself; for example, "Retry" with
     * no matching key returns "Retry".
     */
    public static String getLocaleValue(Context context, String text) {
        TrackApplication app = (TrackApplication) context.getApplicationContext();
        Map<String, String> localeValues = app.getConfig() == null ? null : app.getConfig().getLocaleValues();
        // containsKey rather than a null check, so a key the server maps to null returns null
        // instead of the original text.
        if (localeValues != null && localeValues.containsKey(text))
            return localeValues.get(text);
        return text;
    }

    public static int getPermissionVisibility(Context context, String permission) {
        TrackApplication app = (TrackApplication) context.getApplicationContext();
        // VISIBLE only when the permission is in the user's list; a null list or a missing entry
        // gives GONE.
        if (app.getUser().getPermissions() != null && app.getUser().getPermissions().contains(permission))
            return View.VISIBLE;
        return View.GONE;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static void showProgress(String message, boolean cancelable, Activity activity) {
        // Closing the previous dialog first keeps it from staying on screen once the field points
        // to the new one.
        hideProgress(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideProgress(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Cleared even when nothing was showing, so the next showProgress starts fresh.
        progressDialog = null;
    }

    /**
     * True when there is no error. Without an answer (code 0) a dialog offers Retry and Close;
     * any other error shows the server's message.
     */
    public static boolean handleResponse(final APICallBack callBack, APIError apiError, GenericResponse genericResponse,
                                         Activity activity, final int requestCode) {
        // Only the error is checked; callers cast the response themselves.
        if (apiError == null)
            return true;
        // Code 0 comes from an IOException in TrackAPIManager, meaning no HTTP answer arrived.
        if (apiError.code == 0) {
            // The dialog cannot be cancelled, so the user must pick Retry, which resends through
            // process with the same code, or Close.
            new AlertDialog.Builder(activity)
                    .setMessage(apiError.message)
                    .setCancelable(false)
                    .setPositiveButton(getLocaleValue(activity, activity.getString(R.string.retry)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.process(requestCode);
                        }
                    })
                    .setNegativeButton(getLocaleValue(activity, activity.getString(R.string.close)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onNetworkErrorClose();
                        }
                    })
                    .show();
        } else
            GenericToast.getInstance(activity).show(apiError.message, Toast.LENGTH_SHORT);
        // Both error branches return false, so the caller skips its success handling.
        return false;
    }
}
