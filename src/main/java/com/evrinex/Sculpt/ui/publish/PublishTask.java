/*
 * Publishes the current sculpture to the marketplace. publish saves a snapshot to the cache,
 * compresses it into a temporary .3dcr file, and builds the upload and metadata maps from the
 * Bundle written by PublishDetailFragment. It then shows a cancellable overlay and calls the
 * marketplace publish function. Progress callbacks update the overlay with a step label and a
 * fraction, and the completion callback reports to the listener when one is set. Cancel and
 * completion both delete the temporary file.
 */
package com.evrinex.Sculpt.ui.publish;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.Sculpt.R;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.ak.Registry;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

public class PublishTask {
  MainActivity activity;
  private File modelFile;
  private Bundle arguments;
  private PublishListener listener;

  /**
   * If createTempFile throws, the error is only printed and both modelFile and arguments stay
   * null, since arguments is assigned after it.
   */
  public PublishTask(MainActivity activity, Bundle argument){
    this.activity = activity;
    try {
      modelFile = File.createTempFile("temp", ".3dcr", activity.getExternalCacheDir());
      arguments = argument;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps the step numbers 1 to 8 sent by the progress callback to labels. Any other number is
   * logged and falls back to the generic publishing label.
   */
  private String getStepLabel(int step) {
    String result;
    switch (step) {
      case 1: {
        result = activity.getString(R.string.label_prepare_asset);
        break;
      }
      case 2: {
        result = activity.getString(R.string.label_set_asset_detail);
        break;
      }
      case 3: {
        result = activity.getString(R.string.label_upload_model);
        break;
      }
      case 4: {
        result = activity.getString(R.string.label_add_model_to_asset);
        break;
      }
      case 5: {
        result = activity.getString(R.string.label_upload_thumbnail);
        break;
      }
      case 6: {
        result = activity.getString(R.string.label_add_thumbnail_to_asset);
        break;
      }
      case 7: {
        result = activity.getString(R.string.label_publish_asset);
        break;
      }
      case 8: {
        result = activity.getString(R.string.label_done);
        break;
      }
      default: {
        Log.e("PublishTask", "Wrong step number:" + step);
        result = activity.getString(R.string.label_publishing);
      }
    }
    return result;
  }

  /**
   * Called at the end of both the cancel path and the completion callback; safe to repeat, since
   * it checks existence first.
   */
  final void deleteModelFile() {
    if (modelFile != null && modelFile.exists()) {
      modelFile.delete();
    }
  }

  public void publish() {
    //
    // publish the scuplture to the cloud
    //
    activity.saveSnapshotToCache();

    // compressFile reads from getSnapshotPath(), so the snapshot is saved just before it.
    activity.compressFile(activity.getSnapshotPath(), modelFile.getPath());

    TreeMap<Object, Object> arg = new TreeMap<Object, Object>();
    arg.put("model", modelFile.getPath());
    // The thumbnail is the image PublishPositionFragment saved, read under the same key saveFields
    // writes.
    arg.put("thumbnail", arguments.getString("com.sculpture.image"));
    arg.put("cancelKey", "marketplaceCancelCreaturePublish");
    arg.put("publish", true);


    TreeMap<Object, Object> meta = new TreeMap<Object, Object>();
    meta.put("modelname", arguments.getString("com.sculpture.name"));
    meta.put("description", arguments.getString("com.sculpture.discription"));
    meta.put("tags", arguments.getString("com.sculpture.tag"));

    // The runnable handed to the overlay is the cancel path: it stops the marketplace process,
    // calls the registered cancel function, dismisses with the cancelled label and deletes the
    // temp file.
    activity.getModalOverlay().show(true, new Runnable() {
      @Override
      public void run() {
        Reflection.callFunction("ak.Marketplace.uploadCancelCurrentProcess");
        Registry.callFunction("marketplaceCancelCreaturePublish");
        activity.getModalOverlay().dismiss(activity.getString(R.string.label_cancelled), 300);
        deleteModelFile();
      }
    });
    Reflection.callFunction("ak.Marketplace.creaturePublish", meta, arg, new Block2V() {
      @SuppressLint("DefaultLocale")
      @Override
      public void run(Object stepValue, Object totalValue) {
        // Step and total arrive as Double and are truncated to int. For step 3 of 8, progress
        // becomes 0.375 and the message reads the upload-model label followed by 3/8.
        int step = ((Double)stepValue).intValue();
        int total = ((Double)totalValue).intValue();
        float progress = step * 1.0f / total;
        activity.getModalOverlay().setProgress(progress);
        String message = getStepLabel(step);
        message = String.format("%s %d/%d", message, step, total);
        activity.getModalOverlay().setMessage(message);
      }
    }, new Block2V() {
      @Override
      public void run(Object error, Object result) {
        // A null or -1 error means success; any other value is shown as an error code.
        if (error == null || (Double)error == -1.0f) {
            activity.getModalOverlay().setMessage(activity.getString(R.string.label_model_published));
            activity.getModalOverlay().dismiss(activity.getString(R.string.label_model_published), 500);
          if (getListener() != null) {
            if (result == null) {
              getListener().onPublishResult(true, "", "");
            } else {
              // On success, a non-null result is read as a map with assetID and assetURL entries.
              // A null result still reports success, with an empty id and URL.
              TreeMap map = (TreeMap) result;
              getListener().onPublishResult(true, map.get("assetID").toString(),
                map.get("assetURL").toString());
            }
          }
        } else {
          // The error value becomes the format argument of the failure message, and the listener
          // gets false with empty strings.
          activity.getModalOverlay().dismiss(activity.getString(R.string.error_fail_to_publish, error), 1500);
          if (getListener() != null) getListener().onPublishResult(false, "", "");
        }
        // Runs after either branch, so the temporary file is removed however the publish ends.
        deleteModelFile();
      }
    });
  }

  public void setListener(PublishListener listener) {
    this.listener = listener;
  }

  public PublishListener getListener() {
    return listener;
  }
}
