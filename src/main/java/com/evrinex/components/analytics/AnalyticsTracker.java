/*
 * Wraps one lazily created MixpanelAPI client behind a process-wide tracker. The static token must
 * be set through setToken before initialize builds the client. Until initialize runs, tracking,
 * flushing and the ignore-flag calls do nothing. Each event goes through trackEvent, which always
 * logs it but sends it only when tracking is enabled.
 */
package com.evrinex.components.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.evrinex.utility.AppLogger;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsTracker
{
	private static AnalyticsTracker instance = null;
	private static String token;
	private MixpanelAPI mixpanel = null;
	private boolean trackingEnabled = true;

	/**
	 * Only the first non-empty token sticks; a later call is ignored unless the stored token is
	 * still null or empty.
	 */
	public static void setToken(String newToken)
	{
		if (TextUtils.isEmpty(token))
			token = newToken;
	}

	public static synchronized AnalyticsTracker getInstance()
	{
		if (instance == null)
			instance = new AnalyticsTracker();
		return instance;
	}

	private AnalyticsTracker()
	{
	}

	public void initialize(Context ctx)
	{
		AppLogger.logMessage("mixpanel", "Starting mixpanel.");
		mixpanel = MixpanelAPI.getInstance(ctx, token);
	}

	public void trackEvent(String eventName, String propertyName, String propertyValue)
	{
		JSONObject properties = new JSONObject();
		// If a JSONException is thrown here, the event is dropped after its stack trace is
		// printed.
		try
		{
			properties.put(propertyName, propertyValue);
			trackEvent(eventName, properties);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void trackEvent(String eventName, JSONObject properties)
	{
		AppLogger.logMessage("mixpanel", "Tracking Event :" + eventName);
		if (properties != null)
			AppLogger.logMessage("mixpanel", "Event propertyname :" + properties.toString());

		if (mixpanel != null && isTrackingEnabled())
			mixpanel.track(eventName, properties);
	}

	public void setTrackingEnabled(boolean enabled)
	{
		trackingEnabled = enabled;
	}

	public boolean isTrackingEnabled()
	{
		return trackingEnabled;
	}

	public void unregisterIgnoreFlag()
	{
		if (mixpanel != null)
		{
			mixpanel.unregisterSuperProperty("$ignore");
		}
	}

	/**
	 * Adds $ignore=true as a super property, so it goes with each later event until
	 * unregisterIgnoreFlag removes it.
	 */
	public void registerIgnoreFlag()
	{
		if (mixpanel != null)
		{
			JSONObject ignoreProperty = new JSONObject();
			try
			{
				ignoreProperty.put("$ignore", true);
				mixpanel.registerSuperProperties(ignoreProperty);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	public void flush()
	{
		if (mixpanel != null && isTrackingEnabled())
		{
			mixpanel.flush();
		}
	}
}
