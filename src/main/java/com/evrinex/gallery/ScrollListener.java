/*
 * Single-method callback interface that takes a vertical scroll position as an int.
 */
package com.evrinex.gallery;

public interface ScrollListener {

    void onScrolled(int scrollY);

}
