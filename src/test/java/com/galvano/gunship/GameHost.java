/*
 * A manual driver that asserts nothing: it prints each Native2Java answer and, with the log sent
 * to standard out, what the modules and stub SDKs log. Messages come from the messages property,
 * split on semicolons.
 */
package com.galvano.gunship;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's activity as Android does and plays the native game's part:
 * mvn -q test -Dtest=GameHost -Dmessages="0/Common/NetworkState/eof"
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Main main = controller.get();

		// Without the property it shows an ad at once and queues a network-state query, which
		// answers "" for now.
		String messages = System.getProperty("messages", "0/AdMedia_V/Show/1/eof;1/Common/NetworkState/eof");
		for( String message : messages.split(";") )
			System.out.println("Native2Java(" + message + ") = " + main.Native2Java(message));
		// A second on the main looper runs what the messages marked 1 queued, before the SDK calls
		// below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		s3eGoogleAnalytics analytics = new s3eGoogleAnalytics();
		analytics.s3eGoogleAnalytics_Init("UA-00000000-1", "GunshipBattle");
		analytics.s3eGoogleAnalytics_Screen("MainMenu");
		analytics.s3eGoogleAnalytics_View();
		analytics.s3eGoogleAnalytics_Event("Battle", "Start", "Stage1");

		Qihoo qihoo = new Qihoo();
		qihoo.Init();
		qihoo.doSdkLogin(true);
		qihoo.doChinaMobilePay("gold50", "5", "gold50", true);
		qihoo.DKGameExit();

		controller.pause().stop().destroy();
	}
}
