/*
 * One shared toast holder tied to the application context. show cancels the previous toast, so
 * quick messages replace each other instead of queuing.
 */
package com.cyrobex.track.views;

import android.content.Context;
import android.widget.Toast;

public class GenericToast {

    private static GenericToast instance;
    private final Context context;
    private Toast toast;

    private GenericToast(Context context) {
        this.context = context;
    }

    public static GenericToast getInstance(Context context) {
        // A new holder is made whenever the caller's application context differs from the stored
        // one.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new GenericToast(context.getApplicationContext());
        return instance;
    }

    public void show(String message, int duration) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
