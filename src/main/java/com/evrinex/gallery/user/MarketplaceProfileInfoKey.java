package com.evrinex.gallery.user;

public enum MarketplaceProfileInfoKey {
	eMPProfileInfoKeySessionId(800, "mpSession"),
	eMPProfileInfoKeySecureSessionId(801, "mpSecureSession"),
	eMPProfileInfoKeyUserId(802, "mpUserId"),
	eMPProfileInfoKeyUserName(803, "mpUserDescription"),
	eMPProfileInfoKeyUserDescription(804, "mpUserAvatarPath"),
	eMPProfileInfoKeyUserAvatarPath(805, "mpUserName"),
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
