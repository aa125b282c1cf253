/*
 * Shared base for headers about a user. It switches between portrait and landscape containers and
 * menu heights, maps section names to user menu buttons, and fills in the avatar, name and
 * description. loadUserAvatar asks a reflected member-info function for the user's data, and the
 * callback loads the avatar through the AvatarLoader made in onCreate. The callback then calls
 * showUserInfo, which subclasses can extend.
 */
package com.evrinex.gallery.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.Dimens;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.user.UserInfo;
import com.evrinex.media.loader.AvatarLoader;

import java.util.TreeMap;

public abstract class BaseUserFragment
  extends BaseHeaderFragment
  implements View.OnClickListener
{
  private View headerMenu;
  /**
   * Created in onCreate; the avatar callback skips all of its work while this is null.
   */
  AvatarLoader imageLoader;
  
  /**
   * Shows exactly one of the two containers and sizes the header menu to match; without a view it
   * does nothing.
   */
  protected void applyOrientation(boolean portrait)
  {
    if (getView() != null)
    {
      if (portrait)
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(View.GONE);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(View.VISIBLE);
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height);
      }
      else
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(View.VISIBLE);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(View.GONE);
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
      }
    }
  }
  
  /**
   * Returns 0 for unknown or null sections, which onSectionChanged treats as nothing to select;
   * for example "following" maps to user_follower_status, the same button as "followers".
   */
  protected int getMenuIdForSection(String section)
  {
    int i = 0;
    if (("local".equals(section)) || ("user assets private".equals(section))) {
      i = GalleryResourceIds.user_sculptures;
    } else if ("user favorites".equals(section)) {
      i = GalleryResourceIds.user_favorites;
    } else if (("followers".equals(section)) || ("following".equals(section))) {
      i = GalleryResourceIds.user_follower_status;
    } else if ("user activity".equals(section)) {
      i = GalleryResourceIds.user_notifications;
    }
    return i;
  }
  
  protected void loadUserAvatar(Integer memberId, final ImageView imageView)
  {
    // The member id goes to the reflected call as a Double, so 42 becomes 42.0; the callback does
    // not examine its error argument.
    Reflection.callFunction("ak.Gallery.Member.getMemberInfoA", Double.valueOf(memberId.intValue()), new Block2V()
    {
      public void run(Object result, Object error)
      {
        TreeMap memberInfo = (TreeMap)result;
        // The callback may arrive after the view is gone: the avatar load needs only the loader,
        // but the text fields need getView() to be non-null.
        if (BaseUserFragment.this.imageLoader != null)
        {
          String avatarUrl = UserInfo.getUserAvatar(memberInfo);
          BaseUserFragment.this.imageLoader.loadImage(avatarUrl, imageView, 0, 1);
          if (BaseUserFragment.this.getView() != null) {
            BaseUserFragment.this.showUserInfo(memberInfo);
          }
        }
      }
    });
  }
  
  public void onClick(View view)
  {
    // The root view is excluded so that only the header's buttons navigate.
    if (view != getView())
    {
      // The base onClick is not called; this mapping replaces it and adds user_shares.
      selectMenuItem(view.getId());
      int i = view.getId();
      if (i == GalleryResourceIds.user_favorites) {
        navigateTo("user favorites");
      } else if (i == GalleryResourceIds.user_follower_status) {
        navigateTo("followers");
      } else if (i == GalleryResourceIds.user_notifications) {
        navigateTo("user activity");
      } else if (i == GalleryResourceIds.user_shares) {
        navigateTo("user assets");
      }
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.imageLoader = new AvatarLoader(getActivity());
    // The loader's cache is kept by the activity's fragment manager, so it outlives recreation.
    this.imageLoader.initCache(getActivity().getSupportFragmentManager(), getActivity());
  }
  
  public void onSectionChanged(String section)
  {
    int i = getMenuIdForSection(section);
    // 0 means the section has no button, so the current selection is left as it was.
    if (i != 0) {
      selectMenuItem(i);
    }
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    selectOption(true);
    // Found after super.onViewCreated, so nothing the base class runs during view creation may
    // rely on headerMenu.
    this.headerMenu = view.findViewById(GalleryResourceIds.header_menu);
  }
  
  protected void showUserInfo(TreeMap<String, Object> userInfo)
  {
    try
    {
      // If the description lookup fails, the name set just before it stays.
      TextView userNameView = (TextView)getView().findViewById(GalleryResourceIds.username);
      userNameView.setText(UserInfo.getUserName(userInfo));
      TextView descriptionView = (TextView)getView().findViewById(GalleryResourceIds.user_description);
      descriptionView.setText(UserInfo.getUserDescription(userInfo));
    }
    catch (Exception e)
    {
      // Missing views or user data leave the header text unchanged
    }
  }
}
