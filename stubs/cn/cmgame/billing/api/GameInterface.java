// Stand-in for China Mobile's game billing SDK: each pay answers at once, not paid (code 2).
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface
{
	static final String TAG = "GameInterface";

	// only a test sets another answer (1 is paid)
	public static int payResult = 2;

	public interface IPayCallback
	{
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity)
	{
		Log.d(TAG, "initializeApp");
	}

	public static void doBilling(Activity activity, boolean isUseSdkUI, boolean isRepeated, String billingIndex, String cpParam, IPayCallback callback)
	{
		Log.d(TAG, "doBilling " + billingIndex);
		callback.onResult(payResult, billingIndex, null);
	}
}
