/*
 * Owns one analytics tracker behind a shared instance made on the first getInstance. initializeGa
 * makes the tracker from main_activity, which is set only once an ActivityManager adds this
 * module, and replaces any earlier tracker; until it runs, every send method returns without
 * sending. The screen name set through SetAnalyticsScreen stays on the tracker, so it rides on
 * every later hit.
 */
package com.galvano.gunship;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class DA_Analytics extends DummyActivity
{
	private static DA_Analytics instance = null;

	// null until initializeGa: nothing is sent before it
	private Tracker tracker = null;

	public static DA_Analytics getInstance()
	{
		if( instance == null )
			instance = new DA_Analytics();
		return instance;
	}

	public void initializeGa( String trackingID, String appName )
	{
		if(D) Log.d(TAG, "initializeGa : " + trackingID + " " + appName);
		tracker = GoogleAnalytics.getInstance(main_activity).newTracker(trackingID);
		tracker.setAppName(appName);
	}

	public void SetAnalyticsScreen( String screenName )
	{
		if( tracker != null )
			tracker.setScreenName(screenName);
	}

	public void SendAnalyticsAppView()
	{
		if( tracker != null )
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void SendAnalyticsEvent( String category, String action, String label )
	{
		if( tracker != null )
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	public void SendAnalyticsEcommerce( String transactionID, String itemID, String itemName, String itemCategory, double price )
	{
		if( tracker == null )
			return;
		// One purchase goes out as two hits tied by transactionID: first the transaction with
		// price as its revenue, then the item at that same price.
		tracker.send(new HitBuilders.TransactionBuilder().setTransactionId(transactionID).setRevenue(price).build());
		tracker.send(new HitBuilders.ItemBuilder().setTransactionId(transactionID).setSku(itemID).setName(itemName)
				.setCategory(itemCategory).setPrice(price).build());
	}

	static final String TAG = "GUNSHIP ANALYTICS";
}
