/*
 * Header shown before sign-in: a web banner plus login and about buttons, with the same portrait
 * and landscape switching as the other user headers. The banner web view loads its content through
 * a WebViewLoader built in onCreate, which is given a remote address and a bundled local page. A
 * confirmed single tap on the banner, or a click on the banner or on the login button, asks the
 * host activity to show login, and the about button opens the about screen. Each start posts a
 * request to navigate to the local section, and each stop drops any such post still pending.
 */
package com.evrinex.gallery.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.evrinex.gallery.Dimens;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.WebViewLoader;
import com.evrinex.gallery.about.AboutFragment;

public class LoginBannerFragment
  extends BaseUserFragment
{
  private WebViewLoader bannerSource;
  private WebView bannerWebView;
  /**
   * Receives every touch on the banner.
   */
  GestureDetector gestureDetector;
  /**
   * Kept here because the header menu field in BaseUserFragment is private; set in initViews.
   */
  private View headerMenu2;
  private Handler handler;
  
  protected int getLayoutId()
  {
    return LayoutIds.login_header;
  }
  
  protected void initViews(View view)
  {
    ViewUtils.setClickListener(view, GalleryResourceIds.web_banner, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.login_button, this);
    ViewUtils.setClickListener(view, GalleryResourceIds.about_button, this);
    this.gestureDetector = new GestureDetector(getActivity(), new BannerGestureListener(this));
    view.findViewById(GalleryResourceIds.web_banner).setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return LoginBannerFragment.this.gestureDetector.onTouchEvent(event);
      }
    });
    // getView() is already set here because initViews runs from onViewCreated.
    this.headerMenu2 = getView().findViewById(GalleryResourceIds.header_menu);
  }
  
  /**
   * Same switching as the base class, but sizes headerMenu2.
   */
  protected void applyOrientation(boolean portrait)
  {
    if (getView() != null)
    {
      if (portrait)
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(View.GONE);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(View.VISIBLE);
        this.headerMenu2.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height);
      }
      else
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(View.VISIBLE);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(View.GONE);
        this.headerMenu2.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
      }
    }
  }
  
  public void onClick(View view)
  {
    if (view != getView())
    {
      // The base onClick marks any user menu button and navigates first; then banner, login and
      // about taps are handled here.
      super.onClick(view);
      if ((view.getId() == GalleryResourceIds.web_banner) || (view.getId() == GalleryResourceIds.login_button)) {
        getHostActivity().showLogin();
      } else if (view.getId() == GalleryResourceIds.about_button) {
        getHostActivity().showFragment(new AboutFragment(), 2, true);
      }
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The Handler is bound to the thread running onCreate, so posted work runs later on that
    // thread's queue.
    this.handler = new Handler();
    this.bannerSource = new WebViewLoader("https://banners.example/api/banners/app-joinus?locale=en-US", "file:///android_asset/www/joinusBanner/index.html");
  }
  
  public void onStart()
  {
    super.onStart();
    // Posting defers navigation until after onStart returns instead of calling the listener inside
    // the lifecycle callback.
    this.handler.post(new Runnable()
    {
      public void run()
      {
        LoginBannerFragment.this.navigateTo("local");
      }
    });
  }
  
  public void onStop()
  {
    super.onStop();
    try
    {
      // A null token removes every pending callback and message, so a navigation posted in onStart
      // that has not yet run is dropped.
      this.handler.removeCallbacksAndMessages(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.bannerWebView = ((WebView)view.findViewById(GalleryResourceIds.web_banner));
    // Loading is skipped when the layout has no banner view.
    if (this.bannerWebView != null) {
      this.bannerSource.load(this.bannerWebView);
    }
  }
  
  private class BannerGestureListener
    extends GestureDetector.SimpleOnGestureListener
  {
    final LoginBannerFragment fragment;
    
    BannerGestureListener(LoginBannerFragment fragment)
    {
      this.fragment = fragment;
    }
    
    /**
     * true on down is needed for the detector to keep receiving the gesture, so single taps can be
     * confirmed.
     */
    public boolean onDown(MotionEvent event)
    {
      return true;
    }
    
    /**
     * Fires only once the detector has ruled out a double tap.
     */
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
      this.fragment.getHostActivity().showLogin();
      return true;
    }
  }
}
