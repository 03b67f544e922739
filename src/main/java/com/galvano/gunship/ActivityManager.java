/*
 * Fans the activity's lifecycle callbacks and the native game's messages out to a list of modules,
 * in the order Make added them. SetActivity must come before Make, since Add copies the activity
 * into each module when it is added and never again. A message goes to one module after another
 * until one answers non-null.
 */
package com.galvano.gunship;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityManager
{
	private Main main_activity = null;
	private List<DummyActivity> activities = new ArrayList<DummyActivity>();

	public void SetActivity( Main activity )
	{
		main_activity = activity;
	}

	public void Make()
	{
		Add( DA_Common.getInstance() );
		Add( DA_Analytics.getInstance() );
		Add( new DA_MediavAd() );
	}

	void Add( DummyActivity activity )
	{
		// DA_Common and DA_Analytics are single shared instances, so a later manager's Add
		// repoints them at its own activity.
		activity.main_activity = main_activity;
		activities.add( activity );
	}

	public void onCreate(Bundle savedInstanceState) { for( DummyActivity a : activities ) a.onCreate(savedInstanceState); }

	public void onStart() { for( DummyActivity a : activities ) a.onStart(); }

	public void onResume() { for( DummyActivity a : activities ) a.onResume(); }

	public void onPause() { for( DummyActivity a : activities ) a.onPause(); }

	public void onStop() { for( DummyActivity a : activities ) a.onStop(); }

	public void onRestart() { for( DummyActivity a : activities ) a.onRestart(); }

	public void onDestroy() { for( DummyActivity a : activities ) a.onDestroy(); }

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for( DummyActivity a : activities ) a.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The first module that answers the message gives the result; null when none does.
	 */
	public String onCppMessage( List<String> message )
	{
		for( DummyActivity a : activities ) {
			String result = a.onCppMessage(message);
			if( result != null )
				return result;
		}
		return null;
	}

	// Google Play billing is not bound in China
	public boolean IsChina()
	{
		// A locale with no country, such as plain zh, gives an empty string here and so false.
		return Locale.getDefault().getCountry().equals("CN");
	}
}
