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

/**
 * Header for signed-out users, with a web banner, login and about.
 */
public class LoginBannerFragment
  extends BaseUserFragment
{
  private WebViewLoader bannerSource;
  private WebView bannerWebView;
  GestureDetector gestureDetector;
  private View headerMenu2;
  private Handler handler;
  
  protected int getLayoutId()
  {
    return LayoutIds.login_header;
  }
  
  protected void initViews(View paramView)
  {
    ViewUtils.setClickListener(paramView, GalleryResourceIds.web_banner, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.login_button, this);
    ViewUtils.setClickListener(paramView, GalleryResourceIds.about_button, this);
    // The banner's taps are routed through a gesture detector, so only a confirmed single tap
    // hides the HUD and scrolls inside the WebView are not taken as taps.
    this.gestureDetector = new GestureDetector(getActivity(), new BannerGestureListener(this));
    paramView.findViewById(GalleryResourceIds.web_banner).setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        return LoginBannerFragment.this.gestureDetector.onTouchEvent(paramAnonymousMotionEvent);
      }
    });
    // This reads getView(), which is set only after onCreateView returns; initViews is called from
    // onViewCreated, so it is non-null here.
    this.headerMenu2 = getView().findViewById(GalleryResourceIds.header_menu);
  }
  
  protected void applyOrientation(boolean paramBoolean)
  {
    if (getView() != null)
    {
      if (paramBoolean)
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(8);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(0);
        this.headerMenu2.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height);
      }
      else
      {
        getView().findViewById(GalleryResourceIds.landscape).setVisibility(0);
        getView().findViewById(GalleryResourceIds.portrait).setVisibility(8);
        this.headerMenu2.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
      }
    }
  }
  
  public void onClick(View paramView)
  {
    if (paramView != getView())
    {
      super.onClick(paramView);
      if ((paramView.getId() == GalleryResourceIds.web_banner) || (paramView.getId() == GalleryResourceIds.login_button)) {
        getHostActivity().hideHud();
      } else if (paramView.getId() == GalleryResourceIds.about_button) {
        // 2 and true are passed as they stand to the host's showFragment.
        getHostActivity().showFragment(new AboutFragment(), 2, true);
      }
    }
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.handler = new Handler();
    WebViewLoader localWebViewLoader1 = new WebViewLoader("https://banners.example/api/banners/app-joinus?locale=en-US", "file:///android_asset/www/joinusBanner/index.html");
    this.bannerSource = localWebViewLoader1;
  }
  
  public void onStart()
  {
    super.onStart();
    // Posting puts the "local" navigation after the current start work, and onStop removes it if
    // it has not run yet.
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
      // A null token removes every pending callback and message on this handler.
      this.handler.removeCallbacksAndMessages(null);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.bannerWebView = ((WebView)paramView.findViewById(GalleryResourceIds.web_banner));
    if (this.bannerWebView != null) {
      this.bannerSource.load(this.bannerWebView);
    }
  }
  
  private class BannerGestureListener
    extends GestureDetector.SimpleOnGestureListener
  {
    final LoginBannerFragment fragment;
    
    BannerGestureListener(LoginBannerFragment paramLoginBannerFragment)
    {
      this.fragment = paramLoginBannerFragment;
    }
    
    /**
     * onDown must return true, or the detector drops the rest of the gesture and no single tap is
     * reported.
     */
    public boolean onDown(MotionEvent paramMotionEvent)
    {
      return true;
    }
    
    public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
    {
      this.fragment.getHostActivity().hideHud();
      return true;
    }
  }
}
