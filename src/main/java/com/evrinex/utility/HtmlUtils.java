/*
 * Converts an HTML string to styled text, returning null for null or empty input.
 */
package com.evrinex.utility;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlUtils {
	public static Spanned parseHtml(String html){
		
		return TextUtils.isEmpty(html) ? null : Html.fromHtml(html);
		
	}
}
