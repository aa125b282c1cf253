package com.evrinex.gallery.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.Drawables;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.NoOpCallbacks;

import java.util.TreeMap;

/**
 * Profile header for another user, with a follow button shown in portrait or landscape form.
 */
public class UserProfileFragment
  extends BaseUserFragment
{
  boolean following;
  private ImageView followButton;
  private boolean imagesReady = false;
  private ImageView landscapeFollowButton;
  private int userId;
  
  private void loadFollowStatus()
  {
    // The callback's first argument is the follow state; null counts as not following.
    Reflection.callFunction("ak.Gallery.Member.isFollowingMemberA", Integer.valueOf(this.userId), new Block2V()
    {
      public void run(Object paramAnonymousObject1, Object paramAnonymousObject2)
      {
        super.run(paramAnonymousObject1, paramAnonymousObject2);
        boolean bool = false;
        if (paramAnonymousObject1 != null) {
          bool = ((Boolean)paramAnonymousObject1).booleanValue();
        }
        UserProfileFragment.this.updateFollowState(bool);
      }
    });
  }
  
  private void updateFollowState(boolean paramBoolean)
  {
    int i;
    if (paramBoolean) {
      i = Drawables.following_button_selector;
    } else {
      i = Drawables.follow_button_selector;
    }
    // following is updated before the images, so the next tap toggles from this state.
    this.following = paramBoolean;
    this.followButton.setImageResource(i);
    int j;
    if (paramBoolean) {
      j = Drawables.following_button_landscape_selector;
    } else {
      j = Drawables.follow_button_landscape_selector;
    }
    this.landscapeFollowButton.setImageResource(j);
    // The buttons stay INVISIBLE (4) until the first state arrives, so neither is shown with a
    // wrong image.
    this.imagesReady = true;
    // The fragment may be detached when the async result arrives; getResources() would fail then.
    if (getActivity() != null) {
      applyOrientation(getResources().getConfiguration().orientation == 1);
    }
  }
  
  protected void applyOrientation(boolean paramBoolean)
  {
    super.applyOrientation(paramBoolean);
    if ((this.imagesReady) && (this.landscapeFollowButton != null))
    {
      if (paramBoolean)
      {
        this.followButton.setVisibility(0);
        this.landscapeFollowButton.setVisibility(8);
      }
      else
      {
        this.followButton.setVisibility(8);
        this.landscapeFollowButton.setVisibility(0);
      }
    }
  }
  
  protected int getLayoutId()
  {
    return LayoutIds.other_user_header;
  }
  
  protected int getMenuIdForSection(String paramString)
  {
    int i;
    if ("user assets".equals(paramString)) {
      i = GalleryResourceIds.user_sculptures;
    } else {
      i = super.getMenuIdForSection(paramString);
    }
    return i;
  }
  
  protected void initViews(View paramView)
  {
    ViewUtils.setClickListener(paramView, GalleryResourceIds.user_sculptures, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.user_favorites, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.user_follower_status, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.option1, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.option2, this);
    this.followButton = ((ImageView)paramView.findViewById(GalleryResourceIds.follow_button));
    // The landscape button is looked up in the activity, not in this header, so it can be null.
    this.landscapeFollowButton = ((ImageView)getHostActivity().findViewById(GalleryResourceIds.follow_button1));
    this.followButton.setVisibility(4);
    if (this.landscapeFollowButton != null) {
      this.landscapeFollowButton.setVisibility(4);
    }
    View.OnClickListener followClickListener = new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // The toggle runs once the user is signed in.
        UserProfileFragment.this.getHostActivity().requireSignIn(new NoOpCallbacks()
        {
          public void onStart()
          {
            super.onStart();
            UserProfileFragment.this.toggleFollow(!UserProfileFragment.this.following);
          }
        });
      }
    };
    this.followButton.setOnClickListener(followClickListener);
    if (this.landscapeFollowButton != null) {
      this.landscapeFollowButton.setOnClickListener(followClickListener);
    }
  }
  
  protected void onMenuItemSelected(int paramInt)
  {
    super.onMenuItemSelected(paramInt);
    if (paramInt == GalleryResourceIds.user_follower_status) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(0);
    } else if (getView().findViewById(GalleryResourceIds.status_bar).getVisibility() == 0) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(8);
    }
  }
  
  public void onClick(View paramView)
  {
    if (paramView != getView())
    {
      super.onClick(paramView);
      int i = paramView.getId();
      if (i == GalleryResourceIds.option1) {
        navigateTo("followers");
      } else if (i == GalleryResourceIds.option2) {
        navigateTo("following");
      } else if (i == GalleryResourceIds.user_sculptures) {
        navigateTo("user assets");
      }
    }
  }
  
  public void onSectionChanged(String paramString)
  {
    super.onSectionChanged(paramString);
    if ("followers".equals(paramString)) {
      selectOption(true);
    } else if ("following".equals(paramString)) {
      selectOption(false);
    }
  }
  
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    if (getArguments() != null)
    {
      // The user id is stored as a double and truncated to an int here, for example 42.0 becomes
      // 42.
      this.userId = ((int)getArguments().getDouble("com.123d.userid"));
      ImageView localImageView = (ImageView)paramView.findViewById(GalleryResourceIds.avatar);
      loadUserAvatar(Integer.valueOf(this.userId), localImageView);
    }
  }
  
  protected void showUserInfo(TreeMap<String, Object> paramTreeMap)
  {
    super.showUserInfo(paramTreeMap);
    loadFollowStatus();
  }
  
  final void toggleFollow(final boolean paramBoolean)
  {
    // The state is set at once; the callback then redraws the buttons with the requested value and
    // ignores the server's answer.
    this.following = paramBoolean;
    Reflection.callFunction("ak.Gallery.Member.toggleFollowStatusA", Integer.valueOf(this.userId), Boolean.valueOf(paramBoolean), new Block2V()
    {
      public void run(Object paramAnonymousObject1, Object paramAnonymousObject2)
      {
        super.run(paramAnonymousObject1, paramAnonymousObject2);
        UserProfileFragment.this.updateFollowState(paramBoolean);
      }
    });
  }
}
