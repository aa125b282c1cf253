/*
 * Starts Facebook login without visible UI by creating a LoginButton in code and simulating a
 * click on it.
 */
package com.evrinex.gallery.share;

import android.content.Context;

import com.facebook.widget.LoginButton;

import java.util.Arrays;

public class FacebookLoginHelper extends ShareBase {
	public static void triggerFacebookLogin(Context context) {
		LoginButton fbLoginButton = new LoginButton(context);
        fbLoginButton.setPublishPermissions(Arrays.asList("public_profile"));
        fbLoginButton.performClick();
	}
}
