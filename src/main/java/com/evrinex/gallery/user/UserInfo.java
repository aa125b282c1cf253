/*
 * Static readers that take user fields out of a string-keyed map. Each returns an empty string, or
 * 0 for the id, when the map is null or lacks the key.
 */
package com.evrinex.gallery.user;

import java.util.TreeMap;

public class UserInfo {
	

	public static String getUserAvatar(TreeMap<String, Object> data) {
		return data != null && data.containsKey("userAvatar") ? (String) data.get("userAvatar") : "";
	}

	public static String getUserDescription(TreeMap<String, Object> data) {
		return data != null && data.containsKey("userDescription") ? (String) data.get("userDescription") : "";
	}

	public static String getUserName(TreeMap<String, Object> data) {
		return data != null && data.containsKey("userName") ? (String) data.get("userName") : "";
	}

	public static Integer getUserId(TreeMap<String, Object> data) {
		// The stored id must be a Double, so 42.0 becomes 42. A value of any other boxed type
		// makes the cast throw ClassCastException.
		return data != null && data.containsKey("userId") ? Double.valueOf((Double) data.get("userId")).intValue() : 0;
	}
	
}
