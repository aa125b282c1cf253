/*
 * Supplies the image file path and link text that ShareFragment shares.
 */
package com.evrinex.gallery.share;

public interface ShareSource {
    String getImagePath();
    String getShareLink();
}
