/*
 * Registry hook installed by registerHudSwitch. When the payload map carries both "user" and
 * "galleryType", it sets the fragment's galleryType and calls switchType; it ignores any other
 * payload.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

import java.util.TreeMap;

class HudSwitchCallback extends Block1V {
    final GalleryBaseFragment fragment;

    HudSwitchCallback(GalleryBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object payload) {
        // The payload must be a TreeMap; any other type throws a ClassCastException.
        TreeMap<String, Object> obj = (TreeMap<String, Object>) payload;
        if (obj.get("user") == null || obj.get("galleryType") == null) {
            return;
        }

        fragment.galleryType = obj.get("galleryType").toString();
        TreeMap<String, Object> user = (TreeMap<String, Object>) obj.get("user");
        fragment.switchType(fragment.galleryType);
    }
}
