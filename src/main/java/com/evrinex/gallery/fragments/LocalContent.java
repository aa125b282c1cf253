/*
 * Header fragment for the signed-in user, built on BaseUserFragment: it supplies the layout id,
 * routes the header's views to its own onClick, and fills in name, description and avatar. onClick
 * handles sign-out and the avatar pick itself and hands every other id to the base class.
 */
package com.evrinex.gallery.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.user.MarketplacePreferences;
import com.evrinex.gallery.user.UserInfo;

import java.util.TreeMap;

/**
 * The signed-in user's own header: avatar, name, the own sections and sign-out. A tap on the
 * avatar picks a new one from the album (request 3889, which the activity hands to UserFragment).
 */
public class LocalContent
  extends BaseUserFragment
{
  protected int getLayoutId()
  {
    return LayoutIds.user_header;
  }
  
  protected void initViews(View view)
  {
    ViewUtils.setClickListener(view, GalleryResourceIds.user_sculptures, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.user_favorites, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.user_follower_status, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.user_notifications, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.user_shares, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.button_signout, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.avatar, this);
    refreshAvatar();
  }
  
  public void onClick(View view)
  {
    int i = view.getId();
    // Sign-out and avatar taps stop here and never reach super.onClick.
    if (i == GalleryResourceIds.button_signout)
    {
      getHostActivity().signOut();
    }
    else if (i == GalleryResourceIds.avatar)
    {
      Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
      // Started from the activity rather than the fragment, so the picked image comes back through
      // the activity's onActivityResult.
      getActivity().startActivityForResult(intent, 3889);
    }
    else
    {
      // The base class handles the click first; user_sculptures then also navigates to "local".
      super.onClick(view);
      if (i == GalleryResourceIds.user_sculptures) {
        navigateTo("local");
      }
    }
  }
  
  /**
   * This header shows the name in username1.
   */
  protected void showUserInfo(TreeMap<String, Object> userInfo)
  {
    ((TextView)getView().findViewById(GalleryResourceIds.username1)).setText(UserInfo.getUserName(userInfo));
    ((TextView)getView().findViewById(GalleryResourceIds.user_description)).setText(UserInfo.getUserDescription(userInfo));
  }
  
  public void refreshAvatar()
  {
    // Does nothing while the fragment has no view; the avatar loaded is for the user id kept in
    // preferences.
    if (getView() != null) {
      loadUserAvatar(Integer.valueOf(MarketplacePreferences.getUserId(getActivity())), (ImageView)getView().findViewById(GalleryResourceIds.avatar));
    }
  }
}
