/*
 * Drives the Qihoo extension against stub SDKs whose answers live in static fields: Matrix.answer
 * for the 360 SDK, payResult or paid for each carrier. Each test starts the activity and calls
 * Init, then reads native callbacks from the GunshipQihoo log; @After resets every stub to a
 * failing answer so answers don't leak between tests.
 */
package com.galvano.gunship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;
import com.unicom.dcLoader.Utils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class QihooTest
{
	/**
	 * Any pay that fails answers an order whose every field is "0".
	 */
	static final String NOT_PAID = "native_OnPayment_CALLBACK {\"OrderId\":\"0\",\"OrderProductId\":\"0\",\"OrderPrice\":\"0\"}";

	/**
	 * A paid order has OrderId 123 and echoes the product id and price given to the pay call.
	 */
	static String paid(String productId, String price)
	{
		return "native_OnPayment_CALLBACK {\"OrderId\":\"123\",\"OrderProductId\":\"" + productId + "\",\"OrderPrice\":\"" + price + "\"}";
	}

	Qihoo qihoo = new Qihoo();

	@Before
	public void startAndInit()
	{
		MainTest.start();
		qihoo.Init();
	}

	@After
	public void notPaidAgain()
	{
		Matrix.answer = "{\"errno\":-1}";
		GameInterface.payResult = 2;
		Utils.payResult = 2;
		EgamePay.paid = false;
	}

	static List<String> callbacks()
	{
		return MainTest.logs("GunshipQihoo");
	}

	@Test
	public void loginAnswersFalseUntilSignedInThenAsksForTheUser()
	{
		List<Runnable> requests = new ArrayList<Runnable>();
		// AsyncTasks are put in this list instead of run, so the user request can be counted with
		// no network.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		qihoo.doSdkLogin(true);
		// With the default errno -1, login answers false and starts no request.
		assertEquals(Arrays.asList("native_OnLogin_CALLBACK false"), callbacks());
		assertTrue(requests.isEmpty());

		Matrix.answer = "{\"errno\":0}";
		qihoo.doSdkLogin(true);
		assertEquals(Arrays.asList("native_OnLogin_CALLBACK false", "native_OnLogin_CALLBACK false"), callbacks());

		Matrix.answer = "{\"errno\":0,\"data\":{\"access_token\":\"token\"}}";
		qihoo.doSdkLogin(true);
		assertEquals(Arrays.asList("native_OnLogin_CALLBACK false", "native_OnLogin_CALLBACK false", "native_OnLogin_CALLBACK true"), callbacks());
		// Only the signed-in login starts a request, and it answers true without waiting for it.
		assertEquals(1, requests.size());
	}

	@Test
	public void httpTaskHandsOnTheBodyNullOnFailureOrIsCancelled() throws Exception
	{
		final List<String> got = new ArrayList<String>();
		SdkHttpListener listener = new SdkHttpListener() {
			public void onResponse(String response) { got.add(response); }
			public void onCancelled() { got.add("cancelled"); }
		};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"id\":\"42\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/user/me.json";
		// The constructor ignores its context, so null serves.
		SdkHttpTask task = new SdkHttpTask(null);
		task.doGet(listener, url);
		// get waits only for the background read; onPostExecute is posted to the main looper, so
		// neither answer arrives until it is idled.
		task.get(10, TimeUnit.SECONDS);
		// With the server stopped the second GET can't connect, and doInBackground turns the
		// failure into null.
		server.stop(0);
		task = new SdkHttpTask(null);
		task.doGet(listener, url);
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("{\"id\":\"42\"}", null), got);

		// An executor that drops the task means it never starts, so cancel ends in onCancelled
		// alone.
		ShadowPausedAsyncTask.overrideExecutor(command -> {});
		task = new SdkHttpTask(null);
		task.doGet(listener, url);
		task.cancel(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("{\"id\":\"42\"}", null, "cancelled"), got);
	}

	@Test
	public void quitExitsUnlessTheDialogAnswers0()
	{
		qihoo.DKGameExit();
		assertEquals(Arrays.asList("native_OnExit_CALLBACK exit"), callbacks());

		// A dialog answer of which 0 leaves the game running and sends no callback.
		Matrix.answer = "{\"which\":0}";
		qihoo.DKGameExit();
		assertEquals(Arrays.asList("native_OnExit_CALLBACK exit"), callbacks());
	}

	@Test
	public void onlinePayAnswersTheOrder()
	{
		qihoo.doOnlinePay("p1", "0.99", "gold50", "u1", true);
		// Paid needs errno 0 and error_code 0; the first order, under errno -1, fails.
		Matrix.answer = "{\"errno\":0,\"error_code\":0}";
		qihoo.doOnlinePay("p2", "1.99", "gold100", "u1", true);
		assertEquals(Arrays.asList(NOT_PAID, paid("p2", "1.99")), callbacks());
	}

	@Test
	public void carrierPaysAnswerTheOrderForTheItemsEachKnows()
	{
		qihoo.doChinaMobilePay("p1", "1.00", "gold50", true);
		qihoo.doChinaUnicomPay("p2", "2.00", "gold100", true);
		qihoo.doChinaTelecomPay("p3", "3.00", "Newbie Package", true);

		// Seven answers for ten calls: the three p4 calls name items their carrier doesn't know
		// and send nothing, and a Unicom result of 3 counts as not paid.
		GameInterface.payResult = 1;
		Utils.payResult = 1;
		EgamePay.paid = true;
		qihoo.doChinaMobilePay("p1", "1.00", "Newbie Package", true);
		qihoo.doChinaUnicomPay("p2", "2.00", "gold50", true);
		qihoo.doChinaTelecomPay("p3", "3.00", "gold100", true);
		qihoo.doChinaMobilePay("p4", "4.00", "gold100", true);
		qihoo.doChinaUnicomPay("p4", "4.00", "gold250", true);
		qihoo.doChinaTelecomPay("p4", "4.00", "gold250", true);

		Utils.payResult = 3;
		qihoo.doChinaUnicomPay("p2", "2.00", "Newbie Package", true);
		assertEquals(Arrays.asList(NOT_PAID, NOT_PAID, NOT_PAID, paid("p1", "1.00"), paid("p2", "2.00"), paid("p3", "3.00"), NOT_PAID),
				callbacks());
	}

	@Test
	public void pauseResumeAndFiniReachTheSdks()
	{
		qihoo.onPause();
		qihoo.onResume();
		qihoo.Fini();
		assertTrue(MainTest.logged("Unipay", "onResume"));
		assertTrue(MainTest.logged("EgameAgent", "onPause"));
		assertTrue(MainTest.logged("Matrix", "destroy"));
	}
}
