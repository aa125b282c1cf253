package com.evrinex.gallery;

/**
 * What requireSignIn runs once the user is signed in (onStart) or cancels the sign-in (onStop);
 * both do nothing unless overridden.
 */
public class SignInCallbacks {
    /**
     * Both bodies are empty, so a subclass may override just one of the two outcomes.
     */
    public void onStop() {

    }

    public void onStart() {

    }
}
