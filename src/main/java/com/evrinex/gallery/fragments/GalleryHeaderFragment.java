package com.evrinex.gallery.fragments;

import android.app.SearchManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.evrinex.gallery.CollectionController;
import com.evrinex.gallery.ColorResources;
import com.evrinex.gallery.Dimens;
import com.evrinex.gallery.Drawables;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.NoOpCallbacks;

/**
 * Header for the gallery sections; it keeps the menu selection, the search bar and the popular
 * options in step with the current section.
 */
public class GalleryHeaderFragment
  extends BaseHeaderFragment
{
  private View headerMenu;
  private SearchManager searchManager;
  private SearchQueryListener searchListener;
  SearchView searchView;
  private View statusBar;
  
  // Restyles the platform SearchView's internal views, looked up by their framework ids
  private void styleSearchView(View paramView)
  {
    // The framework ids are resolved by name at runtime, so each lookup gives 0 and a null view if
    // the platform drops that id.
    int i = getResources().getIdentifier("android:id/search_src_text", null, null);
    EditText localEditText = (EditText)this.searchView.findViewById(i);
    localEditText.setTextColor(-1);
    localEditText.setHintTextColor(getResources().getColor(ColorResources.home_menu_color));
    // -1 is MATCH_PARENT, so the query field fills the search plate both ways.
    localEditText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    paramView.setBackgroundColor(getResources().getColor(ColorResources.search_bar_in));
    int j = getResources().getIdentifier("android:id/search_close_btn", null, null);
    ((ImageView)this.searchView.findViewById(j)).setImageResource(Drawables.ic_action_content_backspace);
    int k = getResources().getIdentifier("android:id/search_button", null, null);
    ImageView localImageView1 = (ImageView)this.searchView.findViewById(k);
    localImageView1.setImageResource(Drawables.gallery_searchwidget);
    // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2); gravity 17 is CENTER.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams.gravity = 17;
    localImageView1.setLayoutParams(localLayoutParams);
    int m = getResources().getIdentifier("android:id/search_mag_icon", null, null);
    ((ImageView)this.searchView.findViewById(m)).setImageResource(Drawables.gallery_searchwidget);
  }
  
  private void initSearchView()
  {
    // statusBar must already be set, so this runs only after onViewCreated has looked it up.
    this.searchView = ((SearchView)this.statusBar.findViewById(GalleryResourceIds.appmenu_searchview));
    this.searchView.setIconifiedByDefault(true);
    this.searchView.setSearchableInfo(this.searchManager.getSearchableInfo(getActivity().getComponentName()));
    // The plate is looked up through the SearchView's own resources, and styling is skipped when
    // the id is not found.
    int i = this.searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
    View localView = this.searchView.findViewById(i);
    if (localView != null) {
      styleSearchView(localView);
    }
    this.searchView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // A tap anywhere on the collapsed view expands it and then clicks the search button, so
        // the field opens as if the icon itself was tapped.
        GalleryHeaderFragment.this.searchView.setIconified(false);
        int i = GalleryHeaderFragment.this.getResources().getIdentifier("android:id/search_button", null, null);
        ImageView localImageView = (ImageView)GalleryHeaderFragment.this.searchView.findViewById(i);
        localImageView.callOnClick();
        GalleryHeaderFragment.this.searchView.requestFocus();
      }
    });
    this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      public boolean onQueryTextChange(String paramAnonymousString)
      {
        // Returning false leaves the SearchView's default handling of typing in place.
        return false;
      }
      
      public boolean onQueryTextSubmit(String paramAnonymousString)
      {
        boolean bool = true;
        // An empty query is not consumed (false), so the view's default submit handling still
        // runs.
        if (!TextUtils.isEmpty(paramAnonymousString))
        {
          SearchView localSearchView = GalleryHeaderFragment.this.searchView;
          // Toggling the iconified state collapses the expanded field after a submit.
          localSearchView.setIconified(!localSearchView.isIconified());
          if (GalleryHeaderFragment.this.getSearchListener() != null) {
            GalleryHeaderFragment.this.getSearchListener().onQuerySubmitted(paramAnonymousString);
          }
          // Dropping focus hides the soft keyboard after a query goes out.
          localSearchView.clearFocus();
        }
        else
        {
          bool = false;
        }
        return bool;
      }
    });
  }
  
  /**
   * The moving part is shown (0, VISIBLE) in portrait and removed (8, GONE) in landscape; without
   * a view this does nothing.
   */
  protected void applyOrientation(boolean paramBoolean)
  {
    if ((getView() != null) && (getView().findViewById(GalleryResourceIds.moving_part) != null))
    {
      int i = paramBoolean ? 0 : 8;
      View localView = getView().findViewById(GalleryResourceIds.moving_part);
      localView.setVisibility(i);
    }
  }
  
  protected int getLayoutId()
  {
    return LayoutIds.gallery_header;
  }
  
  public SearchQueryListener getSearchListener()
  {
    return this.searchListener;
  }
  
  protected void initViews(View paramView)
  {
    ViewUtils.setClickListener(paramView, GalleryResourceIds.menu_featured, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.menu_recent, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.menu_popular, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.menu_my_feed, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.menu_search, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.option1, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.option2, this);
  }
  
  /**
   * Only search and popular show the status bar; search shows its input and popular its two
   * options. Other ids go to the base class.
   */
  protected void onMenuItemSelected(int paramInt)
  {
    if (paramInt == GalleryResourceIds.menu_featured) {
      this.statusBar.setVisibility(8);
    } else if (paramInt == GalleryResourceIds.menu_recent) {
      this.statusBar.setVisibility(8);
    } else if (paramInt == GalleryResourceIds.menu_my_feed) {
      this.statusBar.setVisibility(8);
    } else if (paramInt == GalleryResourceIds.menu_search) {
      this.statusBar.setVisibility(0);
      this.statusBar.findViewById(GalleryResourceIds.search_layout).setVisibility(0);
      this.statusBar.findViewById(GalleryResourceIds.option_ui).setVisibility(8);
    } else if (paramInt == GalleryResourceIds.menu_popular) {
      this.statusBar.setVisibility(0);
      this.statusBar.findViewById(GalleryResourceIds.search_layout).setVisibility(8);
      this.statusBar.findViewById(GalleryResourceIds.option_ui).setVisibility(0);
      // Option1 is selected while the current section is "popular this month"; a tap on popular
      // navigates there, and the section's callback selects it.
      boolean bool = "popular this month".equals(this.currentSection);
      selectOption(bool);
    } else {
      super.onMenuItemSelected(paramInt);
    }
  }
  
  /**
   * Both popular sections map to the same menu item. An unknown section changes nothing.
   */
  public void onSectionChanged(String paramString)
  {
    if ("featured".equals(paramString)) {
      selectMenuItem(GalleryResourceIds.menu_featured);
    } else if ("recent".equals(paramString)) {
      selectMenuItem(GalleryResourceIds.menu_recent);
    } else if ("popular this month".equals(paramString)) {
      selectMenuItem(GalleryResourceIds.menu_popular);
    } else if ("popular all time".equals(paramString)) {
      selectMenuItem(GalleryResourceIds.menu_popular);
    } else if ("followed users activity".equals(paramString)) {
      selectMenuItem(GalleryResourceIds.menu_my_feed);
    } else if ("search".equals(paramString)) {
      selectMenuItem(GalleryResourceIds.menu_search);
    }
  }
  
  public void onClick(View paramView)
  {
    // A click on the root view itself is ignored; the root gets no listener from initViews.
    if (paramView != getView())
    {
      super.onClick(paramView);
      int i = paramView.getId();
      if (i == GalleryResourceIds.menu_recent) {
        navigateTo("recent");
      } else if (i == GalleryResourceIds.menu_featured) {
        navigateTo("featured");
      } else if (i == GalleryResourceIds.menu_popular) {
        navigateTo("popular this month");
      } else if (i == GalleryResourceIds.menu_my_feed) {
        // The feed section needs a signed-in user, so navigation runs once the user is signed in.
        // currentSection is set first so the header matches right away.
        CollectionController.showCollection(null, null);
        this.currentSection = "followed users activity";
        getHostActivity().requireSignIn(new NoOpCallbacks()
        {
          public void onStart()
          {
            super.onStart();
            GalleryHeaderFragment.this.navigateTo("followed users activity");
          }
        });
      } else if (i == GalleryResourceIds.menu_search) {
        navigateTo("search");
      } else if (i == GalleryResourceIds.option1) {
        navigateTo("popular this month");
        selectOption(true);
      } else if (i == GalleryResourceIds.option2) {
        navigateTo("popular all time");
        selectOption(false);
      }
    }
  }
  
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // Orientation 1 is ORIENTATION_PORTRAIT.
    updateMenuHeight(paramConfiguration.orientation == 1);
  }
  
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    // headerMenu, statusBar and searchManager must be set before super.onViewCreated, because it
    // calls onSectionChanged and so onMenuItemSelected, which uses statusBar.
    this.headerMenu = paramView.findViewById(GalleryResourceIds.header_menu);
    this.statusBar = paramView.findViewById(GalleryResourceIds.status_bar);
    this.searchManager = ((SearchManager)getActivity().getSystemService("search"));
    super.onViewCreated(paramView, paramBundle);
    initSearchView();
    Configuration localConfiguration = getResources().getConfiguration();
    boolean bool = false;
    if (localConfiguration.orientation == 1) {
      bool = true;
    }
    updateMenuHeight(bool);
  }
  
  public void setSearchListener(SearchQueryListener paramSearchQueryListener)
  {
    this.searchListener = paramSearchQueryListener;
  }
  
  /**
   * The new height is assigned to the existing layout params without a requestLayout call, so it
   * shows up on the next layout pass.
   */
  protected void updateMenuHeight(boolean paramBoolean)
  {
    if (getView() != null)
    {
      if (paramBoolean) {
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height);
      } else {
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
      }
    }
  }
}
