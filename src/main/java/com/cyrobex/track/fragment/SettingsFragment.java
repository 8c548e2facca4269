/*
 * Runs the settings screen, where the user picks the app and map language and the default asset
 * view, changes their password or profile, and opens stoppage, alert-tone, push and sharing
 * screens. Rows are shown or hidden from the application config and the user's account features.
 * Each dialog fills the shared settingsRequest/settingRequestMap, profileRequest or updatePassword
 * state and calls process with a request code. process passes this fragment as the callback to
 * TrackAPIManager, and onResponse applies the returned data, dismisses dialogs and may restart the
 * app. buildViews must run before refreshFragment and refreshView, because it binds the row and
 * label views they use.
 */
package com.cyrobex.track.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrobex.track.R;
import com.cyrobex.track.ShareActivity;
import com.cyrobex.track.StartActivity;
import com.cyrobex.track.api.TrackAPIManager;
import com.cyrobex.track.api.listeners.APICallBack;
import com.cyrobex.track.commons.APIError;
import com.cyrobex.track.commons.TrackApplication;
import com.cyrobex.track.model.KeyValue;
import com.cyrobex.track.model.Settings;
import com.cyrobex.track.model.UpdatePassword;
import com.cyrobex.track.request.ProfileRequest;
import com.cyrobex.track.response.Account;
import com.cyrobex.track.response.AppLocale;
import com.cyrobex.track.response.CustomerResponse;
import com.cyrobex.track.response.GenericResponse;
import com.cyrobex.track.util.Utils;
import com.cyrobex.track.validators.PasswordValidator;
import com.cyrobex.track.views.AutoValidationEditText;
import com.cyrobex.track.views.FontBoldTextView;
import com.cyrobex.track.views.FontEditTextView;
import com.cyrobex.track.views.FontTextView;
import com.cyrobex.track.views.GenericToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own APICallBack. Request code 0 is a settings update, 1 is a password change and 2
 * is a profile update, and onResponse branches on the same codes.
 */
public class SettingsFragment extends GenericFragment implements APICallBack {

    /**
     * Each dialog is reused while its field is non-null. A successful response dismisses the
     * dialog and nulls the field, so the next open builds a new Dialog.
     */
    private Dialog dialogUser, dialogPwd, languageDialog, defaultAssetViewD, dialogTones;
    /**
     * Built when the profile Update button passes isUpdateUser, then read by process(2).
     */
    ProfileRequest profileRequest = null;
    private FontTextView tv_push_emp, tv_push_fleet;
    private View rl_push_emp, rl_push_fleet;
    /**
     * Filled by savePassword just before process(1) reads it.
     */
    private UpdatePassword updatePassword;
    /**
     * Holds the choices made in the language and asset-view dialogs. Radio listeners write into
     * it, and the Update buttons copy the relevant value into settingRequestMap.
     */
    private Settings settingsRequest;
    /**
     * Body sent by process(0). It is cleared before each language update and when the asset-view
     * dialog opens, so the body usually carries only one key.
     */
    private Map<String, Object> settingRequestMap = new HashMap<>();
    private View rl_reset_pass;
    private FontTextView tv_selected_lang, tv_selected_map_lang, tv_selected_asset_view;
    private RelativeLayout rl_default_as_view;
    /**
     * Tells onResponse which setting request 0 carried: "locale", "mapLocale" or "cluster". A
     * profile update sets it to null.
     */
    private String responseType = null;
    /**
     * Maps the localized label of each asset view to its cluster flag: list view is false and map
     * view is true. The LinkedHashMap keeps list view first in the dialog. If both labels
     * localized to the same text, the second put would leave a single entry set to true.
     */
    private LinkedHashMap<String, Boolean> assetViewList = new LinkedHashMap<>();
    /**
     * Set in init and passed as the callback for every API call and to Utils.handleResponse.
     */
    private SettingsFragment instance;
    private View rl_stops;

    /**
     * Shared counter behind generateViewId. It starts at 1 and is reset to 1 by buildViews.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generates an ID for dynamically created views.
     *
     * @return a generated ID value.
     */
    public static int generateViewId() {
        // Retries until compareAndSet wins, so a thread that raced another between get and set
        // tries again with the fresh value.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            // Returns the value read before the increment. With the counter at 5 it returns 5 and
            // stores 6. At 0x00FFFFFF it returns 0x00FFFFFF and stores 1.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Override
    public void refreshFragment() {
        // The default-asset-view row appears only when the account, its features and the cluster
        // feature are all present. A null account or null features hides it.
        if (app.getUser().getAccount() != null && app.getUser().getAccount().getFeatures() != null && app.getUser().getAccount().getFeatures().isCluster()) {
            rl_default_as_view.setVisibility(View.VISIBLE);
        } else
            rl_default_as_view.setVisibility(View.GONE);


        // Push rows appear only when the app holds the matching employee or fleet push data.
        if (app.getEmployeePush() == null) {
            rl_push_emp.setVisibility(View.GONE);
        } else {
            rl_push_emp.setVisibility(View.VISIBLE);

        }
        if (app.getFleetPush() == null) {
            rl_push_fleet.setVisibility(View.GONE);
        } else {
            rl_push_fleet.setVisibility(View.VISIBLE);
        }

        // A null chgPassBlock counts the same as true, so the reset-password row is visible unless
        // the config sets it to false.
        if (app.getConfig().getCustomer().getChgPassBlock() == null || app.getConfig().getCustomer().getChgPassBlock()) {
            rl_reset_pass.setVisibility(View.VISIBLE);
        } else {
            rl_reset_pass.setVisibility(View.GONE);
        }

        // The stoppage flag is a nullable Boolean, and null hides the row just like false.
        if (app.getConfig().getCustomer().getStoppages() != null && app.getConfig().getCustomer().getStoppages()) {
            rl_stops.setVisibility(View.VISIBLE);
        } else {
            rl_stops.setVisibility(View.GONE);
        }

        if (!app.isSkipTones()) {
            findViewById(R.id.rl_alert_tones).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_alert_tones).setVisibility(View.GONE);
        }

        // The share-asset row follows the customer's asset-share flag.
        if (app.getConfig().getCustomer().isAssetShare()) {
            findViewById(R.id.rl_share_asset).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_share_asset).setVisibility(View.GONE);
        }
        // After visibility is settled, the selected asset-view and language labels are refreshed.
        refreshView();
    }

    @Override
    public void init(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        // Keeps a reference for the API callbacks before any request can be sent.
        instance = this;
        rootView = inflater.inflate(R.layout.fragment_setting, container,
                false);
    }

    @Override
    public void buildViews() {
        // Restarts generated view IDs at 1 each time the views are built. These IDs only need to
        // be unique inside one dialog's RadioGroup.
        sNextGeneratedId.set(1);
        // Keys are localized labels, so calling buildViews again with the same labels overwrites
        // both entries instead of adding more.
        assetViewList.put(Utils.getLocaleValue(activity, getResources().getString(R.string.list_view)), false);
        assetViewList.put(Utils.getLocaleValue(activity, getResources().getString(R.string.map_view)), true);

        rl_stops = findViewById(R.id.rl_stops);
        tv_push_emp = (FontTextView) findViewById(R.id.tv_push_emp);
        tv_push_fleet = (FontTextView) findViewById(R.id.tv_push_fleet);
        rl_reset_pass = findViewById(R.id.rl_reset_pass);
        RelativeLayout rl_update_user = (RelativeLayout) findViewById(R.id.rl_update_user);

        // A fresh Settings object per build drops any choices left over from an earlier view.
        settingsRequest = new Settings();
        // Binds the rows whose IDs the switch in onClick handles.
        findViewByIdOnClick(R.id.rl_lang_layout);
        findViewByIdOnClick(R.id.rl_reset_pass);
        findViewByIdOnClick(R.id.rl_update_user);
        findViewByIdOnClick(R.id.rl_stops);
        findViewByIdOnClick(R.id.rl_change_map_lang);
        rl_push_emp = findViewByIdOnClick(R.id.rl_push_emp);
        rl_push_fleet = findViewByIdOnClick(R.id.rl_push_fleet);
        findViewByIdOnClick(R.id.rl_alert_tones);
        // This row's listener is set directly so onClick can open the asset-view dialog.
        rl_default_as_view = (RelativeLayout) findViewById(R.id.rl_default_as_view);
        rl_default_as_view.setOnClickListener(this);
        findViewByIdOnClick(R.id.rl_share_asset);
        // The profile-update row's visibility comes from a permission lookup on the
        // settings_profile_update string.
        rl_update_user.setVisibility(Utils.getPermissionVisibility(activity, getResources().getString(R.string.settings_profile_update)));
        tv_selected_map_lang = (FontTextView) findViewById(R.id.tv_selected_map_lang);
        tv_selected_asset_view = (FontTextView) findViewById(R.id.tv_selected_asset_view);
        tv_selected_lang = (FontTextView) findViewById(R.id.tv_selected_lang);

    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first, then the row-specific action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_alert_tones:
                activity.showRingtoneSettingDialog();
                break;
            case R.id.rl_stops:
                activity.showStoppageDialog();
                break;
            case R.id.rl_lang_layout:
                // Mode 0 edits the app language and mode 1 edits the map language.
                languageDialog(0);
                break;
            case R.id.rl_change_map_lang:
                languageDialog(1);
                break;
            case R.id.rl_reset_pass:
                createDialogPwd();
                break;
            case R.id.rl_update_user:
                createDialogProfile();
                break;
            case R.id.rl_default_as_view:
                // Opens the dialog only when there are asset-view options to list.
                if (assetViewList != null && !assetViewList.isEmpty())
                    defaultAssetViewDialog();
                break;
            case R.id.rl_push_emp:
                // Passes the row's current label text, with 0 for the employee push setting and 1
                // for the fleet one.
                activity.showSettingPushDialog(tv_push_emp.getText().toString(), 0);
                break;
            case R.id.rl_push_fleet:
                activity.showSettingPushDialog(tv_push_fleet.getText().toString(), 1);
                break;
            case R.id.rl_share_asset:
                activity.startActivity(new Intent(activity, ShareActivity.class));
                break;
        }
    }

    /**
     * Builds a single-choice list of locales and sends the chosen key as the "locale" or
     * "mapLocale" setting.
     */
    private void languageDialog(final int mode) {
        // A second tap while the dialog is open does nothing.
        if (languageDialog != null && languageDialog.isShowing())
            return;
        if (languageDialog == null) {
            languageDialog = new Dialog(activity);
            languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Setting the content view on every open replaces the old views, so the lookups and
        // listeners below bind to new widgets.
        languageDialog.setContentView(R.layout.dialog_language);
        languageDialog.show();
        View rl_root = languageDialog.findViewById(R.id.rl_root);
        rl_root.setBackgroundColor(TrackApplication.background);
        FontBoldTextView tv_title = languageDialog.findViewById(R.id.tv_title);
        RelativeLayout rl_lang_selector = languageDialog.findViewById(R.id.rl_lang_selector);
        // Clears any RadioGroup left from a previous open before adding a new one.
        rl_lang_selector.removeAllViews();
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setPadding(21, 0, 0, 0);
        // In map mode the options come from the customer's map locales with the value as label. In
        // app mode they come from the app locales with the title as label. In both modes the tag
        // is the key.
        if (mode == 1) {
            tv_title.setText(Utils.getLocaleValue(activity, getResources().getString(R.string.map_lang)));
            for (KeyValue s : app.getConfig().getCustomer().getMapLocales()) {
                radioGroup.addView(radioButton(s.getValue(), s.getKey(), mode));
            }
        } else {
            tv_title.setText(Utils.getLocaleValue(activity, getResources().getString(R.string.lang)));
            for (AppLocale s : app.getConfig().getCustomer().getAppLocales()) {
                radioGroup.addView(radioButton(s.getTitle(), s.getKey(), mode));
            }
        }

        // Preselection in radioButton happens before this listener is attached, so only user taps
        // reach it. In map mode nothing is preselected, so Update sends whatever mapLocale
        // settingsRequest already holds.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton checkedRadioButton = radioGroup.findViewById(i);
                // This will get the radiobutton that has changed in its check state
                if (mode == 1)
                    settingsRequest.setMapLocale(checkedRadioButton.getTag().toString());
                else
                    settingsRequest.setLocale(checkedRadioButton.getTag().toString());
            }
        });
        rl_lang_selector.addView(radioGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        View btn_update = languageDialog.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the single key for this mode goes into the request body.
                settingRequestMap.clear();
                if (mode == 1) {
                    settingRequestMap.put("mapLocale", settingsRequest.getMapLocale());
                    responseType = "mapLocale";
                } else {
                    settingRequestMap.put("locale", settingsRequest.getLocale());
                    responseType = "locale";
                }
                // The dialog stays open while the request runs, and a successful response
                // dismisses it in onResponse.
                process(0);
            }
        });

        // Cancel only dismisses; any value recorded in settingsRequest stays there.
        View btn_cancel = languageDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageDialog.dismiss();
            }
        });

    }

    /**
     * Creates one locale option whose tag holds the locale key read back by the change listener.
     */
    private RadioButton radioButton(String text, String constant, int mode) {
        RadioButton lang = new RadioButton(activity);
        lang.setText(text);
        // A unique ID lets the RadioGroup enforce single choice and lets findViewById(i) return
        // the checked button.
        lang.setId(generateViewId());
        lang.setButtonDrawable(R.drawable.radio_btn_selector);
        lang.setTextColor(getResources().getColor(R.color.black));
        lang.setTag(constant);
        // Only app-locale options are preselected: the one whose key matches the current locale,
        // ignoring case. That also seeds settingsRequest.locale, so Update with no change sends
        // the current locale and onResponse sees no locale change.
        if (mode != 1) {
            if (constant.equalsIgnoreCase(TrackApplication.getLocale())) {
                lang.setChecked(true);
                settingsRequest.setLocale(constant);
            }
        }
        lang.setPadding(activity.DP_10, activity.DP_5, activity.DP_10, activity.DP_5);

        return lang;
    }

    /**
     * Lets the user choose list or map as the default asset view and sends it as the "cluster"
     * setting.
     */
    private void defaultAssetViewDialog() {
        // The map is cleared before the showing check, so it is emptied even when the dialog is
        // already open. The Update button puts "cluster" back before sending.
        settingRequestMap.clear();
        if (defaultAssetViewD != null && defaultAssetViewD.isShowing())
            return;
        if (defaultAssetViewD == null) {
            defaultAssetViewD = new Dialog(activity);
            defaultAssetViewD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Reuses the language dialog layout, with only the title changed.
        defaultAssetViewD.setContentView(R.layout.dialog_language);
        defaultAssetViewD.show();
        View rl_root = defaultAssetViewD.findViewById(R.id.rl_root);
        rl_root.setBackgroundColor(TrackApplication.background);
        FontBoldTextView tv_title = defaultAssetViewD.findViewById(R.id.tv_title);
        tv_title.setText(Utils.getLocaleValue(activity, getResources().getString(R.string.def_asset_view)));
        RelativeLayout rl_lang_selector = defaultAssetViewD.findViewById(R.id.rl_lang_selector);
        rl_lang_selector.removeAllViews();
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setPadding(21, 0, 0, 0);
        // This seeds the request and settingsRequest with the current cluster setting, so Update
        // without a change resends it.
        settingRequestMap.put("cluster", app.isClusterView());
        settingsRequest.setCluster(app.isClusterView());
        // Adds one option per assetViewList entry, tagged with its Boolean cluster flag.
        for (Map.Entry<String, Boolean> s : assetViewList.entrySet()) {
            RadioButton option = new RadioButton(activity);
            option.setText(s.getKey());
            option.setId(generateViewId());
            option.setButtonDrawable(R.drawable.radio_btn_selector);
            option.setTextColor(getResources().getColor(R.color.black));
            option.setTag(s.getValue());
            option.setPadding(activity.DP_10, activity.DP_5, activity.DP_10, activity.DP_5);
            // Checks the option whose flag equals the current cluster view. With cluster view on,
            // the map-view option (true) is checked.
            if (s.getValue() && app.isClusterView()) {
                option.setChecked(true);
            } else if (!s.getValue() && !app.isClusterView()) {
                option.setChecked(true);
            }

            radioGroup.addView(option);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton checkedRadioButton = radioGroup.findViewById(i);
                // This will get the radiobutton that has changed in its check state
                settingsRequest.setCluster((Boolean) checkedRadioButton.getTag());
            }
        });
        rl_lang_selector.addView(radioGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        View btn_update = defaultAssetViewD.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the seeded value with the latest selection, which is still the
                // current value if nothing was tapped.
                settingRequestMap.put("cluster", settingsRequest.isCluster());
                responseType = "cluster";
                process(0);
            }
        });

        View btn_cancel = defaultAssetViewD.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultAssetViewD.dismiss();
            }
        });
    }

    /**
     * Builds the change-password dialog. Each field gets a PasswordValidator, and an eye icon
     * reveals that field's text while it is pressed.
     */
    private void createDialogPwd() {
        if (dialogPwd != null && dialogPwd.isShowing())
            return;

        if (dialogPwd == null) {
            dialogPwd = new Dialog(activity);
            dialogPwd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialogPwd.setContentView(R.layout.dialog_update_pass);
        dialogPwd.show();
        RelativeLayout rl_pwd_main = dialogPwd.findViewById(R.id.rl_pwd_main);
        rl_pwd_main.setBackgroundColor(TrackApplication.background);
        final AutoValidationEditText et_old_pass = dialogPwd.findViewById(R.id.et_old_pass);
        // The field's original typeface is captured here and reapplied after each input-type
        // change in onTouchEditPass, because setInputType can change the font.
        final Typeface typeface = et_old_pass.getTypeface();
        et_old_pass.setCustomValidator(new PasswordValidator());

        final AutoValidationEditText et_new_pass = dialogPwd.findViewById(R.id.et_new_pass);
        et_new_pass.setCustomValidator(new PasswordValidator());

        final AutoValidationEditText et_repeat_pass = dialogPwd.findViewById(R.id.et_repeat_pass);
        et_repeat_pass.setCustomValidator(new PasswordValidator());

        // Pressing an icon shows its field as plain text, and releasing it masks the text again.
        dialogPwd.findViewById(R.id.iv_old_pass).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEditPass(event, et_old_pass, typeface);

            }
        });
        dialogPwd.findViewById(R.id.iv_new_pass).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEditPass(event, et_new_pass, typeface);

            }
        });

        dialogPwd.findViewById(R.id.iv_repeat_pass).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEditPass(event, et_repeat_pass, typeface);

            }
        });

        dialogPwd.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All field checks and their error toasts live in validate, which calls
                // savePassword only when every check passes.
                validate(et_old_pass, et_new_pass, et_repeat_pass);

            }
        });
        dialogPwd.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPwd.dismiss();
            }
        });
    }

    /**
     * Builds the profile dialog, prefilled from the current user, with the email shown but not
     * editable.
     */
    private void createDialogProfile() {
        if (dialogUser != null && dialogUser.isShowing())
            return;

        if (dialogUser == null) {
            dialogUser = new Dialog(activity);
            dialogUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialogUser.setContentView(R.layout.dialog_update_user);
        dialogUser.show();
        RelativeLayout rl_profile_main = dialogUser.findViewById(R.id.rl_profile_main);
        rl_profile_main.setBackgroundColor(TrackApplication.background);

        final FontEditTextView firstName = dialogUser.findViewById(R.id.et_first_name);
        final FontEditTextView lastName = dialogUser.findViewById(R.id.et_last_name);
        FontEditTextView etMail = dialogUser.findViewById(R.id.et_mail);
        LinearLayout llClass = dialogUser.findViewById(R.id.ll_class);
        final FontEditTextView etClass = dialogUser.findViewById(R.id.et_class);
        // The class field is shown only for school-user accounts.
        if (app.getUser().getAccount().getFeatures().isSchoolUser()) {
            llClass.setVisibility(View.VISIBLE);
        } else {
            llClass.setVisibility(View.GONE);

        }
        etMail.setEnabled(false);
        firstName.setText(app.getUser().getFirstName());
        lastName.setText(app.getUser().getLastName());
        etClass.setText(app.getUser().getClassName());
        etMail.setText(app.getUser().getEmail());
        // Puts the cursor at the end of each prefilled value.
        firstName.setSelection(firstName.getText().length());
        lastName.setSelection(lastName.getText().length());
        etClass.setSelection(etClass.getText().length());
        dialogUser.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUser.dismiss();
            }
        });
        dialogUser.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a request only when both names are non-empty and something differs from
                // the stored user.
                if (isUpdateUser(firstName.getText().toString(), lastName.getText().toString(), etClass.getText().toString())) {
                    profileRequest = new ProfileRequest();
                    profileRequest.setFirstName(firstName.getText().toString());
                    profileRequest.setLastName(lastName.getText().toString());
                    // A non-empty class is sent with classNameR false. An empty class sends no
                    // class name and sets classNameR to true.
                    if (!etClass.getText().toString().isEmpty()) {
                        profileRequest.setClassName(etClass.getText().toString());
                        profileRequest.setClassNameR(false);
                    } else profileRequest.setClassNameR(true);
                    // Clearing responseType keeps onResponse from running the locale, map-locale
                    // or cluster follow-ups for this profile response.
                    responseType = null;
                    process(2);
                    // The progress indicator for request 2 is shown here, after process, and
                    // onResponse hides it.
                    Utils.showProgress(Utils.getLocaleValue(activity, getResources().getString(R.string.loading)), false, activity);
                }

            }
        });
    }

    /**
     * Returns true only when both names are non-empty and at least one name or the class changed.
     * Example: unchanged names for a non-school user returns false, so no request is sent. An
     * empty first or last name shows a toast and returns false.
     */
    private boolean isUpdateUser(String fName, String lName, String className) {
        boolean update = false;
        if (Utils.isNotEmpty(fName)) {
            if (Utils.isNotEmpty(lName)) {
                if (app.getUser().getFirstName().equals(fName) && app.getUser().getLastName().equals(lName)) {
                    update = isClassChanged(className, false);
                } else {
                    update = true;
                }
            } else
                GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.last_name_can_not_empty)), Toast.LENGTH_SHORT);
        } else
            GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.first_name_can_not_empty)), Toast.LENGTH_SHORT);
        return update;
    }

    /**
     * For school users, compares the entered class with the stored one. For other users it returns
     * defaultValue. Example: entering "5A" with no stored class gives true; clearing a stored "5A"
     * gives true; empty on both sides gives false.
     */
    private boolean isClassChanged(String className, boolean defaultValue) {
        if (app.getUser().getAccount().getFeatures().isSchoolUser()) {
            boolean update;
            if (Utils.isNotEmpty(className)) {
                update = !Utils.isNotEmpty(app.getUser().getClassName()) || !app.getUser().getClassName().equals(className);
            } else update = Utils.isNotEmpty(app.getUser().getClassName());

            return update;
        }
        return defaultValue;
    }

    /**
     * Swaps the field between visible and masked password input for the length of a press.
     */
    private boolean onTouchEditPass(MotionEvent event, EditText et, Typeface typeface) {
        switch (event.getActionMasked()) {
            // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP or
            // ACTION_CANCEL reaches this listener and masks the text again.
            case MotionEvent.ACTION_DOWN:
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                et.setTypeface(typeface);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                et.setSelection(et.getText().length());
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et.setTypeface(typeface);
                et.setSelection(et.getText().length());
                return true;
            // Other actions, such as moves, are not consumed.
            default:
                return false;
        }
    }

    /**
     * Sets the asset-view label to the map-view text when cluster view is on, and to the list-view
     * text otherwise.
     */
    private void refreshView() {
        if (app.isClusterView()) {
            tv_selected_asset_view.setText(Utils.getLocaleValue(activity, getResources().getString(R.string.map_view)));
        } else {
            tv_selected_asset_view.setText(Utils.getLocaleValue(activity, getResources().getString(R.string.list_view)));
        }
        // Shows the title of the first app locale whose key matches the current locale, ignoring
        // case. If none matches, the label keeps its previous text.
        for (AppLocale s : app.getConfig().getCustomer().getAppLocales()) {
            if (s.getKey().equalsIgnoreCase(TrackApplication.getLocale())) {
                tv_selected_lang.setText(s.getTitle());
                break;
            }
        }
    }

    /**
     * Copies the three fields into a new UpdatePassword and sends it as request 1.
     */
    private void savePassword(AutoValidationEditText old, AutoValidationEditText newPass, AutoValidationEditText conPass) {
        updatePassword = new UpdatePassword();
        updatePassword.setOldPassword(old.getText().toString());
        updatePassword.setNewPassword(newPass.getText().toString());
        updatePassword.setConfirmPassword(conPass.getText().toString());
        process(1);

        Utils.showProgress(Utils.getLocaleValue(activity, getResources().getString(R.string.loading)), false, activity);

    }

    @Override
    public void onResponse(GenericResponse genericResponse, APIError apiError, int requestCode) {
        // The progress indicator is hidden for every outcome, including errors.
        Utils.hideProgress(activity);
        // State is changed only when Utils.handleResponse accepts the response.
        if (Utils.handleResponse(instance, apiError, genericResponse, activity, requestCode)) {
            switch (requestCode) {
                case 0:
                // Settings and profile updates both return the customer, so they share the code
                // that refreshes the stored user.
                case 2:
                    if (genericResponse != null) {
                        CustomerResponse cr = (CustomerResponse) genericResponse;
                        app.getUser().setFirstName(cr.getFirstName());
                        app.getUser().setLastName(cr.getLastName());
                        if (app.getUser().getAccount().getFeatures().isSchoolUser()) {
                            app.getUser().setClassName(cr.getClassName());
                        }
                        // Replaces the stored account with the returned account whose customer ID
                        // matches the user. If several match, the last one wins.
                        for (Account account : cr.getAccounts()) {
                            if (app.getUser().getCustomerId().equals(account.getCustomerId())) {
                                app.getUser().setAccount(account);
                            }
                        }
                        // Compares the current locale with the locale last held by
                        // settingsRequest. This is read before app.setSettings applies the
                        // returned settings.
                        boolean localeChange = !TrackApplication.getLocale().equalsIgnoreCase(settingsRequest.getLocale());
                        app.setSettings(cr.getAppSettings());

                        // A locale update restarts through StartActivity only when the chosen
                        // locale differs. A map-locale update always restarts.
                        if (responseType != null && responseType.equals("locale") && localeChange) {
                            startActivity(new Intent(activity, StartActivity.class));
                            activity.finish();
                        }
                        if (responseType != null && responseType.equals("mapLocale")) {
                            startActivity(new Intent(activity, StartActivity.class));
                            activity.finish();
                        }
                        // responseType is cleared when a profile update is sent, so a profile
                        // response (code 2) runs none of these follow-ups.
                        if (responseType != null && responseType.equals("cluster")) {
                            // Stores the cluster flag the server returned, not the local choice.
                            app.saveClusterView(cr.getAppSettings().isCluster());
                        }
                        // Each open dialog is dismissed and its field nulled, so the next open
                        // builds a new Dialog.
                        if (dialogUser != null && dialogUser.isShowing()) {
                            dialogUser.dismiss();
                            dialogUser = null;
                        }
                        if (dialogTones != null && dialogTones.isShowing()) {
                            dialogTones.dismiss();
                            dialogTones = null;
                        }

                        if (languageDialog != null && languageDialog.isShowing()) {
                            languageDialog.dismiss();
                            languageDialog = null;
                        }
                        if (defaultAssetViewD != null && defaultAssetViewD.isShowing()) {
                            defaultAssetViewD.dismiss();
                            defaultAssetViewD = null;
                        }
                        // Refreshes the menu's user info and this screen's labels with the updated
                        // data.
                        activity.refreshMenuUser();
                        refreshView();
                    }
                    break;
                // A successful password change only closes the password dialog; no stored user
                // data changes.
                case 1:
                    if (dialogPwd != null && dialogPwd.isShowing()) {
                        dialogPwd.dismiss();
                        dialogPwd = null;

                    }
                    break;
            }
        }
    }

    @Override
    public void process(int requestCode) {
        switch (requestCode) {
            case 0:
                Utils.showProgress(Utils.getLocaleValue(activity, getResources().getString(R.string.please_wait)), false, activity);
                // Each endpoint is looked up by key in the config URL map.
                TrackAPIManager.getInstance().updateSettings(instance, settingRequestMap, app.getConfig().getUrls().get("update_settings"), app.getUser(), requestCode);
                break;
            case 1:
                TrackAPIManager.getInstance().updatePassword(instance, updatePassword, app.getConfig().getUrls().get("update_password"), app.getUser(), requestCode);
                break;
            case 2:
                TrackAPIManager.getInstance().updateProfile(instance, profileRequest, app.getConfig().getUrls().get("update_profile"), app.getUser(), requestCode);
                break;
        }
    }

    /**
     * Checks the old password first, then whether all three fields are filled, then the new and
     * confirm validators, then that new equals confirm. Only when all pass does it call
     * savePassword.
     */
    public void validate(AutoValidationEditText old, AutoValidationEditText newPass, AutoValidationEditText conPass) {

        if (old.hasValidInput()) {
            if (old.getText() != null && !old.getText().toString().isEmpty()
                    && newPass.getText() != null && !newPass.getText().toString().isEmpty()
                    && conPass.getText() != null && !conPass.getText().toString().isEmpty()) {
                if (newPass.hasValidInput() && conPass.hasValidInput()) {
                    if (newPass.getText().toString().equals(conPass.getText().toString())) {
                        savePassword(old, newPass, conPass);

                    } else
                        GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.not_match)), Toast.LENGTH_SHORT);
                } else
                    GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.more_ch)), Toast.LENGTH_SHORT);
            } else if (conPass.getText().toString().isEmpty() && !old.getText().toString().isEmpty() && !newPass.getText().toString().isEmpty()) {
                // When only the confirm field is empty, an invalid new password gets the
                // validation message; otherwise the user is told the repeat field is empty.
                if (newPass.hasValidInput())
                    GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.rp_empty)), Toast.LENGTH_SHORT);
                else
                    GenericToast.getInstance(getActivity()).show(Utils.getLocaleValue(activity, getResources().getString(R.string.more_ch)), Toast.LENGTH_SHORT);
            } else if (!conPass.getText().toString().isEmpty() && !old.getText().toString().isEmpty() && (newPass.getText().toString().isEmpty())) {
                // The remaining branches each match one pattern of empty fields. Any other pattern
                // falls through to the general message.
                GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.new_empty)), Toast.LENGTH_SHORT);
            } else if (!conPass.getText().toString().isEmpty() && (old.getText().toString().isEmpty()) && !newPass.getText().toString().isEmpty()) {
                GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.old_empty)), Toast.LENGTH_SHORT);
            } else if (conPass.getText().toString().isEmpty() && !old.getText().toString().isEmpty() && newPass.getText().toString().isEmpty()) {
                GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.nc_empty)), Toast.LENGTH_SHORT);
            } else
                GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.pass_can)), Toast.LENGTH_SHORT);

        } else
            GenericToast.getInstance(activity).show(Utils.getLocaleValue(activity, getResources().getString(R.string.valid_pass)), Toast.LENGTH_SHORT);
    }

    @Override
    public void onRequestTimeOut() {

    }

    @Override
    public void onNetworkErrorClose() {

    }

    @Override
    public Object getEntity(int requestCode) {
        return null;
    }
}
