/*
 * Immutable value for one like: the message, the liker's name, user id, like id and avatar URL,
 * all set once by the constructor and read through getters.
 */
package com.evrinex.gallery.assetcard;

/**
 * One member who liked an asset.
 */
public class LikeItem {
    private final String message;
    private final String authorName;
    private final int userId;
    private final int id;
    private final String avatarUrl;

    /**
     * Takes userId before id, the reverse of CommentItem, and both are ints, so swapped arguments
     * still compile.
     */
    public LikeItem(String message, String authorName, int userId, int id, String avatarUrl) {
        this.message = message;
        this.authorName = authorName;
        this.userId = userId;
        this.id = id;
        this.avatarUrl = avatarUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getUserName() {
        return authorName;
    }

    public int getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
