/*
 * Static helpers over registry functions: hiding or showing the workspace UI, exporting the mesh
 * to a fresh zip path in the external cache, capturing a snapshot bitmap, and toggling the image
 * rub frame. The UI calls are queued through runInAppContext. The snapshot instead creates and
 * destroys its own ConstWithRedraw context around the capture.
 */
package com.evrinex.Sculpt.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.evrinex.ak.Context;
import com.evrinex.ak.DynamicDispatch;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.GalleryContext;

import java.io.File;
import java.util.TreeMap;

public class WorkspaceController {
	
	public static void hideWorkspace() {
		GalleryContext.runInAppContext(new Runnable(){
			@Override
			public void run() {
				Registry.callFunction("ak.Sculpt.clearWorkspaceUI");
			}
		});
		// The rub frame follows the workspace's visibility.
		setRubFrameVisible(false);
	}
	
	public static void showWorkspace() {
		GalleryContext.runInAppContext(new Runnable(){
			@Override
			public void run() {
				Registry.callFunction("ak.Sculpt.showWorkspaceUI");
			}
		});
		setRubFrameVisible(true);
	}
	
	@SuppressLint("DefaultLocale")
	public static void exportMeshToOBJ(android.content.Context context, String name, ExportPathBlock block) {
		
		File cachePath = context.getExternalCacheDir();
		
		// For example, the name head gives head.zip, then head-1.zip, head-2.zip and so on while
		// the earlier files exist.
		String pathToObj = String.format("%s/%s.zip", 
				cachePath.getPath(), name);

		File fileHandle = new File(pathToObj);

		// pick the first "<name>-<n>.zip" that does not exist yet
		for (int i = 1; fileHandle.exists(); ++i) {
			pathToObj = String.format("%s/%s-%d.zip", 
					cachePath.getPath(), name, i);
			fileHandle = new File(pathToObj);
		}

		// The block holds the path before the export starts, so its holder can read where the file
		// is written.
		block.setPath(pathToObj);
		
		Registry.callFunction("ak.Sculpt.exportMeshToOBJ", pathToObj, block);
	}
	
	public static Bitmap captureSnapshot(int width, int height, boolean captureBackground) {
		Context captureContext = new Context();
		captureContext.create(Context.Mode.ConstWithRedraw);
		
		RObject photographer = RObject.createInstance(
			"akUI::ScreenPhotographer", width, height, false, false
		);
		// The photographer is held with ref until the snapshot has been read and is released with
		// unref; the context is destroyed last.
		photographer.ref();
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("includeBackground", captureBackground);
		photographer.call("takeSnapshot", params);
		Bitmap snapshot = (Bitmap)photographer.call("getSnapshot");
						
		photographer.unref();
		captureContext.destroy();
		
		return snapshot;
	}

	public static void setRubFrameVisible(final boolean show) {
		GalleryContext.runInAppContext(new Runnable(){
			@Override
			public void run() {
				String toolName = (String) DynamicDispatch.callFunction("getCurrentTool");
				// Only the ProjPaintBrush tool has a rub frame; with any other tool, nothing
				// changes.
				if ("ProjPaintBrush".equals(toolName)) {
					Registry.callFunction("ak.Sculpt.setImageRubFrameVisibile", show);
				}
			}
		});
	}
}
