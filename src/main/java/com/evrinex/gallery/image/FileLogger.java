/*
 * Appends log lines to a text file in the external storage root, but only while the static enabled
 * flag is true. The flag starts false and no code in this class changes it, so calls return
 * without writing. Every entry point goes through logMessage, which drops the tag and writes only
 * the message.
 */
package com.evrinex.gallery.image;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogger {
	
	private static boolean enabled = false;

	public static void log(String msg) {
		logMessage("Pixlr", msg);
	}
	
	public static void logTagged(String tag, String msg) {
		logMessage(tag, msg);
	}
	
	private static void writeLine(String msg) {
		// The log file lives in the external storage root.
        String sdDir = Environment.getExternalStorageDirectory().toString();
        // The same fixed file is used for every tag.
        File logfile = new File(sdDir, "Pixlr.log.txt");

        // Create the log file if it is missing.
        if (!logfile.exists()) {
        	try {
				logfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		BufferedWriter bf = null;
		try {
			// The true argument opens in append mode, so each call adds one line instead of
			// replacing the file.
			bf = new BufferedWriter(new FileWriter(logfile, true));
			bf.append(msg);
			bf.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void logMessage(String tag, String msg) {
		if (enabled)
			writeLine(msg);
	}
	
}
