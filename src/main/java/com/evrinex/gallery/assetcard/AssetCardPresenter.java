package com.evrinex.gallery.assetcard;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.TreeMap;

/**
 * What the asset card's fragments ask of the screen that hosts them.
 */
public interface AssetCardPresenter {
    /**
     * 0: model card, 1: edit info (data is the asset's map or null), 2: approval.
     */
    void setMode(int mode, Object data);

    /**
     * Opens the gallery of the member with this id and name.
     */
    void showMemberProfile(int memberId, String memberName);

    /**
     * Hides the overlay that showCropOverlay brings up.
     */
    void hideCropOverlay();

    void showCropOverlay();

    Rect getCropRect();

    /**
     * Drops the cached collections so the galleries load again.
     */
    void refreshView();

    /**
     * The GL view's current picture.
     */
    Bitmap getGlViewBitmap();

    /**
     * A TreeMap, so the entries come back in sorted key order.
     */
    TreeMap<String, Object> getFullScreenCameraMap();

    /**
     * Deletes the asset shown and leaves the screen.
     */
    void deleteAsset();

    void onDetailsViewCreated();
}
