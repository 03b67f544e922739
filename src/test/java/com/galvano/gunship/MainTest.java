/*
 * Drives Main under Robolectric: each test starts MainActivity through setup, which runs the
 * launch callbacks, then checks Main by what it returns, the intents it starts, the receivers and
 * services it registers and binds, and the messages written to the shadow log, read back by tag in
 * order. Work posted to the main looper only happens once a test idles it.
 */
package com.galvano.gunship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.android.vending.billing.IInAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	static ActivityController<MainActivity> start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static List<String> logs(String tag)
	{
		List<String> logs = new ArrayList<String>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag) )
			logs.add(item.msg);
		return logs;
	}

	static boolean logged(String tag, String msg)
	{
		return logs(tag).contains(msg);
	}

	@Test
	public void startMakesTheModulesAndHandsThemTheLifecycle()
	{
		ActivityController<MainActivity> controller = start();
		assertTrue(logged("GUNSHIP MEDIA_V", "onCreate_MEDIA_V"));
		final List<String> events = new ArrayList<String>();
		// Added after setup, this module misses onCreate, onStart and onResume of the launch, so
		// its record starts with the activity result.
		controller.get().activityManager.Add(new DummyActivity() {
			public void onStart() { events.add("start"); }
			public void onResume() { events.add("resume"); }
			public void onPause() { events.add("pause"); }
			public void onStop() { events.add("stop"); }
			public void onRestart() { events.add("restart"); }
			public void onDestroy() { events.add("destroy"); }
			public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
		});
		controller.get().onActivityResult(7, Activity.RESULT_OK, null);
		controller.pause().stop().restart().resume().pause().stop().destroy();
		// Android runs onStart after onRestart, which is why start follows restart before resume.
		assertEquals(Arrays.asList("result 7", "pause", "stop", "restart", "start", "resume", "pause", "stop", "destroy"), events);
		assertTrue(logged("Mvad", "activityDestroy"));
	}

	@Test
	public void nativeMessagesAreAnsweredAtOnceOrQueuedForTheTimer()
	{
		Main main = start().get();
		// The flag lives on the shared DA_Common instance, so it is set first rather than left as
		// found.
		DA_Common.getInstance().SetNetworkState(true);
		// A leading 0 asks for the answer at once, and DA_Common answers 1 for NetworkState.
		assertEquals("1", main.Native2Java("0/Common/NetworkState/eof"));
		// No module answers Nobody/Knows, so ActivityManager runs out of modules and null comes
		// back.
		assertNull(main.Native2Java("0/Nobody/Knows/eof"));

		// A leading 1 answers "" at once and holds the show; flag 0 makes it a non-test ad, logged
		// only after the looper runs a second.
		assertEquals("", main.Native2Java("1/AdMedia_V/Show/0/eof"));
		assertFalse(logged("Mvad", "showInterstitial adSpaceid=YOUR_AD_SPACE_ID isTest=false"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(logged("Mvad", "showInterstitial adSpaceid=YOUR_AD_SPACE_ID isTest=false"));
	}

	@Test
	public void bytesComeBackTenAndEachPlusOne()
	{
		// Twelve bytes in, ten out: bytes 0 to 9 each come back plus one as 1 to 10, and 10 and 11
		// are dropped.
		byte[] data = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, start().get().Native2Java_Bytes(data));
	}

	@Test
	public void adShowAsksForAnInterstitialUnlessTheFlagIsNotANumber()
	{
		Main main = start().get();
		// A flag that is not a number makes the show fail: the answer is null, Show failed! is
		// logged and the ad SDK stub is never called.
		assertNull(main.Native2Java("0/AdMedia_V/Show/x/eof"));
		assertTrue(logged("GUNSHIP MEDIA_V", "Show failed!"));
		assertTrue(logs("Mvad").isEmpty());

		// Flag 1 asks for a test ad and sets an event listener on the same ad space.
		main.Native2Java("0/AdMedia_V/Show/1/eof");
		assertTrue(logged("Mvad", "showInterstitial adSpaceid=YOUR_AD_SPACE_ID isTest=true"));
		assertTrue(logged("Mvad", "setAdEventListener YOUR_AD_SPACE_ID"));
	}

	/**
	 * Gives the shadow ConnectivityManager an available NetworkInfo of this type, connected or
	 * disconnected as asked.
	 */
	static void setNetwork(int type, boolean connected)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
	}

	@Test
	public void connectivityChangeReachesTheNetworkState()
	{
		Main main = start().get();
		setNetwork(ConnectivityManager.TYPE_MOBILE, false);
		setNetwork(ConnectivityManager.TYPE_WIFI, false);
		// The broadcast goes to the receiver Main registered and must end up in DA_Common's flag;
		// broadcasts are delivered on the main looper, hence the idle.
		main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", main.Native2Java("0/Common/NetworkState/eof"));

		setNetwork(ConnectivityManager.TYPE_WIFI, true);
		main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", main.Native2Java("0/Common/NetworkState/eof"));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo for mobile, as a device without mobile data reports, must still read
		// as not connected, giving 0.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		setNetwork(ConnectivityManager.TYPE_WIFI, false);
		main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", main.Native2Java("0/Common/NetworkState/eof"));
	}

	static boolean registered(Class<?> receiver)
	{
		Application application = RuntimeEnvironment.getApplication();
		for( org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(application).getRegisteredReceivers() )
			if( receiver.isInstance(w.broadcastReceiver) ) return true;
		return false;
	}

	@Test
	public void playBillingIsBoundOutsideChinaAndTakesPurchaseUpdates()
	{
		Main main = start().get();
		// The default locale here is not CN, so launch binds one service, which the China test
		// shows is billing, and registers IabBroadcastReceiver.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		assertTrue(registered(IabBroadcastReceiver.class));
		// Without a Store of the test's own, the answer is empty.
		assertEquals("", main.GetPurchases("0"));

		main.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("GS IAB RECEIVER", "onReceive() action=com.android.vending.billing.PURCHASES_UPDATE"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void playBillingIsNotBoundInChina()
	{
		Main main = start().get();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		assertFalse(registered(IabBroadcastReceiver.class));
		assertTrue(registered(NetBroadcastReceiver.class));
		assertEquals("", main.GetPurchases("0"));
	}

	/**
	 * A fake billing service: two SKUs owned but data for only one purchase; each consume is
	 * recorded as package and token and answered with consumeResponse, 0 by default.
	 */
	static class Store extends IInAppBillingService.Stub
	{
		int consumeResponse;
		List<String> consumed = new ArrayList<String>();

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			Bundle owned = new Bundle();
			owned.putInt("RESPONSE_CODE", 0);
			owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList("a", "b")));
			owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList("{\"productId\":\"a\",\"purchaseToken\":\"tok\"}")));
			return owned;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			consumed.add(packageName + " " + purchaseToken);
			return consumeResponse;
		}
	}

	@Test
	public void purchasesAreConsumedAndTheirSkusAnswered()
	{
		Store store = new Store();
		// Registered before start, so the binding made at launch gets this Store, which the stub's
		// asInterface passes through because it implements the interface.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
		Main main = start().get();
		// Both SKUs of the item list come back joined by ", ", while only the one data entry's
		// token is consumed, with the app's package name.
		assertEquals("a, b", main.GetPurchases("0"));
		assertEquals(Arrays.asList("com.galvano.gunship tok"), store.consumed);

		// A consume answer other than 0 makes GetPurchases answer "".
		store.consumeResponse = 8;
		assertEquals("", main.GetPurchases("0"));
	}

	@Test
	public void shareAndWebSiteStartActivities()
	{
		Main main = start().get();
		// ShareSNS wraps an ACTION_SEND of plain text in a chooser; the text is the message, " -
		// ", then the game's Play Store page.
		main.ShareSNS("I won");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I won - https://play.google.com/store/apps/details?id="));

		main.GotoWebSite("https://example.com/news");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}

	@Test
	public void deviceCallsAnswerFromTheDevice()
	{
		Main main = start().get();
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460001234567890");
		assertEquals("460001234567890", main.GetIMSI(""));

		ShadowBuild.setModel("Model");
		ShadowBuild.setDevice("device");
		ShadowBuild.setProduct("product");
		// Model, device and product joined by slashes, in that order.
		assertEquals("Model/device/product", main.GetDeviceInfo());

		main.JavaExit("");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
