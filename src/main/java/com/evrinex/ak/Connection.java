/*
 * Carries one HTTP request for a native connection object identified by m_cpp. Private setters
 * fill a single Request, start() runs it through RequestExecutor on the AsyncTask thread pool, and
 * the executor's callbacks forward progress, data and the final status to static native methods.
 * dataUploaded and onRequestDataArrived forward only while m_requestExecutor is set, so after
 * cancel() they are dropped.
 */
package com.evrinex.ak;

import android.os.AsyncTask;

import java.util.TreeMap;

public class Connection implements RequestExecutor.RequestExecutorDelegate {
	private RequestExecutor m_requestExecutor;
	private Request m_request;
	long m_cpp;

	/**
	 * Method, headers, form fields, download and upload file paths, and URL for the one request
	 * this connection runs.
	 */
	class Request {
		public String m_method;
		public TreeMap<String, String> m_headers;
		public TreeMap<String, String> m_postData;
		public String m_fileToDownload;
		public String m_filePath;
		public String m_url;

		public Request() {
			m_headers = new TreeMap<String, String>();
			m_postData = new TreeMap<String, String>();
		}
	}
	
	public Connection(long cppConnection) {
		m_cpp = cppConnection;
		m_request = new Request();
	}
	
	private void addRequestHeader(String httpHeaderField, String httpHeaderValue) {
		// Headers are keyed by name, so repeating a name keeps only the last value.
		m_request.m_headers.put(httpHeaderField, httpHeaderValue);		
	}

	private void addRequestPostData(String name, String value) {
		m_request.m_postData.put(name, value);		
	}

	/**
	 * Reports cancellation to native code on the main thread, stops the task without interrupting
	 * it, and clears the executor so later data callbacks are ignored. Exceptions are swallowed.
	 */
	private void cancel() {
		if (m_requestExecutor != null) {
			try {
				Application.getInstance().getHandler().post(new Runnable() {					
					@Override
					public void run() {
						setCancelled(m_cpp);
					}
				});
				m_requestExecutor.cancel(false);
				m_requestExecutor = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets failed status for the connection C++ object.
	 * @param httpCode: http code.
	 */
	private native static void setFailed(long cppConnection, int httpCode);

	/**
	 * Sets cancelled status for the connection C++ object.
	 */
	static native void setCancelled(long cppConnection);

	/**
	 * Sets complete status for the connection C++ object.
	 */
	private native static void setComplete(long cppConnection);

	private void setDownloadFile(String filePath) {
		m_request.m_fileToDownload = filePath;
	}
	
	private native static void dataArrived(long cppConnection, byte[] data);
	
	private void setFileForUpload(String fileForUpload) {
		m_request.m_filePath = fileForUpload;
	}

	private void setRequestHttpMethod(String method) {
		m_request.m_method = method;
	}

	private void setRequestURL(String url) {
		m_request.m_url = url;
	}

	private void start() {
		m_requestExecutor = new RequestExecutor(this);
		m_requestExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, m_request);
	}

	private native static void udpateProgress(long cppConnection, int uploaded, int size);

	@Override
	public void dataUploaded(int bytesSent, int totalBytesToSend) {
		if (m_requestExecutor != null)
			udpateProgress(m_cpp, bytesSent, totalBytesToSend);
	}

	@Override
	public void onComplete(int httpStatusCode) {
		// A status of 0 counts as success; any other value is passed to setFailed as the HTTP
		// code.
		if (httpStatusCode == 0) {
			setComplete(m_cpp);
		} else {
			setFailed(m_cpp, httpStatusCode);
		}
		m_requestExecutor = null;
	}

	@Override
	public void onRequestDataArrived(byte[] bytes) {
		if (m_requestExecutor != null)
			dataArrived(m_cpp, bytes);
	}
}
