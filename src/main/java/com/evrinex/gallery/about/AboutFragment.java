/*
 * Shows the About screen: a scrollable HTML body, the app version, and a switch that turns
 * analytics collection on or off. The switch starts from the persisted setting. Each change
 * updates the tracker, sends a status event while tracking is still or already on, and saves the
 * new setting so the next visit reads it.
 */
package com.evrinex.gallery.about;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.DrilldownFragment;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.StringIds;
import com.evrinex.gallery.share.ActivityTracker;
import com.evrinex.gallery.fragments.ViewUtils;
import com.evrinex.utility.HtmlUtils;

public class AboutFragment extends DrilldownFragment {
	
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.about_layout;
	}

    /**
     * Mirrors the switch state; it is set from the saved setting when the view is created and
     * again on each toggle.
     */
    Boolean analyticsEnabled = false;
	
	@Override
	protected void attachToHost() {
		super.attachToHost();
	}
	
	private void showAppVersion() {
		try {
	        PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	        String versionName = pinfo.versionName;
	        String versionCode = String.valueOf(pinfo.versionCode);
	        // The label is formatted with the version name and the version code as its two
	        // arguments. If anything here throws, the version view keeps the text from the layout.
	        String text = getResources().getString(StringIds.label_version, versionName, versionCode);
	        ((TextView)getView().findViewById(GalleryResourceIds.version)).setText(text);
	    } catch(Exception e) {
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(StringIds.label_about_title, getString(StringIds.app_name));
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up first because this layout may lack the create button; the button is hidden
		// only when present.
		if (view.findViewById(GalleryResourceIds.create_new) != null) {
			view.findViewById(GalleryResourceIds.create_new).setVisibility(View.GONE);
		}
		ViewUtils.setClickListener(view, GalleryResourceIds.home, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

        TextView body = (TextView)view.findViewById(GalleryResourceIds.about_body);
        body.setMovementMethod(new ScrollingMovementMethod());
        body.setText(HtmlUtils.parseHtml(getString(StringIds.about_text_body)));

        ToggleButton analyticsSwitch = (ToggleButton) view.findViewById(GalleryResourceIds.about_analytics_switch);
        // The initial state comes from the setting stored by ActivityTracker, which the listener
        // below writes.
        if (!ActivityTracker.isAnalyticsEnabled(getActivity())) {
            analyticsEnabled = false;
        } else {
            analyticsEnabled = true;
        }
        analyticsSwitch.setChecked(analyticsEnabled);

        analyticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                analyticsEnabled = b;

                // when switched off, the "off" event is sent before tracking is stopped
                AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                if (!b) {
                    AnalyticsTracker.getInstance().trackEvent("data collection switch", "status", "off");
                    analyticsTracker.registerIgnoreFlag();
                } else {
                    analyticsTracker.unregisterIgnoreFlag();
                    // Tracking is back on before the "on" event, so that event goes out too.
                    analyticsTracker.setTrackingEnabled(true);
                    AnalyticsTracker.getInstance().trackEvent("data collection switch", "status", "on");
                }
                // Applied in both directions: when off, this stops tracking after the off event
                // has been sent; when on, tracking stays enabled. The choice is then persisted so
                // the switch and the tracker agree on the next visit.
                AnalyticsTracker.getInstance().setTrackingEnabled(b);
                ActivityTracker.setAnalyticsEnabled(b, getActivity());
            }
        });

        setToolbarHomeText(title);

		showAppVersion();
	}
}
