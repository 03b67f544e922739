// Stand-in for the game's native side of the 360 extension: the native game would be handed
// these answers; here they are logged.
package com.galvano.gunship;

import android.util.Log;

public class GunshipQihoo
{
	static final String TAG = "GunshipQihoo";

	public static void native_OnPayment_CALLBACK(String result)
	{
		Log.d(TAG, "native_OnPayment_CALLBACK " + result);
	}

	public static void native_OnLogin_CALLBACK(String result)
	{
		Log.d(TAG, "native_OnLogin_CALLBACK " + result);
	}

	public static void native_OnExit_CALLBACK(String result)
	{
		Log.d(TAG, "native_OnExit_CALLBACK " + result);
	}
}
