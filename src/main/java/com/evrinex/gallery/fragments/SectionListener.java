/*
 * Callback that receives a section name each time a header navigates.
 */
package com.evrinex.gallery.fragments;

public interface SectionListener
{
  void onSectionSelected(String section);
}
