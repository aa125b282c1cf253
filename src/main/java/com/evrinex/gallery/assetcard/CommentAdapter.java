/*
 * Supplies list rows for a Vector of CommentItem objects, using a right-side row layout for
 * comments whose user id matches the current MarketplaceUser and a left-side row for all others.
 * The constructor keeps the caller's Vector itself rather than giving items to the ArrayAdapter
 * base, so the count, item and id overrides read that Vector. replaceItems changes it in place and
 * notifies the list. setImageLoader must be called before getView meets an item with a non-empty
 * avatar URL.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.gallery.Drawables;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.user.MarketplaceUser;
import com.evrinex.media.loader.AvatarLoader;
import com.evrinex.utility.HtmlUtils;

import java.util.Vector;

public class CommentAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private Vector<CommentItem> items;
    private AvatarLoader imageLoader;

    /**
     * The base adapter is given no items; the overrides below read the Vector passed here.
     */
    public CommentAdapter(final Context context, final int resource, final Vector<CommentItem> items) {
        super(context, resource);
        this.items = null;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public CommentItem getCommentAt(final int position) {
        if (this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    public void setImageLoader(final AvatarLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Empties and refills the same Vector, so the caller's Vector changes as well; the constructor
     * must have been given a non-null Vector.
     */
    public void replaceItems(final Vector<CommentItem> data) {
        this.items.removeAllElements();
        this.items.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        if (this.items != null) {
            size = this.items.size();
        }
        return size;
    }

    @Override
    public Object getItem(final int position) {
        return this.getCommentAt(position);
    }

    /**
     * Uses the comment's own id, and 0 when there is no Vector.
     */
    @Override
    public long getItemId(final int position) {
        if (this.items != null) {
            return this.items.get(position).getId();
        }
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        final CommentItem item = this.items.get(position);
        // Own comments use the right-side layout; when the user id is null, every comment takes
        // the left-side layout.
        if (MarketplaceUser.getInstance().getUserId() != null && item.getUserId() == MarketplaceUser.getInstance().getUserId()) {
            // A recycled row is reused only when its root view id equals this side's layout
            // resource id; otherwise a fresh row of this side's layout is inflated.
            if (view == null || view.getId() != LayoutIds.asset_community_comment_row_right) {
                view = this.inflater.inflate(LayoutIds.asset_community_comment_row_right, null);
            }
        } else if (view == null || view.getId() != LayoutIds.asset_community_comment_row_left) {
            view = this.inflater.inflate(LayoutIds.asset_community_comment_row_left, null);
        }
        view.setTag("commentItem");
        final TextView comment = (TextView) view.findViewById(GalleryResourceIds.ac_comment);
        final TextView author = (TextView) view.findViewById(GalleryResourceIds.ac_author);
        // Comment text is passed through HtmlUtils.parseHtml, while the author name is set as
        // plain text.
        comment.setText(HtmlUtils.parseHtml(this.items.get(position).getText()));
        author.setText(this.items.get(position).getAuthorName());
        final ImageView icon = (ImageView) view.findViewById(GalleryResourceIds.ac_icon);
        // Rows without an avatar URL hide the icon with GONE, so the text takes up its space.
        if (!TextUtils.isEmpty(this.items.get(position).getAvatarUrl())) {
            icon.setVisibility(View.VISIBLE);
            this.imageLoader.loadImage(this.items.get(position).getAvatarUrl(), icon, Drawables.icon_avatar, 1);
        } else {
            icon.setVisibility(View.GONE);
        }
        return view;
    }
}
