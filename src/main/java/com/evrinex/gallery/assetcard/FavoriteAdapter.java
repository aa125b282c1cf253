/*
 * Supplies list rows for a Vector of LikeItem objects, using a right-side row layout for likes
 * whose user id matches the current MarketplaceUser and a left-side row for all others. Each row
 * shows the like message, the author name and, when an avatar URL is present, an avatar loaded
 * through the AvatarLoader. The constructor keeps the caller's Vector instead of handing items to
 * the ArrayAdapter base, so getCount, getItem and getItemId read from it, and replaceItems empties
 * and refills that same Vector before notifying the list.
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

import java.util.Vector;

public class FavoriteAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private Vector<LikeItem> items;
    private AvatarLoader imageLoader;

    /**
     * The base adapter is given no items; the overrides below read the Vector passed here.
     */
    public FavoriteAdapter(final Context context, final int resource, final Vector<LikeItem> items) {
        super(context, resource);
        this.items = null;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Returns null only when no Vector was given; an out-of-range position throws from the Vector.
     */
    public LikeItem getFavoriteAt(final int position) {
        if (this.items != null) {
            return this.items.get(position);
        }
        return null;
    }

    public void setImageLoader(final AvatarLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Changes the caller's Vector in place, so the constructor must have been given a non-null
     * Vector.
     */
    public void replaceItems(final Vector<LikeItem> data) {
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
        return this.getFavoriteAt(position);
    }

    /**
     * Uses the like's own id, and 0 when there is no Vector.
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
        final LikeItem item = this.items.get(position);
        // When the current user id is null, every like takes the left-side layout.
        if (MarketplaceUser.getInstance().getUserId() != null && item.getUserId() == MarketplaceUser.getInstance().getUserId()) {
            // Reuse only works if the recycled row's root view id equals this side's layout
            // resource id; otherwise this side's row is inflated.
            if (view == null || view.getId() != LayoutIds.asset_community_like_row_right) {
                view = this.inflater.inflate(LayoutIds.asset_community_like_row_right, null);
            }
        } else if (view == null || view.getId() != LayoutIds.asset_community_like_row_left) {
            view = this.inflater.inflate(LayoutIds.asset_community_like_row_left, null);
        }
        view.setTag("favoriteItem");
        final TextView likeMessage = (TextView) view.findViewById(GalleryResourceIds.al_like_msg);
        final TextView author = (TextView) view.findViewById(GalleryResourceIds.al_author);
        // Message and author are set as plain text, unlike comments, whose text is parsed as HTML.
        likeMessage.setText(this.items.get(position).getMessage());
        author.setText(this.items.get(position).getAuthorName());
        final ImageView icon = (ImageView) view.findViewById(GalleryResourceIds.al_icon);
        if (!TextUtils.isEmpty(this.items.get(position).getAvatarUrl())) {
            // The loader must be set before an avatar URL appears.
            icon.setVisibility(View.VISIBLE);
            this.imageLoader.loadImage(this.items.get(position).getAvatarUrl(), icon, Drawables.icon_avatar, 1);
        } else {
            // Rows without an avatar URL hide the icon with GONE, so the text takes up its space.
            icon.setVisibility(View.GONE);
        }
        return view;
    }
}
