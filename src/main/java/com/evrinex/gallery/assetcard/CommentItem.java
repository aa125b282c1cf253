/*
 * Immutable value for one comment: the constructor sets the id, text, author name, author user id
 * and avatar URL once, and the getters only return them.
 */
package com.evrinex.gallery.assetcard;

/**
 * One comment on an asset.
 */
public class CommentItem {
    private final int id;
    private final String text;
    private final String authorName;
    private final int userId;
    private final String avatarUrl;

    public CommentItem(int id, String text, String authorName, int userId, String avatarUrl) {
        this.id = id;
        this.text = text;
        this.authorName = authorName;
        this.userId = userId;
        this.avatarUrl = avatarUrl;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Returns the same authorName field as getAuthorName, so the two never differ.
     */
    public String getUserName() {
        return authorName;
    }

    public int getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
