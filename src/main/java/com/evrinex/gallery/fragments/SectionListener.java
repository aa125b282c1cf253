package com.evrinex.gallery.fragments;

/**
 * Gets the section name chosen in a header, for example "recent".
 */
public abstract interface SectionListener
{
  public abstract void onSectionSelected(String paramString);
}
