/*
 * Works out the app's working folders on external and internal storage, creates them, and copies
 * or deletes files. initialize must run first. It builds every path field from the external
 * storage root and the package name, creates the folders when storage is mounted, and fixes a Uri
 * for camera output. After that, each getter calls mkdirs again whenever its folder is missing.
 */
package com.evrinex.gallery.image;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.evrinex.utility.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class StorageUtility {
	
	/**
	 * Absolute folder paths, null until initialize assigns them.
	 */
	private static String autodeskDirPath, effectsDirPath, tempDirPath, tempDirPath2,
		collageDirPath, backupDirPath;
	private static Uri cameraUri;
	
	public static File getTempDir() {
		return ensureDir(tempDirPath2);
	}
	
	public static File getDirectory(String path) {
		// A null or empty path falls back to the product folder under the external storage root.
		if(null == path || path.length() <= 0)
			return ensureDir(autodeskDirPath);
		else 
			return ensureDir(path);
	}
	
	public static void initialize(Context context, String productFolder) {
		File sdCard = Environment.getExternalStorageDirectory();
		String packageName = context.getPackageName();
		// When no product folder is given, the package name is used as the product folder's name.
		if (null == productFolder)
			productFolder = packageName;
		autodeskDirPath = sdCard + "/Autodesk/" + productFolder;
		String androidDataAutodeskPath = sdCard + "/Android/data/" + packageName + "/files";
		effectsDirPath = androidDataAutodeskPath + "/.effects";
		tempDirPath2 = androidDataAutodeskPath + "/.temp";
		
		collageDirPath = androidDataAutodeskPath + "/.collage";
		backupDirPath = androidDataAutodeskPath + "/.backup";
		// Unlike the other paths, this one lies in the app's internal files directory.
		tempDirPath = context.getFilesDir() + "/effects/";
		// createDirs does nothing when external storage is not mounted.
		createDirs();
		
		// This call is outside the mounted check, so it still tries to create the files folder
		// when createDirs skipped its work.
		File cameraDir = ensureDir(androidDataAutodeskPath);
		File cameraFile = new File(cameraDir, "/camera.jpg");
		cameraUri = Uri.fromFile(cameraFile);
		
	}
	
	public static Uri getCameraUri() {
		return cameraUri;
	}
	
	public static File getEffectsDir() {
		File effectsDir = new File(effectsDirPath);
		
		// The .nomedia marker is written only when the folder had to be created. A failure to
		// create it is printed and then ignored.
		if(!effectsDir.exists() || !effectsDir.isDirectory()) {
			effectsDir.mkdirs();
			
			File	tempFile = new File(effectsDir, ".nomedia");
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return effectsDir;
	}
	
	public static File getBackupDir() {
		return ensureDir(backupDirPath);
	}
	
	public static boolean isStorageMounted() {
		
		String state = Environment.getExternalStorageState();
		return(Environment.MEDIA_MOUNTED.equals(state));
		
	}
	
	public static boolean fileExists(String filePath) {
		if (null == filePath)
			return false;
		
		File file = new File(filePath);
		return file.exists();
	}
	
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if(file.exists())
			file.delete();
	}
	
	private static void createDirs() {
		// The RuntimeException catch logs a failed folder creation so the failure does not escape
		// from initialize.
		if (isStorageMounted()) {	
			try {
				getEffectsDir();
				getDirectory(autodeskDirPath);
				getTempDir();
				getBackupDir();
			} catch (RuntimeException e) {
				AppLogger.logEntry("StorageUtility", "Try make dirs: " + e.toString());
			}
		}
	}
	
	public static File ensureDir(String path) {
		File dir = new File(path);

		// The mkdirs result is not checked, so the returned File may name a folder that does not
		// exist.
		if (!dir.exists() || !dir.isDirectory())
			dir.mkdirs();
		
		return dir;
	}

	public static void copyFile(String source, String destination) throws IOException {
		copyFile(new File(source), new File(destination));
	}

	/**
	 * Any existing destination is deleted and recreated empty first. The whole source is then
	 * copied in one channel transfer from position 0.
	 */
	public static void copyFile(File source, File dest) throws IOException {
		
		if (dest.exists())
			dest.delete();
		
		dest.createNewFile();
		
		FileChannel inChannel = null, outChannel = null;
		try {
			inChannel = new FileInputStream(source).getChannel();
			outChannel = new FileOutputStream(dest).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		}
		finally {
			if (inChannel != null)
				inChannel.close();
			
			if (outChannel != null)
				outChannel.close();
		}

	}	
}
