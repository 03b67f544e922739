// Stand-in for the 360 game SDK: no 360 screen is shown; each request is answered at once with
// one JSON answer, by default not signed in, not paid (and the exit dialog exits).
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix
{
	static final String TAG = "Matrix";

	// only a test sets another answer
	public static String answer = "{\"errno\":-1}";

	public static void init(Activity activity)
	{
		Log.d(TAG, "init");
	}

	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback)
	{
		invokeActivity(activity, intent, callback);
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback)
	{
		Log.d(TAG, "function_code " + intent.getIntExtra("function_code", 0) + " answers " + answer);
		callback.onFinished(answer);
	}

	public static void destroy(Activity activity)
	{
		Log.d(TAG, "destroy");
	}
}
