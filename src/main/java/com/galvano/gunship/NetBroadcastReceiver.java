/*
 * Turns connectivity-change broadcasts into a 0 or 1 online flag and passes it to
 * Main.onNetworkState; Main registers it in onCreate and unregisters it in onDestroy.
 */
package com.galvano.gunship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetBroadcastReceiver extends BroadcastReceiver {
	 
     private Main m_main;
     
     /**
      * With this constructor m_main stays null, so the call in onReceive throws
      * NullPointerException, which the catch only logs.
      */
     public NetBroadcastReceiver() {
     }
     
     public NetBroadcastReceiver( Main main )
     {
    	 m_main = main;
     }
	private static final String TAG = "GS BROADCAST RECEIVER";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG,"onReceive() action=" + action);
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			try {
				 ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				 NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				 // A network type the device lacks yields null, which counts as disconnected; e.g.
				 // wifi connected with mobile null gives state 1.
				 NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				  
				 //mobile 와 wifi 모두 연결되어 있지 않다면 
				 int state = ( ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())) ? 0 : 1 );
				 
				 Log.d(TAG,"m_main.onNetworkState=" + state);
				 m_main.onNetworkState( state );
			} catch (Exception e) {
				Log.d(TAG, "Network_RevoltReceiver");
			}
		}

	}
}
