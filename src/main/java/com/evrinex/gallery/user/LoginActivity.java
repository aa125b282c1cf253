/*
 * Shows a sign-in prompt in a window sized from the screen. When the user accepts, the prompt is
 * swapped for an embedded web page that loads the sign-in URL. onCreate inflates the layout, hides
 * the login form and wires the cancel and login buttons. setupWebLogin clears stored web data,
 * enables JavaScript, loads the URL and installs LoginWebViewClient. That client reads the session
 * from the resulting pages and ends the activity, which is why webView and progressBar are
 * package-visible.
 */
package com.evrinex.gallery.user;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.ak.Reflection;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.fragments.ViewUtils;
import com.evrinex.utility.ConfigHelper;

public class LoginActivity extends Activity {
	private View descriptionView;
	private View loginForm;
	WebView webView;
	ProgressBar progressBar;
	
	final void setupWebLogin() {
		descriptionView.setVisibility(View.GONE);
		loginForm.setVisibility(View.VISIBLE);
		// Clearing the cache, form data and history, and turning off form and password saving,
		// keeps no earlier sign-in data in the web view.
		webView.clearCache(true);
		webView.clearFormData();
		webView.clearHistory();
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		
		webView.setWebChromeClient(new WebChromeClient());	
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
	
		// Called from a click on the UI thread, runOnUiThread runs this at once. The load
		// therefore starts before LoginWebViewClient is installed, and later page callbacks reach
		// that client.
		Runnable r = new Runnable()
		{
		    @Override
				public void run()
		    {
		        String signInUrl = (String) Reflection.callFunction("ak.Marketplace.getSignInURL");
		        webView.loadUrl(signInUrl);
		    }
		};
		runOnUiThread(r);
		webView.setWebViewClient(new LoginWebViewClient(this));
	}
	
	private void setupToolbar() {
		// The toolbar is optional. When present, the home button and the title each close the
		// screen through the back action.
		View toolbarView = findViewById(GalleryResourceIds.toolbar);
		if(null == toolbarView) // toolbar not found
			return;
		
		if(null != toolbarView.findViewById(GalleryResourceIds.home)) {
			View homeBtn = toolbarView.findViewById(GalleryResourceIds.home);
			
			homeBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginActivity.this.onBackPressed();
				}
			});
		}

		if(null != toolbarView.findViewById(GalleryResourceIds.title)) {
			TextView titleView = (TextView) toolbarView.findViewById(GalleryResourceIds.title);
			// The title is relabelled "Close" and becomes a second tap target for leaving.
			titleView.setText("Close");
			titleView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginActivity.this.onBackPressed();
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Example: a 1080x1920 screen gives a content width of 1080 * 4 / 5 = 864 pixels, with
		// height wrapping the content.
		int minDimension = Math.min(ConfigHelper.getScreenWidth(this), ConfigHelper.getScreenHeight((Context) this));
		ViewGroup.LayoutParams layoutParams;
		layoutParams = new ViewGroup.LayoutParams(minDimension * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setContentView(LayoutInflater.from(this).inflate(LayoutIds.login_layout, null), layoutParams );
		
		setupToolbar();
		
		webView = (WebView) findViewById(GalleryResourceIds.loginView);
		progressBar = (ProgressBar) findViewById(GalleryResourceIds.login_progressBar);
		descriptionView = (View) findViewById(GalleryResourceIds.body_descritpion);
		loginForm = (View) findViewById(GalleryResourceIds.body_login);
		// The login form stays hidden until the login button calls setupWebLogin.
		loginForm.setVisibility(View.GONE);
		
		// Screens narrower than 720dp are held in portrait, with the sensor choosing between the
		// two portrait orientations.
		if(ConfigHelper.getScreenWidthDp(this) < 720)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		ViewUtils.setClickListener(descriptionView, GalleryResourceIds.login_cancel, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel finishes without setting a result.
				LoginActivity.this.finish();
			}
		});
		
		ViewUtils.setClickListener(descriptionView, GalleryResourceIds.login_button, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setupWebLogin();
			}
		});
		
	}
	
	@Override
	protected void onStart() {
		// Adds nothing to the base behaviour.
		super.onStart();
	}
	
}
