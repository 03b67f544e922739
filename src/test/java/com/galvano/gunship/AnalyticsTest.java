/*
 * Checks the analytics calls through the hits that the logging Tracker writes under the tag
 * Analytics. Before each test the activity is started and analytics initialized with UA-1 and
 * Gunship, so every hit begins with those two fields, then the screen if one was set, then the
 * hit's own fields in the order its builder set them.
 */
package com.galvano.gunship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	s3eGoogleAnalytics analytics = new s3eGoogleAnalytics();

	@Before
	public void startAndInit()
	{
		MainTest.start();
		analytics.s3eGoogleAnalytics_Init("UA-1", "Gunship");
	}

	static List<String> hits()
	{
		return MainTest.logs("Analytics");
	}

	@Test
	public void viewSendsAScreenViewUnderTheInitValues()
	{
		analytics.s3eGoogleAnalytics_Screen("Menu");
		analytics.s3eGoogleAnalytics_View();
		assertEquals("[hit {trackingId=UA-1, appName=Gunship, screenName=Menu, hitType=screenview}]", hits().toString());
	}

	@Test
	public void eventSendsCategoryActionAndLabel()
	{
		analytics.s3eGoogleAnalytics_Event("battle", "won", "stage 3");
		assertEquals("[hit {trackingId=UA-1, appName=Gunship, hitType=event, category=battle, action=won, label=stage 3}]", hits().toString());
	}

	@Test
	public void laterHitsCarryTheNewScreen()
	{
		analytics.s3eGoogleAnalytics_Screen("Menu");
		analytics.s3eGoogleAnalytics_Screen("Hangar");
		analytics.s3eGoogleAnalytics_Event("shop", "open", "");
		// Setting the screen again replaces the value in place in the tracker's ordered map, so
		// Hangar keeps the slot Menu had, just before hitType.
		assertTrue(hits().get(0).contains("screenName=Hangar, hitType=event"));
	}

	@Test
	public void ecommerceSendsTheTransactionAndItsItem()
	{
		analytics.s3eGoogleAnalytics_Ecommerce("T7", "gold50", "Gold 50", "gold", 0.99);
		assertEquals("[hit {trackingId=UA-1, appName=Gunship, hitType=transaction, transactionId=T7, revenue=0.99},"
				+ " hit {trackingId=UA-1, appName=Gunship, hitType=item, transactionId=T7, sku=gold50, name=Gold 50, category=gold, price=0.99}]",
				hits().toString());
	}

	@Test
	public void nothingIsSentBeforeInit()
	{
		// Made with new rather than getInstance, this one was never initialized, so none of the
		// four calls may log a hit.
		DA_Analytics fresh = new DA_Analytics();
		fresh.SetAnalyticsScreen("Menu");
		fresh.SendAnalyticsAppView();
		fresh.SendAnalyticsEvent("battle", "won", "");
		fresh.SendAnalyticsEcommerce("T7", "gold50", "Gold 50", "gold", 0.99);
		assertTrue(hits().isEmpty());
	}
}
