/*
 * Base for the header fragments that sit above gallery content. It inflates the subclass's layout,
 * swallows touches on the header, and tracks which menu button is selected, while subclasses
 * supply the layout id, view wiring, orientation handling and section mapping. A tap goes through
 * onClick, which marks the tapped button through selectMenuItem and then calls navigateTo.
 * navigateTo records currentSection and reports the section to the SectionListener. When the view
 * is created, the section name in the fragment arguments is fed to onSectionChanged so the header
 * starts in step with the content. Orientation is applied on start and on each configuration
 * change.
 */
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

public abstract class BaseHeaderFragment
  extends Fragment
  implements View.OnClickListener
{
  /**
   * Name of the last section reported or received; it is set by navigateTo and from the arguments,
   * and read by subclasses that must tell apart sections sharing one button.
   */
  protected String currentSection;
  private SectionListener navigationListener;
  /**
   * The one menu button currently drawn as selected, or null before any selection; selectMenuItem
   * deselects the old one before marking a new one.
   */
  private View selectedButton;
  
  /**
   * Called from onStart and from onConfigurationChanged; true only for ORIENTATION_PORTRAIT, so
   * landscape and undefined orientations both pass false.
   */
  protected abstract void applyOrientation(boolean portrait);
  
  protected abstract int getLayoutId();
  
  public SectionListener getNavigationListener()
  {
    return this.navigationListener;
  }
  
  protected abstract void initViews(View view);
  
  /**
   * Status bar visibility for the user menu items. getView() must not
   * be null here.
   */
  protected void onMenuItemSelected(int itemId)
  {
    // Favorites and notifications hide the status bar and follower status shows it; any other id
    // leaves it as it is.
    if (itemId == GalleryResourceIds.user_favorites) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(View.GONE);
    } else if (itemId == GalleryResourceIds.user_follower_status) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(View.VISIBLE);
    } else if (itemId == GalleryResourceIds.user_notifications) {
      getView().findViewById(GalleryResourceIds.status_bar).setVisibility(View.GONE);
    }
  }
  
  /**
   * Called from onViewCreated with the section named in the arguments, which is null when that key
   * is absent.
   */
  public abstract void onSectionChanged(String section);
  
  public void onClick(View view)
  {
    // The button is marked selected before navigation, so the header already shows the new choice
    // when the listener reacts.
    selectMenuItem(view.getId());
    int i = view.getId();
    if (i == GalleryResourceIds.user_favorites) {
      navigateTo("favoritors");
    } else if (i == GalleryResourceIds.user_follower_status) {
      navigateTo("followers");
    } else if (i == GalleryResourceIds.user_notifications) {
      navigateTo("user activity");
    }
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      applyOrientation(true);
    } else {
      applyOrientation(false);
    }
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(getLayoutId(), container, false);
  }
  
  public void onStart()
  {
    super.onStart();
    // Applies the current orientation on start, since onConfigurationChanged only fires on later
    // changes.
    applyOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Consume every touch on the header so it does not reach the views beneath
    view.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return true;
      }
    });
    // Subclasses wire their views here before the option switch and the menu selection below,
    // which may use views found in initViews.
    initViews(view);
    // Defaults the two-option switch to option1; onSectionChanged below may change it.
    selectOption(true);
    if (getArguments() != null)
    {
      // currentSection is filled before onSectionChanged, so overrides that read it see the
      // starting section.
      this.currentSection = getArguments().getString("com.123d.gallery.type");
      onSectionChanged(this.currentSection);
    }
  }
  
  protected void selectMenuItem(int itemId)
  {
    // Ids not present in this header are ignored entirely, including the onMenuItemSelected hook.
    if ((getView() != null) && (getView().findViewById(itemId) != null))
    {
      View item = getView().findViewById(itemId);
      // Only the menu buttons keep a selected state
      if ((itemId == GalleryResourceIds.user_favorites) || (itemId == GalleryResourceIds.user_sculptures) || (itemId == GalleryResourceIds.user_shares) || (itemId == GalleryResourceIds.user_follower_status) || (itemId == GalleryResourceIds.user_notifications) || (itemId == GalleryResourceIds.menu_recent) || (itemId == GalleryResourceIds.menu_featured) || (itemId == GalleryResourceIds.menu_popular) || (itemId == GalleryResourceIds.menu_my_feed) || (itemId == GalleryResourceIds.menu_search))
      {
        if (this.selectedButton != null) {
          this.selectedButton.setSelected(false);
        }
        this.selectedButton = item;
        item.setSelected(true);
      }
      // The hook runs for every id found in the view, even ids outside the list above, such as
      // option1 or a login button.
      onMenuItemSelected(itemId);
    }
  }
  
  protected void navigateTo(String section)
  {
    // Without a listener nothing happens, not even the currentSection update.
    if (getNavigationListener() != null)
    {
      this.currentSection = section;
      getNavigationListener().onSectionSelected(section);
    }
  }
  
  protected void selectOption(boolean firstOption)
  {
    // Acts only when both option views exist, so headers without the switch are unaffected;
    // getView() must not be null here.
    if ((getView().findViewById(GalleryResourceIds.option1) != null) && (getView().findViewById(GalleryResourceIds.option2) != null))
    {
      if (firstOption)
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
  
  public void setNavigationListener(SectionListener listener)
  {
    this.navigationListener = listener;
  }
  
  protected GalleryActivity getHostActivity()
  {
    // The cast requires the host to be a GalleryActivity; any other host throws
    // ClassCastException.
    return (GalleryActivity)getActivity();
  }
  
  protected int getSelectedMenuId()
  {
    int i;
    // 0 stands for no selection yet.
    if (this.selectedButton != null) {
      i = this.selectedButton.getId();
    } else {
      i = 0;
    }
    return i;
  }
}
