/*
 * Header for another user's profile: it shows their avatar, name and description, a follow button
 * in portrait and landscape forms, and menu buttons for their assets, favorites and followers with
 * a followers/following switch. The user id comes from the arguments in onViewCreated and drives
 * the avatar and member-info load. Once that info is shown, the follow state is fetched, and the
 * result sets the button images and makes them visible. Tapping either follow button requires
 * sign-in and then flips the following flag through toggleFollow, whose callback sets the buttons
 * to the requested state.
 */
package com.evrinex.gallery.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.Drawables;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.SignInCallbacks;

import java.util.TreeMap;

public class UserProfileFragment
  extends BaseUserFragment
{
  /**
   * Last known or last requested follow state; the follow click flips it.
   */
  boolean following;
  private ImageView followButton;
  /**
   * False until the first follow state arrives; until then applyOrientation leaves both follow
   * buttons invisible.
   */
  private boolean imagesReady = false;
  /**
   * Looked up through the host activity rather than this fragment's view, and may be null.
   */
  private ImageView landscapeFollowButton;
  /**
   * 0 until onViewCreated reads it from the arguments.
   */
  private int userId;
  
  private void loadFollowStatus()
  {
    Reflection.callFunction("ak.Gallery.Member.isFollowingMemberA", this.userId, new Block2V()
    {
      public void run(Object result, Object error)
      {
        super.run(result, error);
        boolean following = false;
        // A null result counts as not following; the error argument is not examined.
        if (result != null) {
          following = (Boolean)result;
        }
        UserProfileFragment.this.updateFollowState(following);
      }
    });
  }
  
  /**
   * Picks the images for both forms, for example true selects the following selectors, then
   * reapplies orientation so the matching form becomes visible.
   */
  private void updateFollowState(boolean following)
  {
    int portraitImage;
    if (following) {
      portraitImage = Drawables.following_button_selector;
    } else {
      portraitImage = Drawables.follow_button_selector;
    }
    this.following = following;
    this.followButton.setImageResource(portraitImage);
    int landscapeImage;
    if (following) {
      landscapeImage = Drawables.following_button_landscape_selector;
    } else {
      landscapeImage = Drawables.follow_button_landscape_selector;
    }
    this.landscapeFollowButton.setImageResource(landscapeImage);
    // The buttons stay INVISIBLE until the first state arrives, so neither is shown with a
    // wrong image.
    this.imagesReady = true;
    // getResources() needs an attached activity, so when detached the visibility waits for the
    // next applyOrientation.
    if (getActivity() != null) {
      applyOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
  }
  
  protected void applyOrientation(boolean portrait)
  {
    super.applyOrientation(portrait);
    // The follow buttons are touched only once their images are set and the landscape button
    // exists.
    if ((this.imagesReady) && (this.landscapeFollowButton != null))
    {
      if (portrait)
      {
        this.followButton.setVisibility(View.VISIBLE);
        this.landscapeFollowButton.setVisibility(View.GONE);
      }
      else
      {
        this.followButton.setVisibility(View.GONE);
        this.landscapeFollowButton.setVisibility(View.VISIBLE);
      }
    }
  }
  
  protected int getLayoutId()
  {
    return LayoutIds.other_user_header;
  }
  
  /**
   * Adds "user assets" on top of the base mapping, which already maps "local" and "user assets
   * private" to the same button.
   */
  protected int getMenuIdForSection(String section)
  {
    int i;
    if ("user assets".equals(section)) {
      i = GalleryResourceIds.user_sculptures;
    } else {
      i = super.getMenuIdForSection(section);
    }
    return i;
  }
  
  protected void initViews(View view)
  {
    ViewUtils.setClickListener(view, GalleryResourceIds.user_sculptures, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.user_favorites, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.user_follower_status, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.option1, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.option2, this);
    this.followButton = ((ImageView)view.findViewById(GalleryResourceIds.follow_button));
    // Searched in the whole activity, not this view.
    this.landscapeFollowButton = ((ImageView)getHostActivity().findViewById(GalleryResourceIds.follow_button1));
    // INVISIBLE keeps the button's space in the layout while it waits for updateFollowState.
    this.followButton.setVisibility(View.INVISIBLE);
    if (this.landscapeFollowButton != null) {
      this.landscapeFollowButton.setVisibility(View.INVISIBLE);
    }
    // One listener serves both forms, so either one toggles the same state.
    View.OnClickListener followClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The toggle runs once the user is signed in.
        UserProfileFragment.this.getHostActivity().requireSignIn(new SignInCallbacks()
        {
          public void onStart()
          {
            super.onStart();
            // following is read when sign-in completes, not when the button is tapped.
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
  
  protected void onMenuItemSelected(int itemId)
  {
    // The base shows or hides the status bar first; this then shows it for follower status and
    // hides it for any other id if it is visible (0 is View.VISIBLE), so user_sculptures, for
    // example, hides it.
    super.onMenuItemSelected(itemId);
    if (itemId == GalleryResourceIds.user_follower_status) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(View.VISIBLE);
    } else if (getView().findViewById(GalleryResourceIds.status_bar).getVisibility() == 0) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(View.GONE);
    }
  }
  
  public void onClick(View view)
  {
    if (view != getView())
    {
      // The base handles favorites, follower status, notifications and shares; the options and
      // sculptures are handled here.
      super.onClick(view);
      int i = view.getId();
      if (i == GalleryResourceIds.option1) {
        navigateTo("followers");
      } else if (i == GalleryResourceIds.option2) {
        navigateTo("following");
      } else if (i == GalleryResourceIds.user_sculptures) {
        navigateTo("user assets");
      }
    }
  }
  
  public void onSectionChanged(String section)
  {
    // The base selects the button for the section; the switch is set only for the two follower
    // sections, so "following" selects follower status and option2.
    super.onSectionChanged(section);
    if ("followers".equals(section)) {
      selectOption(true);
    } else if ("following".equals(section)) {
      selectOption(false);
    }
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() != null)
    {
      // The id is stored as a double in the arguments and truncated to int here.
      this.userId = ((int)getArguments().getDouble("com.123d.userid"));
      ImageView avatarView = (ImageView)view.findViewById(GalleryResourceIds.avatar);
      loadUserAvatar(this.userId, avatarView);
    }
  }
  
  protected void showUserInfo(TreeMap<String, Object> userInfo)
  {
    super.showUserInfo(userInfo);
    // The follow state is fetched only after member info has arrived and a view exists.
    loadFollowStatus();
  }
  
  final void toggleFollow(final boolean following)
  {
    // The flag is set before the call returns, so a second tap toggles from the requested state;
    // the callback applies the requested state whatever the result.
    this.following = following;
    Reflection.callFunction("ak.Gallery.Member.toggleFollowStatusA", this.userId, following, new Block2V()
    {
      public void run(Object result, Object error)
      {
        super.run(result, error);
        UserProfileFragment.this.updateFollowState(following);
      }
    });
  }
}
