// Stand-in for the 360 game SDK: the activity its screens (sign-in, pay, exit dialog) run in.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity
{
}
