package com.evrinex.gallery.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.GalleryResourceIds;

/**
 * Base for the header fragments. It tracks the current section and one selected menu button, and
 * passes navigation to a SectionListener.
 */
public abstract class BaseHeaderFragment
  extends Fragment
  implements View.OnClickListener
{
  protected String currentSection;
  private SectionListener navigationListener;
  private View selectedButton;
  
  protected abstract void applyOrientation(boolean paramBoolean);
  
  protected abstract int getLayoutId();
  
  public SectionListener getNavigationListener()
  {
    return this.navigationListener;
  }
  
  protected abstract void initViews(View paramView);
  
  /**
   * Status bar visibility for the user menu items; 8 is GONE and 0 is VISIBLE. getView() must not
   * be null here.
   */
  protected void onMenuItemSelected(int paramInt)
  {
    if (paramInt == GalleryResourceIds.user_favorites) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(8);
    } else if (paramInt == GalleryResourceIds.user_follower_status) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(0);
    } else if (paramInt == GalleryResourceIds.user_notifications) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(8);
    }
  }
  
  public abstract void onSectionChanged(String paramString);
  
  public void onClick(View paramView)
  {
    // The id is selected before navigating, so the highlight changes even when no navigation
    // listener is set.
    selectMenuItem(paramView.getId());
    int i = paramView.getId();
    if (i == GalleryResourceIds.user_favorites) {
      navigateTo("favoritors");
    } else if (i == GalleryResourceIds.user_follower_status) {
      navigateTo("followers");
    } else if (i == GalleryResourceIds.user_notifications) {
      navigateTo("user activity");
    }
  }
  
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    if (paramConfiguration.orientation == 1) {
      applyOrientation(true);
    } else {
      applyOrientation(false);
    }
  }
  
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(getLayoutId(), paramViewGroup, false);
  }
  
  public void onStart()
  {
    super.onStart();
    // Orientation is applied again on every start, because a change can happen while the fragment
    // is stopped.
    applyOrientation(getResources().getConfiguration().orientation == 1);
  }
  
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Consume every touch on the header so it does not reach the views beneath
    paramView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        return true;
      }
    });
    initViews(paramView);
    // Option1 is the default; onSectionChanged may switch it right after.
    selectOption(true);
    if (getArguments() != null)
    {
      // The section comes from the arguments; a missing key gives null, and subclasses then match
      // no section.
      this.currentSection = getArguments().getString("com.123d.gallery.type");
      onSectionChanged(this.currentSection);
    }
  }
  
  protected void selectMenuItem(int paramInt)
  {
    // Ids not found in this header are ignored, so onMenuItemSelected is not called for them.
    if ((getView() != null) && (getView().findViewById(paramInt) != null))
    {
      View localView = getView().findViewById(paramInt);
      // Only the menu buttons keep a selected state
      if ((paramInt == GalleryResourceIds.user_favorites) || (paramInt == GalleryResourceIds.user_sculptures) || (paramInt == GalleryResourceIds.user_shares) || (paramInt == GalleryResourceIds.user_follower_status) || (paramInt == GalleryResourceIds.user_notifications) || (paramInt == GalleryResourceIds.menu_recent) || (paramInt == GalleryResourceIds.menu_featured) || (paramInt == GalleryResourceIds.menu_popular) || (paramInt == GalleryResourceIds.menu_my_feed) || (paramInt == GalleryResourceIds.menu_search))
      {
        // Only one button is selected at a time; the previous one is cleared first.
        if (this.selectedButton != null) {
          this.selectedButton.setSelected(false);
        }
        this.selectedButton = localView;
        localView.setSelected(true);
      }
      onMenuItemSelected(paramInt);
    }
  }
  
  /**
   * Without a listener, currentSection is left unchanged as well, so the header never claims a
   * section that was not navigated to.
   */
  protected void navigateTo(String paramString)
  {
    if (getNavigationListener() != null)
    {
      this.currentSection = paramString;
      getNavigationListener().onSectionSelected(paramString);
    }
  }
  
  protected void selectOption(boolean paramBoolean)
  {
    // getView() must not be null here. Headers without both options are left as they are.
    if ((getView().findViewById(GalleryResourceIds.option1) != null) && (getView().findViewById(GalleryResourceIds.option2) != null))
    {
      if (paramBoolean)
      {
        getView().findViewById(GalleryResourceIds.option1).setSelected(true);
        getView().findViewById(GalleryResourceIds.option2).setSelected(false);
      }
      else
      {
        getView().findViewById(GalleryResourceIds.option1).setSelected(false);
        getView().findViewById(GalleryResourceIds.option2).setSelected(true);
      }
    }
  }
  
  public void setNavigationListener(SectionListener paramSectionListener)
  {
    this.navigationListener = paramSectionListener;
  }
  
  protected GalleryActivity getHostActivity()
  {
    return (GalleryActivity)getActivity();
  }
  
  /**
   * Returns 0 when nothing has been selected yet.
   */
  protected int getSelectedMenuId()
  {
    int i;
    if (this.selectedButton != null) {
      i = this.selectedButton.getId();
    } else {
      i = 0;
    }
    return i;
  }
}
