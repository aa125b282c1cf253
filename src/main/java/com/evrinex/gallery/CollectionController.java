/*
 * Static entry points that wrap collection calls in task objects and run each one synchronously in
 * a fresh ConstWithRedraw context, so a task's result field is already set when it is read back.
 * downloadAsset works differently: it prepares options and the overlay, then starts the download
 * through Reflection.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Context;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Reflection;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class CollectionController {

    public static Object showCollection(Object collection, TreeMap<String, Object> options) {
        ResultTask task = new ShowCollectionTask(collection, options);
        GalleryContext.runInContext(task, Context.Mode.ConstWithRedraw);
        return task.result;
    }

    public static Object createCollection(String collectionName, String type, TreeMap<?, ?> options,
            Block2V callback) {
        ResultTask task = new CreateCollectionTask(collectionName, type, options, callback);
        GalleryContext.runInContext(task, Context.Mode.ConstWithRedraw);
        return task.result;
    }

    public static void downloadAsset(GalleryActivity controller, Map<String, ?> assetInfo, String destPath,
            RObject download, Block1V callback) {
        // The cancel key embeds the asset id: an id of 42 gives "ak.Marketplace.cancelDownload42".
        // If assetId is missing, toString throws a NullPointerException.
        final String cancelKey = String.format("ak.Marketplace.cancelDownload%s", assetInfo.get("assetId").toString());
        TreeMap<String, Object> options = new TreeMap<String, Object>();
        options.put("cancelKey", cancelKey);
        options.put("file", destPath);
        // Any file already at the destination is deleted first, so the download starts from
        // nothing.
        File existFile = new File(destPath);
        if (existFile.exists()) {
            existFile.delete();
        }
        controller.showModalOverlay(download, controller.getString(StringIds.label_init_download));
        Reflection.callFunction("ak.Marketplace.downloadAssetFile", assetInfo, options, download, callback);
        // The cancel action is attached only after the download call returns. It cancels the
        // download, calls the cancel key and dismisses the overlay.
        controller.getModalOverlay().setCancelAction(true, new CancelDownloadTask(download, cancelKey, controller));
    }

    public static void closeCollection(Object collection) {
        CloseCollectionTask task = new CloseCollectionTask(collection);
        GalleryContext.runInContext(task, Context.Mode.ConstWithRedraw);
    }

}
