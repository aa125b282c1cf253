/*
 * Text view helpers: a check for empty text, and a short flash that marks a field by animating its
 * alpha while tinting its background.
 */
package com.evrinex.Sculpt.util;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evrinex.Sculpt.R;

public class TextViewUtil {
	public static boolean isEmpty(CharSequence str) {
	    if (str == null || str.length() == 0)
	        return true;
	    else
	        return false;
	}
	
	/**
	 * Returns true when the view has text; an empty view is flashed and false is returned.
	 */
	public static boolean blinkIfEmpty(TextView view) {
		boolean hasText = false;
		if (isEmpty(view.getText())) {
			blink(view);
		}
		else {
			hasText = true;
		}
		return hasText;
	}
	
	public static void blink(final TextView view) {
		// Fades from opaque to clear over 60 ms and back, for three runs in all (the first plus
		// two reversed repeats), about 180 ms.
		Animation blinkAnim = new AlphaAnimation(1.0f, 0.0f);
		blinkAnim.setDuration(60);
		blinkAnim.setRepeatCount(2);
		blinkAnim.setRepeatMode(Animation.REVERSE);
		blinkAnim.setFillEnabled(false);
		view.performClick();
		blinkAnim.setAnimationListener(new Animation.AnimationListener() {
			Drawable originalBackground = null;
			@Override
			public void onAnimationStart(Animation animation) {
				// The background is saved when the animation starts, so that the end handler can
				// put it back.
				originalBackground = view.getBackground();
				view.setBackgroundColor(
					view.getResources().getColor(
						R.color.text_blink
					)
				);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override // restore the original background when finished
			public void onAnimationEnd(Animation animation) {
				view.setBackgroundDrawable(originalBackground);
			}
		});
		
		view.startAnimation(blinkAnim);
	}
}
