/*
 * Uploads a model file to the marketplace with publish set to false. It renders a thumbnail from
 * the model, compresses the model into a temporary file in the external cache, shows a cancellable
 * modal overlay, then calls the marketplace publish function. The cancel action and the completion
 * callback each dismiss the overlay with a message and then call cleanup. cleanup deletes the
 * temporary file and clears the activity reference. start is the only public entry point, and once
 * cleanup has run the object no longer holds an activity.
 */
package com.evrinex.Sculpt.ui.publish;

import android.graphics.Bitmap;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.Sculpt.R;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Context;
import com.evrinex.ak.Reflection;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.image.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

public class ModelUploadTask {
    MainActivity activity;
    private String modelPath;
    private File tempFile;

    public ModelUploadTask(MainActivity activity, String modelPath) {
        this.activity = activity;
        this.modelPath = modelPath;
    }

    /**
     * A rendering Context is created for the thumbnail read and destroyed afterwards. The bitmap
     * is recycled only after it has been written to upload_thumbnail.png, whose path is returned.
     * Every call writes that same file name.
     */
    private String renderThumbnail() {
        Context c = new Context();
        c.create(Context.Mode.ConstWithRedraw);
        Bitmap bitmap = (Bitmap)Reflection.callGlobalFunction("akUI::readThumbnail", modelPath);

        String path = activity.getExternalCacheDir().getPath() + "/upload_thumbnail.png";
        ImageLoader.saveThumbnail(activity, bitmap, path);
        bitmap.recycle();
        c.destroy();
        return path;
    }

    /**
     * Deletes the temporary compressed model if one was made, then clears activity. Anything on
     * this object that reaches activity afterwards finds null, so this runs as the last step of
     * both the cancel and the completion paths.
     */
    final void cleanup() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        if (activity != null) {
            activity = null;
        }
    }

    private void upload(String modelName) {

        // The thumbnail is rendered before the temp file is created, so it is written even when
        // the upload stops on the IOException below.
        String thumbnail = renderThumbnail();

        try {
            // On failure the overlay reports it and nothing is uploaded.
            tempFile = File.createTempFile("temp", ".3dcr", activity.getExternalCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            activity.getModalOverlay().dismiss(activity.getString(R.string.label_model_failed_to_upload), 500);
            return;
        }

        // The model at modelPath is compressed into the temp file, and that compressed copy is
        // what the argument map points at.
        activity.compressFile(this.modelPath, tempFile.getPath());

        TreeMap<Object, Object> argument = new TreeMap<>();
        argument.put("model", tempFile.getPath());
        argument.put("thumbnail", thumbnail);
        // Unlike PublishTask, publish is false here. cancelKey matches the name the cancel
        // runnable calls through Registry.
        argument.put("publish", false);
        argument.put("cancelKey", "marketplaceCancelCreaturePublish");


        // The runnable handed to the overlay is the cancel path: it stops the marketplace process,
        // calls the registered cancel function, dismisses with the cancelled label and cleans up.
        activity.getModalOverlay().show(true, new Runnable() {
            @Override
            public void run() {
                Reflection.callFunction("ak.Marketplace.uploadCancelCurrentProcess");
                Registry.callFunction("marketplaceCancelCreaturePublish");
                activity.getModalOverlay().dismiss(activity.getString(R.string.label_cancelled), 300);
                cleanup();
            }
        });
        TreeMap<Object, Object> metaData = new TreeMap<>();
        metaData.put("modelname", modelName);
        // The metadata carries only the model name. The first block receives progress and is left
        // empty. In the second, a non-null first value means failure and null means success.
        Reflection.callFunction("ak.Marketplace.creaturePublish", metaData, argument, new Block2V() {
            @Override
            public void run(Object value1, Object value2) {

            }
        }, new Block2V() {
            @Override
            public void run(Object value1, Object value2) {
                if (value1 != null) {
                    activity.getModalOverlay().dismiss(activity.getString(R.string.label_model_failed_to_upload), 500);
                } else {
                    activity.getModalOverlay().dismiss(activity.getString(R.string.label_model_uploaded_to_cloud), 500);
                }
                cleanup();
            }
        });
    }

    public void start(String modelName) {
        upload(modelName);
    }
}
