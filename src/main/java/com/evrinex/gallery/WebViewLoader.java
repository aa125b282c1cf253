package com.evrinex.gallery;

import android.webkit.WebView;

import com.evrinex.utility.AsyncTaskUtils;
import com.evrinex.utility.FetchListener;
import com.evrinex.utility.HttpFetchTask;

import org.apache.http.client.methods.HttpRequestBase;

import java.lang.ref.WeakReference;

/**
 * Shows a remote page in a WebView, or the bundled fallback page when the remote page cannot be
 * fetched. The page is fetched first, so a failed fetch never shows the WebView's error page.
 */
public class WebViewLoader {

	private final String remoteUrl;
	private final String fallbackUrl;
	/**
	 * Held weakly so a running fetch does not keep a destroyed WebView alive; only the latest
	 * WebView is kept.
	 */
	private WeakReference<WebView> webViewRef;
	private HttpFetchTask fetchTask;
	private String content;

	public WebViewLoader(String remoteUrl, String fallbackUrl) {
		this.remoteUrl = remoteUrl;
		this.fallbackUrl = fallbackUrl;
	}

	/**
	 * Loads the page into webView. A WebView already given to this loader is left alone, so this
	 * can be called again each time a fragment attaches. A page fetched before is shown in a new
	 * WebView without another request; a failed fetch is tried again for a new WebView.
	 */
	public void load(WebView webView) {
		// Giving the same WebView again would reload or refetch the page it already shows.
		if (webView == null || (webViewRef != null && webViewRef.get() == webView)) {
			return;
		}
		webViewRef = new WeakReference<WebView>(webView);
		if (content != null) {
			show(webView);
		} else if (fetchTask == null) {
			fetchTask = new HttpFetchTask(new PageListener());
			AsyncTaskUtils.executeTask(fetchTask, remoteUrl);
		}
		// While a fetch is running, its result goes to the latest WebView.
	}

	private void onPage(String page) {
		// Cleared first, so after a failed fetch (page null) the next load with a new WebView
		// starts another request.
		fetchTask = null;
		content = page;
		WebView webView = (webViewRef != null) ? webViewRef.get() : null;
		if (webView != null) {
			show(webView);
		}
	}

	private void show(WebView webView) {
		if (content != null) {
			// The remote URL is the base, so the page's relative links and resources resolve
			// against the remote host.
			webView.loadDataWithBaseURL(remoteUrl, content, "text/html", "UTF-8", remoteUrl);
		} else {
			// Reached when the fetch gave null; the fallback is shown and nothing is retried for
			// this WebView.
			webView.loadUrl(fallbackUrl);
		}
	}

	private class PageListener implements FetchListener {
		/**
		 * Receives the page on the UI thread, or null when the status is not 200 or the fetch
		 * failed.
		 */
		@Override
		public void onResult(String result) {
			onPage(result);
		}

		@Override
		public void onRequestPrepared(HttpRequestBase req) {
			// The page needs no extra headers.
		}
	}
}
