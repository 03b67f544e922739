/*
 * Keeps the connectivity flag the native game asks for through onCppMessage, behind one shared
 * instance; it starts true and changes only through SetNetworkState.
 */
package com.galvano.gunship;

import android.util.Log;

import java.util.List;

public final class DA_Common extends DummyActivity
{
	private static DA_Common instance = null;

	private boolean network_state = true;

	public static DA_Common getInstance()
	{
		if( instance == null )
			instance = new DA_Common();
		return instance;
	}

	public void SetNetworkState( boolean is_on )
	{
		if(D) Log.d(TAG, "SetNetworkState : " + is_on);
		network_state = is_on;
	}

	/**
	 * Answers "Common/NetworkState" with 1 (connected) or 0; null to anything else.
	 */
	public String onCppMessage( List<String> message )
	{
		// The message needs at least two parts; a shorter one throws here.
		if( message.get(0).equals("Common") && message.get(1).equals("NetworkState") )
			return network_state ? "1" : "0";
		return null;
	}

	static final String TAG = "GUNSHIP COMMON";
}
