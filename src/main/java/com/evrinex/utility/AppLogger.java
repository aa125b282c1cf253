/*
 * Logging helpers that append each message as one line to a text file in external storage, but
 * only while the static enabled flag is set; tag arguments are never written. With enabled false,
 * as initialised, every method returns without writing anything.
 */
package com.evrinex.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AppLogger {
	public static final String TAG = "123D"; 
	private static boolean enabled = false; 
	
	/**
	 * Delegates to logEntry with the default TAG.
	 */
	public static void log(String message){
		logEntry(TAG, message);
	}
	
	public static void logMessage(String tag, String message){
		if (enabled) appendToFile(message);
	}

	public static void logConditional(boolean condition, String message){
		
	}
	
	/**
	 * Joins the objects' string forms, putting a space after each, so (1, "a") gives "1 a ".
	 */
	public static void logObjects(Object... objects) {
		if (!enabled)
			return;
		StringBuilder sb = new StringBuilder();
		for (Object obj : objects)
			sb.append(obj).append(" ");
		String msg = sb.toString();
		if (enabled)
			appendToFile(msg);
		else
			Log.d(TAG, msg);
	}

	/**
	 * Opens the file in append mode on each call and closes it in finally. Creation and write
	 * failures are printed and swallowed, so callers never see an exception.
	 */
	private static void appendToFile(String msg) {
		final String fileName = "Pixlr.log.txt";
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BufferedWriter writer = null;
		try{
	         writer = new BufferedWriter(new FileWriter(file, true));
	         writer.append(msg);
		     writer.newLine();
	    }
	    catch (IOException e) {
	    	e.printStackTrace();
	    }
		finally {
         if (writer != null)
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void logEntry(String tag, String message) {
		if (enabled) appendToFile(message);
			
	}

	public static void logNote(String tag, String message){
		if (enabled) appendToFile(message);
	}
	
	public static void logTrace(String tag, String message){			
		if (enabled) appendToFile(message);
	}

}
