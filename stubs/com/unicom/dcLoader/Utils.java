// Stand-in for China Unicom's payment SDK: each pay answers at once, not paid (code 2).
package com.unicom.dcLoader;

import android.app.Activity;
import android.util.Log;

public class Utils
{
	static final String TAG = "Unipay";

	private static Utils instance = null;

	// only a test sets another answer (1 is paid, 3 cancelled)
	public static int payResult = 2;

	public interface UnipayPayResultListener
	{
		void PayResult(String spCode, int returnCode, int resultCode, String Reserver);
	}

	public static Utils getInstances()
	{
		if (instance == null)
			instance = new Utils();
		return instance;
	}

	public void pay(Activity activity, String code, UnipayPayResultListener listener)
	{
		Log.d(TAG, "pay " + code);
		listener.PayResult(code, payResult, 0, "");
	}

	public void onPause(Activity activity)
	{
		Log.d(TAG, "onPause");
	}

	public void onResume(Activity activity)
	{
		Log.d(TAG, "onResume");
	}
}
