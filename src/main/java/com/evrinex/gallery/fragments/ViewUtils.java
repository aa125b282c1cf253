package com.evrinex.gallery.fragments;

import android.view.View;

/**
 * Helpers that skip any view id missing from a layout.
 */
public class ViewUtils
{
  public static void setClickListener(View paramView, int paramInt, View.OnClickListener paramOnClickListener)
  {
    // A null root or missing id is skipped, so one helper serves headers whose layouts differ.
    if ((paramView != null) && (paramView.findViewById(paramInt) != null)) {
      paramView.findViewById(paramInt).setOnClickListener(paramOnClickListener);
    }
  }
}
