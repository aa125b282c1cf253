/*
 * Enumerates the gallery's sub-areas. Each constant carries a numeric id, a lowercase key and a
 * display label, and the id and key are exposed through getters.
 */
package com.evrinex.gallery.assets;

import com.evrinex.ak.Application;
import com.evrinex.gallery.StringIds;

public enum GallerySubArea {
    eMPSubAreaNone(300, "none", "None"),
    eMPAssetSubAreaPopular(301, "popular", "Popular"),
    eMPAssetSubAreaFeatured(302, "featured", "Featured"),
    eMPAssetSubAreaRecent(303, "recent", "Recent"),
    eMPAssetSubAreaFavorites(304, "user favorites", "User Favorites"),
    eMPAssetSubAreaSearch(305, "search", "Search"),
    eMPAssetSubAreaTopTags(306, "top tags", "Top Tags"),
    eMPAssetSubAreaUserAssets(307, "user assets", "My Assets"),
    eMPAssetSubAreaUserAssetsPrivate(321, "user assets private", "Private Asset"),
    eMPAssetSubAreaUnselected(308, "unselected", "Unselected"),
    eMPAssetSubAreaPrototype(309, "prototype", "Prototype"),
    eMPAssetSubAreaSubscription(310, "subscription", "Subscription"),
    eMPAssetSubAreaInProgress(311, "inprogress", "inprogress"),
    eMPUserSubAreaFollowing(312, "following", "Following"),
    eMPUserSubAreaFollowers(313, "followers", "Followers"),
    eMPActivitySubAreaSelf(314, "user activity", "Notifications"),
    /**
     * This label and the one for eMPGalleryLocal come from the application's string resources.
     * They are read once, when the enum class is first initialized, so later resource or locale
     * changes do not reach them.
     */
    eMPActivitySubAreaFollowedUsers(315, "followed users activity", Application.getInstance().getString(StringIds.label_sculpture_parade)),
    eMPCommentSubArea(316, "comments", "Comments"),
    eMPFavoritorSubArea(317, "favoritors", "Favoritors"),
    eMPGalleryPopularLastWeek(318, "popular this week", "Popular This Week"),
    eMPGalleryPopularLastMonth(319, "popular this month", "Popular This Month"),
    eMPGalleryPopularAllTime(320, "popular all time", "Popular All Time"),
    eMPGalleryLocal(321, "local", Application.getInstance().getString(StringIds.label_work_in_progress))
    ;

    private int id;
    private String key;
    private String label;

    /**
     * Constants are built only through this constructor, so after class initialization each
     * constant's three fields stay as given here.
     */
    private GallerySubArea(int id, String key, String label) {
        this.id = id;
        this.key = key;
        this.label = label;
    }
    public int getId() {
        return id;
    }
    public String getKey() {
        return key;
    }
}
