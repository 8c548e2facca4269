/*
 * Base for the fragments shown in MainActivity. onCreateView fixes the order: activity and app are
 * set, then init (which must assign rootView), then buildViews, and rootView is returned.
 * refreshFragment runs on every onResume, not only the first time. Views registered with
 * findViewByIdOnClick send their clicks to onClick, which subclasses override.
 */
package com.cyrobex.track.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrobex.track.MainActivity;
import com.cyrobex.track.commons.TrackApplication;

public abstract class GenericFragment extends Fragment implements View.OnClickListener {

    protected TrackApplication app;
    protected MainActivity activity;
    protected View rootView;

    public abstract void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void buildViews();

    public abstract void refreshFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        activity = (MainActivity) getActivity();
        app = (TrackApplication) activity.getApplication();
        init(inflater, container, savedInstanceState);
        buildViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFragment();
    }

    public View findViewById(int id) {
        // Only valid once init has assigned rootView; before that it throws NullPointerException.
        return rootView.findViewById(id);
    }

    public View findViewByIdOnClick(int id) {
        View view = findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
