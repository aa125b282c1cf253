/*
 * Empty abstract base type that FacebookLoginHelper extends, adding no members.
 */
package com.evrinex.gallery.share;

public abstract class ShareBase {

}
