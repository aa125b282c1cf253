/*
 * Starts an AsyncTask on the shared thread pool when ConfigHelper reports API level 14 or higher,
 * and otherwise through plain execute.
 */
package com.evrinex.utility;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {
	@SuppressWarnings("unchecked")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params){
		if (ConfigHelper.getApiLevel() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else {
			task.execute(params);
		}
	}
}
