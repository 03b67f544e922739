// Stand-in for China Telecom's Egame statistics agent: it only logs the activity's pause and resume.
package cn.egame.terminal.sdk.log;

import android.app.Activity;
import android.util.Log;

public class EgameAgent
{
	static final String TAG = "EgameAgent";

	public static void onPause(Activity activity)
	{
		Log.d(TAG, "onPause");
	}

	public static void onResume(Activity activity)
	{
		Log.d(TAG, "onResume");
	}
}
