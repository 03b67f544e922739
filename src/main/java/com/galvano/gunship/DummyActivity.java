/*
 * Base of the modules an ActivityManager drives: every callback does nothing and onCppMessage
 * answers null, so a subclass overrides just what it handles and passes other messages on.
 */
package com.galvano.gunship;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public abstract class DummyActivity
{
	static final boolean D = true;

	Main main_activity = null;

	public void onCreate(Bundle savedInstanceState) {}

	public void onStart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onRestart() {}

	public void onDestroy() {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public String onCppMessage( List<String> message )
	{
		return null;
	}
}
