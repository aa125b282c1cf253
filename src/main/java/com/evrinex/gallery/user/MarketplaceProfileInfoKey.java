/*
 * Names the keys under which profile and session values go to the storeUserInfo call. Each
 * constant pairs a numeric id with a key string, and getKey exposes only the string.
 */
package com.evrinex.gallery.user;

public enum MarketplaceProfileInfoKey {
	eMPProfileInfoKeySessionId(800, "mpSession"),
	eMPProfileInfoKeySecureSessionId(801, "mpSecureSession"),
	eMPProfileInfoKeyUserId(802, "mpUserId"),
	eMPProfileInfoKeyUserName(803, "mpUserName"),
	eMPProfileInfoKeyUserDescription(804, "mpUserDescription"),
	eMPProfileInfoKeyUserAvatarPath(805, "mpUserAvatarPath"),
	eMPProfileInfoKeyUserUnlock(806, "mpContentUnlocked");
	private int id;
	private String keyName;
	private MarketplaceProfileInfoKey(int id, String key) {
		this.id = id;
		this.keyName = key;
	}
	
	public String getKey() {
		return keyName;
	}
}
