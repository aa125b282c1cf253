package com.evrinex.gallery;

import java.util.TreeMap;

/**
 * The gallery host as a test sees it until MainActivity joins the build: the members
 * GalleryActivity leaves to the app, in their plainest form.
 */
public class TestGalleryActivity extends GalleryActivity {
	private int scrollOffset;

	@Override
	protected void configureNavigation(boolean drawerEnabled) {
	}

	@Override
	protected TreeMap<String, String> createRequestParams(boolean drawerEnabled) {
		return new TreeMap<String, String>();
	}

	@Override
	public void switchGallery(String type) {
	}

	@Override
	public void setScrollOffset(int value) {
		scrollOffset = value;
	}

	@Override
	public int getScrollOffset() {
		return scrollOffset;
	}

	@Override
	public void clearCollection() {
	}
}
