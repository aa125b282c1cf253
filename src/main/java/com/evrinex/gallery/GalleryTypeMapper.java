/*
 * Maps a tab name to a content type, ignoring case: followers and following give user, local gives
 * local, user activity gives activity, and anything else, null included, gives bolt.
 */
package com.evrinex.gallery;

public class GalleryTypeMapper {

    public static String mapTabToType(String tab) {

        if ("followers".equalsIgnoreCase(tab)
                || "following".equalsIgnoreCase(tab)) {
            return "user";
        } else if ("local".equalsIgnoreCase(tab)) {
            return "local";
        } else if ("user activity".equalsIgnoreCase(tab)) {
            return "activity";
        }
        return "bolt";

    }
}
