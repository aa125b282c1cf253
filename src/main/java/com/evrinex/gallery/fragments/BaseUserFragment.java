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

/**
 * Base for user headers. It swaps the portrait and landscape layouts and loads the avatar and name
 * of a member.
 */
public abstract class BaseUserFragment
  extends BaseHeaderFragment
  implements View.OnClickListener
{
  private View headerMenu;
  AvatarLoader imageLoader;
  
  protected void applyOrientation(boolean paramBoolean)
  {
    if (getView() != null)
    {
      if (paramBoolean)
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(8);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(0);
        // headerMenu is set only after super.onViewCreated, which calls onStart-free code only, so
        // getView() being non-null here means it is ready.
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height);
      }
      else
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(0);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(8);
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
      }
    }
  }
  
  /**
   * Returns 0 for sections that have no menu item; onSectionChanged then selects nothing.
   */
  protected int getMenuIdForSection(String paramString)
  {
    int i = 0;
    if (("local".equals(paramString)) || ("user assets private".equals(paramString))) {
      i = GalleryResourceIds.user_sculptures;
    } else if ("user favorites".equals(paramString)) {
      i = GalleryResourceIds.user_favorites;
    } else if (("followers".equals(paramString)) || ("following".equals(paramString))) {
      i = GalleryResourceIds.user_follower_status;
    } else if ("user activity".equals(paramString)) {
      i = GalleryResourceIds.user_notifications;
    }
    return i;
  }
  
  protected void loadUserAvatar(Integer paramInteger, final ImageView paramImageView)
  {
    // The member id is sent as a double, for example 42 becomes 42.0.
    Reflection.callFunction("ak.Gallery.Member.getMemberInfoA", Double.valueOf(paramInteger.intValue()), new Block2V()
    {
      public void run(Object paramAnonymousObject1, Object paramAnonymousObject2)
      {
        TreeMap localTreeMap = (TreeMap)paramAnonymousObject1;
        if (BaseUserFragment.this.imageLoader != null)
        {
          String str = UserInfo.getUserAvatar(localTreeMap);
          ImageView localImageView = paramImageView;
          // The user info is shown only while the loader exists and the view is present, since the
          // callback may come after the view is destroyed.
          BaseUserFragment.this.imageLoader.loadImage(str, localImageView, 0, 1);
          if (BaseUserFragment.this.getView() != null) {
            BaseUserFragment.this.showUserInfo(localTreeMap);
          }
        }
      }
    });
  }
  
  /**
   * This overrides the base click handler completely, so the base user actions, such as
   * "favoritors", never run for user headers.
   */
  public void onClick(View paramView)
  {
    if (paramView != getView())
    {
      selectMenuItem(paramView.getId());
      int i = paramView.getId();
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
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    AvatarLoader localAvatarLoader = new AvatarLoader(getActivity());
    this.imageLoader = localAvatarLoader;
    // The loader's cache is kept by the activity's fragment manager, so it outlives recreation.
    this.imageLoader.initCache(getActivity().getSupportFragmentManager(), getActivity());
  }
  
  public void onSectionChanged(String paramString)
  {
    int i = getMenuIdForSection(paramString);
    if (i != 0) {
      selectMenuItem(i);
    }
  }
  
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    selectOption(true);
    this.headerMenu = paramView.findViewById(GalleryResourceIds.header_menu);
  }
  
  protected void showUserInfo(TreeMap<String, Object> paramTreeMap)
  {
    try
    {
      TextView localTextView1 = (TextView)getView().findViewById(GalleryResourceIds.username);
      String str1 = UserInfo.getUserName(paramTreeMap);
      localTextView1.setText(str1);
      TextView localTextView2 = (TextView)getView().findViewById(GalleryResourceIds.user_description);
      String str2 = UserInfo.getUserDescription(paramTreeMap);
      localTextView2.setText(str2);
    }
    catch (Exception localException)
    {
      // Missing views or user data leave the header text unchanged
    }
  }
}
