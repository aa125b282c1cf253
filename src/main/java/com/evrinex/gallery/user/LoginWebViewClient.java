/*
 * Watches page loads in the sign-in web view to detect a completed sign-in. pageLoading and
 * redirecting mark whether a finish callback belongs to a redirect, so the progress bar is hidden
 * only at the end of a real page load. On every finished page the current URL is parsed for a
 * session ID. Once one appears, the client records an analytics event, puts the IDs into the
 * activity's result intent, marks content unlocked, and finishes the activity half a second later.
 */
package com.evrinex.gallery.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.StringIds;

class LoginWebViewClient extends WebViewClient {
	final LoginActivity activity;
	private boolean pageLoading = true;
	private boolean redirecting = false;
	
	LoginWebViewClient(LoginActivity activity) {
		this.activity = activity;
	}
	
	private void hideProgress() {
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// Trace: a redirect in mid-load sets redirecting, so the interrupted page's finish keeps
		// the progress bar and clears redirecting. The next finish sets pageLoading and hides the
		// bar.
		if (!redirecting) pageLoading = true;
		
		if (pageLoading && !redirecting) hideProgress();
		else redirecting = false;
		
		String curURL = view.getUrl();
		String sessionId = (String) Reflection.callFunction("ak.Marketplace.parseURLForSessionID", curURL);
		String secureSessionId = (String) Reflection.callFunction("ak.Marketplace.parseURLForSecureSessionID", curURL);
		
		if (sessionId != null) {
			String strFirstSignin = (String) Reflection.callFunction("ak.Marketplace.parseURLForFirstSignInStatus", curURL);
			// An empty value or "false" counts as a regular sign-in; any other value counts as a
			// first sign-in.
			if (TextUtils.isEmpty(strFirstSignin) || "false".equals(strFirstSignin)) {
				// signin
				AnalyticsTracker.getInstance().trackEvent("sign in", null);
			} else {
				boolean firstSignin = Boolean.valueOf(strFirstSignin);
				// this is first signin
				AnalyticsTracker.getInstance().trackEvent("first sign in", null);
			}

			Intent intent = activity.getIntent();
			intent.putExtra("sessionId", sessionId);
			// A missing secure ID is stored as an empty string, so the result intent carries that
			// extra on every success.
			if (!TextUtils.isEmpty(secureSessionId)) {
				intent.putExtra("securesessionId", secureSessionId);
			} else {
				intent.putExtra("securesessionId", "");
			}
			
			activity.setResult(Activity.RESULT_OK, intent);
			MarketplacePreferences.unlockContent(activity.getBaseContext());
	        
			// WebView callbacks run on the UI thread, so the Handler posts the finish back to that
			// thread 500 ms after the result is set.
			Handler handler = new Handler();
		    handler.postDelayed(new Runnable() {
		    @Override
					public void run() {
					activity.finish();
		    	}
		    }, 500);
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		pageLoading = false;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		System.out.println("URL Load Error:"+description);
		// Any load error shows a general error toast and closes the activity; no result is set
		// here.
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Return user to Gallery app
		Toast.makeText(activity, StringIds.error_general_error, Toast.LENGTH_LONG).show();
		activity.finish();
	}
	
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		System.out.println("HttpAuthRequest:"+host);
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		System.out.println("URL Load Error SSL:"+error.toString());
		// A certificate error cancels the load without a toast or a result.
		handler.cancel();
	}
	 
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// A navigation that arrives while a page is still loading is treated as a redirect.
		if (!pageLoading) redirecting = true;
		
		pageLoading = false;
		
		// Every navigation is loaded in this same view after stored web data is cleared again.
		// Returning true tells the WebView that the app handled the URL itself.
		view.clearCache(true);
		view.clearFormData();
		view.clearHistory();
		view.getSettings().setSaveFormData(false);
		view.getSettings().setSavePassword(false);
		view.loadUrl(url);
		return true;
	}
}
