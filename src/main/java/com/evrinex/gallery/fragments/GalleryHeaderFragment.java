/*
 * Header for the main gallery. Its menu switches among featured, recent, popular, the followed
 * users feed and search. A status bar under the menu holds either a search field or a two-option
 * switch between popular this month and popular all time. Taps go first through the base onClick,
 * which marks the button and triggers onMenuItemSelected to choose the status bar content; this
 * class's onClick then names the section to navigate to. Submitted search text goes to the
 * SearchQueryListener. The menu height follows orientation through updateMenuHeight, while
 * applyOrientation only toggles the moving part.
 */
package com.evrinex.gallery.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.evrinex.gallery.SignInCallbacks;

public class GalleryHeaderFragment
  extends BaseHeaderFragment
{
  private View headerMenu;
  private SearchManager searchManager;
  private SearchQueryListener searchListener;
  /**
   * Set in initSearchView and read from the inner listeners.
   */
  SearchView searchView;
  /**
   * Holds the search layout and the option switch; onMenuItemSelected shows or hides it per menu
   * button.
   */
  private View statusBar;
  
  // Restyles the platform SearchView's internal views, looked up by their framework ids
  private void styleSearchView(View view)
  {
    // Ids are resolved by name at run time because these internal SearchView views have no public
    // id constants.
    int queryTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
    EditText queryText = (EditText)this.searchView.findViewById(queryTextId);
    queryText.setTextColor(Color.WHITE);
    queryText.setHintTextColor(getResources().getColor(ColorResources.home_menu_color));
    // The query field fills the search plate both ways.
    queryText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    // The view passed in is the search plate, which gets the search bar background.
    view.setBackgroundColor(getResources().getColor(ColorResources.search_bar_in));
    int closeButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
    ((ImageView)this.searchView.findViewById(closeButtonId)).setImageResource(Drawables.ic_action_content_backspace);
    int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
    ImageView searchButton = (ImageView)this.searchView.findViewById(searchButtonId);
    searchButton.setImageResource(Drawables.gallery_searchwidget);
    // The search button is stretched across the row and centred.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    searchButton.setLayoutParams(layoutParams);
    // The magnifier icon gets the same drawable as the search button.
    int magIconId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
    ((ImageView)this.searchView.findViewById(magIconId)).setImageResource(Drawables.gallery_searchwidget);
  }
  
  private void initSearchView()
  {
    this.searchView = ((SearchView)this.statusBar.findViewById(GalleryResourceIds.appmenu_searchview));
    // Starts collapsed to its icon; the click listener below expands it.
    this.searchView.setIconifiedByDefault(true);
    // Search configuration is taken from the hosting activity's component.
    this.searchView.setSearchableInfo(this.searchManager.getSearchableInfo(getActivity().getComponentName()));
    // Looked up through the SearchView's own context; styling is skipped when the plate is not
    // found.
    int searchPlateId = this.searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
    View searchPlate = this.searchView.findViewById(searchPlateId);
    if (searchPlate != null) {
      styleSearchView(searchPlate);
    }
    this.searchView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // A tap on the collapsed widget expands it, presses the internal search button as if
        // tapped, and moves focus into it so typing can start.
        GalleryHeaderFragment.this.searchView.setIconified(false);
        int i = GalleryHeaderFragment.this.getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchButton = (ImageView)GalleryHeaderFragment.this.searchView.findViewById(i);
        searchButton.callOnClick();
        GalleryHeaderFragment.this.searchView.requestFocus();
      }
    });
    this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      public boolean onQueryTextChange(String newText)
      {
        // false leaves typing to the SearchView's default handling.
        return false;
      }
      
      public boolean onQueryTextSubmit(String query)
      {
        // true tells the SearchView the submit was handled, so its default search action is not
        // started.
        boolean consumed = true;
        // An empty or null query is not consumed and nothing is reported to the listener.
        if (!TextUtils.isEmpty(query))
        {
          SearchView searchView = GalleryHeaderFragment.this.searchView;
          // The widget is expanded while typing, so flipping iconified collapses it back to the
          // icon.
          searchView.setIconified(!searchView.isIconified());
          if (GalleryHeaderFragment.this.getSearchListener() != null) {
            GalleryHeaderFragment.this.getSearchListener().onQuerySubmitted(query);
          }
          searchView.clearFocus();
        }
        else
        {
          consumed = false;
        }
        return consumed;
      }
    });
  }
  
  /**
   * The moving part is shown in portrait and removed in landscape; without
   * a view this does nothing.
   */
  protected void applyOrientation(boolean portrait)
  {
    if ((getView() != null) && (getView().findViewById(GalleryResourceIds.moving_part) != null))
    {
      int visibility = portrait ? View.VISIBLE : View.GONE;
      View movingPart = getView().findViewById(GalleryResourceIds.moving_part);
      movingPart.setVisibility(visibility);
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
  
  /**
   * Only buttons present in the layout get this fragment as their listener; ViewUtils skips
   * missing ids.
   */
  protected void initViews(View view)
  {
    ViewUtils.setClickListener(view, GalleryResourceIds.menu_featured, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.menu_recent, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.menu_popular, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.menu_my_feed, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.menu_search, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.option1, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.option2, this);
  }
  
  /**
   * Ids not handled here, such as option1 and option2, fall through to the base handling, which
   * only acts on user menu ids.
   */
  protected void onMenuItemSelected(int itemId)
  {
    if (itemId == GalleryResourceIds.menu_featured) {
      this.statusBar.setVisibility(View.GONE);
    } else if (itemId == GalleryResourceIds.menu_recent) {
      this.statusBar.setVisibility(View.GONE);
    } else if (itemId == GalleryResourceIds.menu_my_feed) {
      this.statusBar.setVisibility(View.GONE);
    } else if (itemId == GalleryResourceIds.menu_search) {
      this.statusBar.setVisibility(View.VISIBLE);
      this.statusBar.findViewById(GalleryResourceIds.search_layout).setVisibility(View.VISIBLE);
      this.statusBar.findViewById(GalleryResourceIds.option_ui).setVisibility(View.GONE);
    } else if (itemId == GalleryResourceIds.menu_popular) {
      this.statusBar.setVisibility(View.VISIBLE);
      this.statusBar.findViewById(GalleryResourceIds.search_layout).setVisibility(View.GONE);
      this.statusBar.findViewById(GalleryResourceIds.option_ui).setVisibility(View.VISIBLE);
      // Option1 is selected while the current section is "popular this month"; a tap on popular
      // navigates there, and the section's callback selects it.
      boolean thisMonth = "popular this month".equals(this.currentSection);
      selectOption(thisMonth);
    } else {
      super.onMenuItemSelected(itemId);
    }
  }
  
  public void onSectionChanged(String section)
  {
    // Both popular sections select the same button, and onMenuItemSelected then sets the switch
    // from currentSection, which the base onViewCreated fills before calling this; for example
    // "popular all time" selects popular with option2. Unknown sections select nothing.
    if ("featured".equals(section)) {
      selectMenuItem(GalleryResourceIds.menu_featured);
    } else if ("recent".equals(section)) {
      selectMenuItem(GalleryResourceIds.menu_recent);
    } else if ("popular this month".equals(section)) {
      selectMenuItem(GalleryResourceIds.menu_popular);
    } else if ("popular all time".equals(section)) {
      selectMenuItem(GalleryResourceIds.menu_popular);
    } else if ("followed users activity".equals(section)) {
      selectMenuItem(GalleryResourceIds.menu_my_feed);
    } else if ("search".equals(section)) {
      selectMenuItem(GalleryResourceIds.menu_search);
    }
  }
  
  public void onClick(View view)
  {
    // The base onClick runs first, selecting the button and updating the status bar, then the
    // section is chosen here.
    if (view != getView())
    {
      super.onClick(view);
      int i = view.getId();
      if (i == GalleryResourceIds.menu_recent) {
        navigateTo("recent");
      } else if (i == GalleryResourceIds.menu_featured) {
        navigateTo("featured");
      } else if (i == GalleryResourceIds.menu_popular) {
        // A tap on popular always starts at this month; option2 switches to all time.
        navigateTo("popular this month");
      } else if (i == GalleryResourceIds.menu_my_feed) {
        // The feed section needs a signed-in user, so navigation runs once the user is signed in.
        // currentSection is set first so the header matches right away.
        CollectionController.showCollection(null, null);
        this.currentSection = "followed users activity";
        getHostActivity().requireSignIn(new SignInCallbacks()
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
        // The highlight is set directly, so it changes even when no navigation listener is set.
        navigateTo("popular this month");
        selectOption(true);
      } else if (i == GalleryResourceIds.option2) {
        navigateTo("popular all time");
        selectOption(false);
      }
    }
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The base call runs applyOrientation for the moving part; the menu height is updated
    // separately.
    updateMenuHeight(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    // These are set before super.onViewCreated because the base calls onSectionChanged, which
    // reaches onMenuItemSelected and uses statusBar.
    this.headerMenu = view.findViewById(GalleryResourceIds.header_menu);
    this.statusBar = view.findViewById(GalleryResourceIds.status_bar);
    this.searchManager = ((SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE));
    super.onViewCreated(view, savedInstanceState);
    // initSearchView needs statusBar and searchManager, so it runs after both are set.
    initSearchView();
    Configuration config = getResources().getConfiguration();
    boolean portrait = false;
    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      portrait = true;
    }
    // Sets the height once for the current orientation; later changes arrive through
    // onConfigurationChanged.
    updateMenuHeight(portrait);
  }
  
  public void setSearchListener(SearchQueryListener listener)
  {
    this.searchListener = listener;
  }
  
  protected void updateMenuHeight(boolean portrait)
  {
    // In landscape, for example, the menu takes the menu_list_height_landscape dimension in
    // pixels.
    if (getView() != null)
    {
      if (portrait) {
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height);
      } else {
        this.headerMenu.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
      }
    }
  }
}
