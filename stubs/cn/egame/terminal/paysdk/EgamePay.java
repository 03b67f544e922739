// Stand-in for China Telecom's Egame payment SDK: each pay answers at once, not paid (payFailed).
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay
{
	static final String TAG = "EgamePay";

	// only a test sets a paid answer
	public static boolean paid = false;

	public static void init(Activity activity)
	{
		Log.d(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> tools, EgamePayListener listener)
	{
		Log.d(TAG, "pay " + tools.get("toolsAlias"));
		if (paid)
			listener.paySuccess(tools);
		else
			listener.payFailed(tools, -1);
	}
}
