/*
 * File helpers: create an empty file after deleting any existing one, copy one file into another
 * through NIO channels, and write a Bitmap as PNG to a fresh file.
 */
package com.evrinex.utility;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
	/**
	 * Throws RuntimeException on a null or empty path. Returns null if creation fails, for example
	 * when the parent directory does not exist.
	 */
	public static File createFreshFile(String path){
		requireNonEmptyPath(path);
		File file = new File(path);
		
		if (file.exists())
			file.delete();
						
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		
		return file;
	}
	
	/**
	 * Opening dst for output truncates it; src's full size is then transferred, starting at
	 * position 0.
	 */
	public static void copyFile(File src, File dst) throws IOException {
	    if (!dst.exists()){
	    	dst.createNewFile();
	    }
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
	    if (inChannel != null)
	      inChannel.close();
	    if (outChannel != null)
	      outChannel.close();
	  }
	}
	
	public static boolean saveBitmap(Bitmap bitmap, String path){
		boolean saved = false;
		// A null file means creation failed, so false is returned and nothing is written.
		File f = createFreshFile(path);
		FileOutputStream fOut = null;
		if (f != null){
			try {
				fOut = new FileOutputStream(f);
				// PNG is lossless, so compress ignores the quality value 90.
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				fOut.close();
			} catch (Exception e){
				e.printStackTrace();
			}
			finally {
				if (fOut != null){
					try {
						fOut.close();
						// A failed compress can leave a partial file behind, so it is removed.
						if (!saved)
							f.delete();
						
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return saved;
	} 
	
	private static void requireNonEmptyPath(String path){
		if (TextUtils.isEmpty(path))
			throw new RuntimeException("Empty path");
	}
}
