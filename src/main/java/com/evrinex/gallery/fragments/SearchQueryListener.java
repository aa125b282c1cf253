/*
 * Callback for a non-empty search query submitted from the gallery header.
 */
package com.evrinex.gallery.fragments;

public interface SearchQueryListener
{
  void onQuerySubmitted(String query);
}
