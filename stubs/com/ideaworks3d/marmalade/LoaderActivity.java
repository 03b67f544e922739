// Stand-in for the Marmalade engine's loader activity, which would load and run the native game.
// Here it only becomes the current activity that LoaderAPI hands out.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;

public class LoaderActivity extends Activity
{
	static LoaderActivity m_Activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Activity = this;
	}
}
