/*
 * Holds the signed-in user's session and profile in static fields behind a lazily created
 * singleton, and mirrors each change into a store reached through the reflective call
 * "ak.Marketplace.storeUserInfo". Each store method sends a one-entry TreeMap keyed by a
 * MarketplaceProfileInfoKey string. fetchMemberInfo requests member info asynchronously, copies
 * the four profile fields from the reply into the statics and the store, then runs the caller's
 * callback. initialize picks beta or production base URLs and passes the launch parameters on.
 */
package com.evrinex.gallery.user;

import com.evrinex.ak.Block0V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;

import java.util.TreeMap;

public class MarketplaceUser {
	/**
	 * Created on the first getInstance call. Every field is static, so all state is shared across
	 * the class rather than held per instance.
	 */
	private static MarketplaceUser instance;
	
	private static String sessionId, secureSessionId, webBaseUrl, afc;
	static Integer userId;
	static String userDescription, userName, avatarPath;
	private static String apiBaseUrl, apiVersion, appId, protocolVersion;
	private static Boolean betaEnabled;
	
	static {
		// The profile fields start as null, so the getters return null until a fetch or reset
		// fills them.
		afc = "";
		webBaseUrl = "";
		sessionId = null;
		secureSessionId = null;
		userId = null;
		userDescription = null;
		userName = null;
		avatarPath = null;
		apiBaseUrl = "";
		betaEnabled = true;
		appId = "";
		protocolVersion = "";
	};
	
	private MarketplaceUser() {
		// Creating the singleton replaces the static null session ID with an empty string.
		sessionId = "";
	}
	
	public static MarketplaceUser getInstance() {
		if (instance == null) instance = new MarketplaceUser();
		return instance;
	}
	
	private void fetchMemberInfo(final Block0V callback) {
		// With a null callback no request is made at all.
		if (callback == null) return;
		
		Reflection.callFunction("ak.Gallery.Member.getMemberInfoA", null, new Block2V() {
			@Override
			public void run(Object params, Object error) {
				// A failed request leaves the stored profile as it was.
				if (error != null) return;
				// The reply must be a TreeMap of String to Object, or this cast throws inside the
				// callback.
				TreeMap<String, Object> parmArguments =
				        (TreeMap<String, Object>) params;
				
				userId = UserInfo.getUserId(parmArguments);
				storeUserId(userId);
				
				userDescription = UserInfo.getUserDescription(parmArguments);
				storeUserDescription(userDescription);
				
				userName = UserInfo.getUserName(parmArguments);
				storeUserName(userName);
				
				avatarPath = UserInfo.getUserAvatar(parmArguments);
				storeAvatarPath(avatarPath);
				
				// Runs only after all four fields are stored. On error it is never called.
				callback.run();
			}
		});
	}
	
	final
	void storeUserId(Integer userId) {		
		TreeMap<String, Object> parmStoreArguments = new TreeMap<String, Object>();
		parmStoreArguments.put(MarketplaceProfileInfoKey.eMPProfileInfoKeyUserId.getKey(), userId);
		Reflection.callFunction("ak.Marketplace.storeUserInfo", parmStoreArguments);
	}
	
	private void storeSessionId(String sessionId) {
		TreeMap<String, Object> parmStoreArguments = new TreeMap<String, Object>();
		parmStoreArguments.put(MarketplaceProfileInfoKey.eMPProfileInfoKeySessionId.getKey(), sessionId);
		Reflection.callFunction("ak.Marketplace.storeUserInfo", parmStoreArguments);
	}
	
	private void storeSecureSessionId(String secureSessionId) {
		TreeMap<String, Object> parmStoreArguments = new TreeMap<String, Object>();
		parmStoreArguments.put(MarketplaceProfileInfoKey.eMPProfileInfoKeySecureSessionId.getKey(), secureSessionId);
		Reflection.callFunction("ak.Marketplace.storeUserInfo", parmStoreArguments);
	}
	
	final
	void storeUserDescription(String userDescription) {		
		TreeMap<String, Object> parmStoreArguments = new TreeMap<String, Object>();
		parmStoreArguments.put(MarketplaceProfileInfoKey.eMPProfileInfoKeyUserDescription.getKey(), userDescription);
		Reflection.callFunction("ak.Marketplace.storeUserInfo", parmStoreArguments);
	}
	
	final
	void storeUserName(String userName) {		
		TreeMap<String, Object> parmStoreArguments = new TreeMap<String, Object>();
		parmStoreArguments.put(MarketplaceProfileInfoKey.eMPProfileInfoKeyUserName.getKey(), userName);
		Reflection.callFunction("ak.Marketplace.storeUserInfo", parmStoreArguments);
	}
	
	final
	void storeAvatarPath(String avatarPath) {		
		TreeMap<String, Object> parmStoreArguments = new TreeMap<String, Object>();
		parmStoreArguments.put(MarketplaceProfileInfoKey.eMPProfileInfoKeyUserAvatarPath.getKey(), avatarPath);
		Reflection.callFunction("ak.Marketplace.storeUserInfo", parmStoreArguments);
	}
	
	public void storeUnlocked(Boolean unlocked) {		
		TreeMap<String, Object> parmStoreArguments = new TreeMap<String, Object>();
		parmStoreArguments.put(MarketplaceProfileInfoKey.eMPProfileInfoKeyUserUnlock.getKey(), unlocked);
		Reflection.callFunction("ak.Marketplace.storeUserInfo", parmStoreArguments);
	}
	
	public void setSessions(String sessionId, String secureSessionId) {
		// Assigning through this writes the shared static fields. Both IDs are then pushed to the
		// store, session ID first.
		this.sessionId = sessionId;
		this.secureSessionId = secureSessionId;
		storeSessionId(this.sessionId);
		storeSecureSessionId(this.secureSessionId);
	}
	
	public void loadMemberInfo(String sessionId, String secureSessionId, Block0V callback) {
		// Only the callback is handed on to fetchMemberInfo.
		fetchMemberInfo(callback);
	}
	
	public void initialize(boolean aBetaEnabled, TreeMap<String, String> params) {
		betaEnabled = aBetaEnabled;
		
		if(betaEnabled) {
			webBaseUrl = "https://beta.market.example/";
			apiBaseUrl = "http://api.beta.market.example/";
		} else {
			webBaseUrl = "https://www.store.example/";
			apiBaseUrl = "http://api.store.example/";
		}
		
		// params must not be null. A missing "mpAFC" or "mpAppId" entry leaves that field null.
		afc = params.get("mpAFC");
		appId = params.get("mpAppId");
		// The protocol and API versions are fixed whichever mode is chosen.
		protocolVersion = "3";
		apiVersion = "V1";
		
		Reflection.callFunction("ak.Marketplace.initMarketplaceDefaults", params);
	}
	
	public void reset() {
		// Memory is cleared to empty strings and a user ID of -1, then each value is written to
		// the store. The unlock flag is not touched.
		sessionId = "";
		secureSessionId = "";
		userId = -1;
		userDescription = "";
		userName = "";
		avatarPath = "";
		storeSessionId(sessionId);
		storeSecureSessionId(secureSessionId);
		storeUserId(userId);
		storeUserDescription(userDescription);
		storeUserName(userName);
		storeAvatarPath(avatarPath);
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getUserDescription() {
		return userDescription;
	}
	
	public String getAvatarPath() {
		return avatarPath;
	}
	
	public Integer getUserId() {
		// Returns null before any fetch or reset, and -1 after reset.
		return userId;
	}
}
