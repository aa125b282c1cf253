/*
 * Empty final class with no members or constants.
 */
package com.evrinex.gallery;

public final class GalleryResources {}
