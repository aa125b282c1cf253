/*
 * Callbacks HttpFetchTask makes: first with the prepared request, then with the body.
 */
package com.evrinex.utility;

import org.apache.http.client.methods.HttpRequestBase;

public interface FetchListener {
	void onResult(String result);
	  void onRequestPrepared(HttpRequestBase req);

}
