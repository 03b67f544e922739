// Stand-in for Google Analytics for Android (v4): a tracker that logs each hit, with its fields.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker
{
	static final String TAG = "Analytics";

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	Tracker(String trackingId)
	{
		fields.put("trackingId", trackingId);
	}

	public void setAppName(String appName)
	{
		fields.put("appName", appName);
	}

	public void setScreenName(String screenName)
	{
		fields.put("screenName", screenName);
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new LinkedHashMap<String, String>(fields);
		hit.putAll(params);
		Log.d(TAG, "hit " + hit);
	}
}
