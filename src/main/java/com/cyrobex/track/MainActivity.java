/*
 * Builds the main screen and the dialogs that change one app setting each: alert tone, stoppage
 * minutes, employee push or fleet push. SettingsFragment is added in onCreate and calls the public
 * show*Dialog methods. Pressing Update puts the chosen value into settingRequestMap, and process
 * sends that map through TrackAPIManager.updateSettings. onResponse then stores the returned
 * AppSettings in TrackApplication and closes the dialog. After a network error,
 * Utils.handleResponse offers Retry, which calls process again with the same map, so the map must
 * keep its content until the request succeeds.
 */
package com.cyrobex.track;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrobex.track.api.TrackAPIManager;
import com.cyrobex.track.api.listeners.APICallBack;
import com.cyrobex.track.commons.APIError;
import com.cyrobex.track.commons.TrackApplication;
import com.cyrobex.track.fragment.SettingsFragment;
import com.cyrobex.track.response.CustomerResponse;
import com.cyrobex.track.response.GenericResponse;
import com.cyrobex.track.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements APICallBack {

    /**
     * Pixel sizes of 10 and 5 dp, used as radio button padding; for example, a density of 2.0
     * gives 20 and 10.
     */
    public int DP_10, DP_5;
    private TrackApplication app;
    private Dialog settingDialog;
    /**
     * Holds only the one pending key and value; it is a field so that Retry, which goes through
     * process, resends the same body.
     */
    private Map<String, Object> settingRequestMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUser reads the config, so this screen relies on StartActivity having called setConfig
        // before it starts.
        app = (TrackApplication) getApplication();
        float density = getResources().getDisplayMetrics().density;
        DP_10 = Math.round(10 * density);
        DP_5 = Math.round(5 * density);
        setContentView(R.layout.activity_main);
        refreshMenuUser();
        // The fragment manager restores the fragment on recreation, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
    }

    /**
     * Public so the name shown in the menu can be refreshed after the user's names change.
     */
    public void refreshMenuUser() {
        ((TextView) findViewById(R.id.tv_menu_user)).setText(app.getUser().getFirstName() + " " + app.getUser().getLastName());
    }

    public void showRingtoneSettingDialog() {
        String[] tones = getResources().getStringArray(R.array.alert_tones);
        // Labels and values are the same array, so the tone name itself is sent, and the current
        // tone is matched by string equality.
        showSettingDialog(Utils.getLocaleValue(this, getString(R.string.alert_tones)), "tone", tones, tones, app.getSettings().getTone());
    }

    public void showStoppageDialog() {
        String[] labels = getResources().getStringArray(R.array.stoppage_minutes);
        // Values are parsed to Integer so they equal getStoppage() and gson writes a JSON number;
        // a label that is not numeric throws NumberFormatException here.
        Integer[] minutes = new Integer[labels.length];
        for (int i = 0; i < labels.length; i++)
            minutes[i] = Integer.parseInt(labels[i]);
        showSettingDialog(Utils.getLocaleValue(this, getString(R.string.stops)), "stoppage", labels, minutes, app.getSettings().getStoppage());
    }

    /**
     * type 0 is the employee push setting, 1 the fleet push setting.
     */
    public void showSettingPushDialog(String title, int type) {
        String[] labels = {Utils.getLocaleValue(this, getString(R.string.on)), Utils.getLocaleValue(this, getString(R.string.off))};
        // Any type other than 0 selects fleetPush; the Boolean values are matched against the
        // current Boolean, so a null current value leaves both unchecked.
        showSettingDialog(title, type == 0 ? "employeePush" : "fleetPush", labels, new Boolean[]{true, false},
                type == 0 ? app.getEmployeePush() : app.getFleetPush());
    }

    /**
     * One radio button a value, the current one checked; Update sends the checked value under key.
     */
    private void showSettingDialog(String title, final String key, String[] labels, Object[] values, Object current) {
        // Keeps a second tap from stacking a second dialog over one that is still open.
        if (settingDialog != null && settingDialog.isShowing())
            return;
        settingDialog = new Dialog(this);
        settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingDialog.setContentView(R.layout.dialog_language);
        settingDialog.show();
        settingDialog.findViewById(R.id.rl_root).setBackgroundColor(TrackApplication.background);
        ((TextView) settingDialog.findViewById(R.id.tv_title)).setText(title);
        final RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setPadding(21, 0, 0, 0);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(labels[i]);
            // check() and getCheckedRadioButtonId() work by id, so every button needs its own id.
            button.setId(SettingsFragment.generateViewId());
            button.setButtonDrawable(R.drawable.radio_btn_selector);
            button.setTextColor(getResources().getColor(R.color.black));
            // The tag carries the typed value (String, Integer or Boolean) that is later sent to
            // the server.
            button.setTag(values[i]);
            button.setPadding(DP_10, DP_5, DP_10, DP_5);
            radioGroup.addView(button);
            // When no value equals current, nothing is checked and Update does nothing until the
            // user picks one.
            if (values[i].equals(current))
                radioGroup.check(button.getId());
        }
        ((RelativeLayout) settingDialog.findViewById(R.id.rl_lang_selector)).addView(radioGroup,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        settingDialog.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked the id is -1, no view matches, and the early return sends
                // no request.
                View checked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (checked == null)
                    return;
                // Cleared so each request carries only this dialog's key and never a value left
                // from another dialog.
                settingRequestMap.clear();
                settingRequestMap.put(key, checked.getTag());
                // The dialog stays open here; only a successful onResponse dismisses it, so a
                // failure leaves the choice in place.
                process(0);
            }
        });
        settingDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(GenericResponse genericResponse, APIError apiError, int requestCode) {
        Utils.hideProgress(this);
        // The cast holds because updateSettings parses its answer as CustomerResponse; on any
        // error the settings are untouched and the dialog stays open.
        if (Utils.handleResponse(this, apiError, genericResponse, this, requestCode)) {
            app.setSettings(((CustomerResponse) genericResponse).getAppSettings());
            if (settingDialog != null)
                settingDialog.dismiss();
        }
    }

    @Override
    public void process(int requestCode) {
        // The progress dialog cannot be cancelled, so the user waits for onResponse, which hides
        // it.
        Utils.showProgress(Utils.getLocaleValue(this, getString(R.string.please_wait)), false, this);
        // The endpoint and HTTP method come from the config's "update_settings" entry, and the
        // user supplies the token.
        TrackAPIManager.getInstance().updateSettings(this, settingRequestMap, app.getConfig().getUrls().get("update_settings"), app.getUser(), requestCode);
    }

    @Override
    public void onRequestTimeOut() {
    }

    /**
     * Close on the network-error alert only dismisses that alert, leaving the settings dialog open
     * for another try.
     */
    @Override
    public void onNetworkErrorClose() {
    }

    @Override
    public Object getEntity(int requestCode) {
        return null;
    }
}
