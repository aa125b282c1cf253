/*
 * Attaches a click listener by id, and does nothing when the root is null or lacks that view.
 */
package com.evrinex.gallery.fragments;

import android.view.View;

public class ViewUtils
{
  public static void setClickListener(View view, int viewId, View.OnClickListener listener)
  {
    if ((view != null) && (view.findViewById(viewId) != null)) {
      view.findViewById(viewId).setOnClickListener(listener);
    }
  }
}
