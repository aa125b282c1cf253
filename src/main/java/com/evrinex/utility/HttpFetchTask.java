/*
 * Background task that GETs the URL given as its first parameter and passes the response body to a
 * FetchListener on the UI thread. Each fetch builds its own client around a thread-safe connection
 * manager and shuts it down afterwards, so no connection outlives a fetch. The listener first
 * receives the prepared request before it is executed. It then receives the body, or null on a
 * non-200 status, a missing entity or any exception. After delivery or cancellation the task drops
 * its listener reference.
 */
package com.evrinex.utility;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpFetchTask extends AsyncTask<String, String, String> {
	private FetchListener listener;

	public HttpFetchTask(FetchListener listener){
		this.listener = listener;
	}
	
	/**
	 * Sets a 60-second socket read timeout, sets no connect timeout, and turns stale-connection
	 * checks off. http is bound to port 80, and https to 443 with browser-compatible hostname
	 * checking.
	 */
	private DefaultHttpClient createHttpClient(){
		int socketTimeout = 60000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		
		SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sslFactory, 443));
       
        ClientConnectionManager manager =  new ThreadSafeClientConnManager(httpParameters, registry);

		return new DefaultHttpClient(manager, httpParameters);
	}
	
	private String fetchContent(String url) {
		String content = null;
		DefaultHttpClient client = createHttpClient();
		try {
            HttpGet req = new HttpGet(url);
		   
        // Turns off the Expect: 100-continue handshake, so the request is sent without waiting for
        // an interim reply.
        req.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        req.addHeader("charset", HTTP.UTF_8);
            
        // The listener may change the request here, because it runs before execute.
        listener.onRequestPrepared(req);
           
        client.getConnectionManager().closeExpiredConnections();
			
			
			HttpResponse response = client.execute(req);
            StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity =  response.getEntity();
					if (entity != null){
						content = EntityUtils.toString(entity, HTTP.UTF_8);
						// Releases the entity's stream once its text has been read.
						entity.consumeContent();
					}
				}
				else {
					AppLogger.logMessage("Http Error", status.toString());
				}
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// The finally block still shuts the connection manager down before this null is
			// returned.
			return null;
		}
		finally {
			client.getConnectionManager().shutdown();
		}
		return content;
	}
	
	protected String runFetch(String... params){
		// Only the first parameter is used; an empty params array throws
		// ArrayIndexOutOfBoundsException.
		return fetchContent(params[0]);
	}
	
	protected void deliverResult(String result){
		super.onPostExecute(result);
		listener.onResult(result);
		// Cleared so the finished task no longer references the listener.
		listener = null;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return runFetch(params);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask does not call onPostExecute after a cancel, so the listener never receives a
		// result.
		listener = null;
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
