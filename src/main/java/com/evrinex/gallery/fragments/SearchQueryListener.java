package com.evrinex.gallery.fragments;

/**
 * Gets the text of each non-empty search that is submitted.
 */
public abstract interface SearchQueryListener
{
  public abstract void onQuerySubmitted(String paramString);
}
