package com.galvano.gunship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Told of PURCHASES_UPDATE; the game collects the purchases with its next GetPurchases.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

	public IabBroadcastReceiver( Main main )
	{
	}
	private static final String TAG = "GS IAB RECEIVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG,"onReceive() action=" + intent.getAction());
	}
}
