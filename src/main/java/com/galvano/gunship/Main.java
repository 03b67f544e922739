/*
 * Bridges a native game layer to Android: native code calls Native2Java with slash-separated
 * messages, and parseMessage turns each into a token list that it either hands to the
 * ActivityManager at once or queues for a one-second timer running on the main thread. Lifecycle
 * callbacks are forwarded to the same ActivityManager after the framework call, each wrapped so an
 * exception is only logged. When activityManager.IsChina() returns false, onCreate binds the
 * in-app billing service and registers a purchase-update receiver, then registers a connectivity
 * receiver that feeds onNetworkState. onDestroy undoes the receivers, the binding and the timer
 * before forwarding.
 */
package com.galvano.gunship;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class Main extends LoaderActivity
{
	/**
	 * Set in onCreate; ShareSNS, GotoWebSite and GetIMSI go through this static reference rather
	 * than this, so it points to the most recently created instance.
	 */
	public static Main m_Activity = null; 
	ActivityManager activityManager;	
	static final String TAG = "GUNSHIP JNI";
	/**
	 * Counts timer ticks, one per second, and is static, so it keeps counting across activity
	 * recreation.
	 */
	static int _1sec = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		try {
			super.onCreate(savedInstanceState);
			m_Activity = this;
			// Starts the timer loop: the first message runs timer_1sec immediately and each run
			// schedules the next.
			timer_handler.sendEmptyMessage(0);
			activityManager = new ActivityManager();
			activityManager.SetActivity(this);
			activityManager.Make();
			activityManager.onCreate(savedInstanceState);
			if( activityManager.IsChina() == false )
			{
				InAppBillingBindService();
			}
			register_NetBroadcastReceiver();
		} catch (Exception e) { 
			Log.d(TAG,"onCreate failed!");
		}
	}
	
	@Override
	protected void onStart() { 
		try {
			super.onStart();
			activityManager.onStart();
		} catch (Exception e) { 
			Log.d(TAG,"onStart failed!");
		}
	}
	
	@Override
	protected void onResume() {
		try {
		    super.onResume();
		    activityManager.onResume();
		} catch (Exception e) { 
			Log.d(TAG,"onResume failed!");
		}
	}
	
	@Override
	protected void onPause() { 
		try {
			super.onPause();
			activityManager.onPause();
		} catch (Exception e) { 
			Log.d(TAG,"onPause failed!");
		}
	}
	
	@Override
	protected void onStop() { 
		try {
			super.onStop();
			activityManager.onStop();
		} catch (Exception e) { 
			Log.d(TAG,"onStop failed!");
		}
	}
	
	@Override
	protected void onRestart() { 
		try {
			super.onRestart();
			activityManager.onRestart();
		} catch (Exception e) { 
			Log.d(TAG,"onRestart failed!");
		}
	}
	
	@Override
	protected void onDestroy() { 
		try {
			if( m_BroadcastReceiver != null )
				unregisterReceiver(m_BroadcastReceiver);
			
			if( m_NetBroadcastReceiver != null )
				unregisterReceiver(m_NetBroadcastReceiver);
			
			// Unbinds only when bindService reported success, since unbinding a connection that
			// was never bound throws IllegalArgumentException.
			if( bindResult )
				getApplicationContext().unbindService(mServiceConn);
			
			// Stops the self-rescheduling timer so no tick runs against a destroyed activity.
			timer_handler.removeCallbacksAndMessages(null);
			
			activityManager.onDestroy();
			super.onDestroy();
		} catch (Exception e) { 
			Log.d(TAG,"onDestroy failed!");
		}
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			activityManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) { 
			Log.d(TAG,"onActivityResult failed!");
		}
	}
	

	private void timer_1sec()
	{
		_1sec++;
		
		// Queued messages are delivered in arrival order and the whole list is then cleared, even
		// if delivery stopped on an exception, so a failing message is dropped rather than
		// retried.
		if( ! async_messages.isEmpty() )
		{
			parseAsyncMessages();
			async_messages.clear();
		}
	}
	
	/**
	 * Created during field initialisation, so it uses the looper of the thread constructing the
	 * activity, and handleMessage runs on that thread.
	 */
	private Handler timer_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			timer_1sec();
			
			// Rescheduling after the work makes each interval one second plus the work's duration.
			timer_handler.sendEmptyMessageDelayed(0, 1000);
		}
	};
	
	/**
	 * Copies the first 10 bytes and adds 1 to each, wrapping within the byte range, e.g. {0, 5,
	 * 127, ...} becomes {1, 6, -128, ...}; input shorter than 10 bytes makes System.arraycopy
	 * throw IndexOutOfBoundsException to the caller.
	 */
	public byte[] Native2Java_Bytes( byte[] data ) 
	{
		int len = 10;
		byte[] newdata = new byte[len];
		System.arraycopy(data, 0, newdata, 0, len);
		for( int i = 0; i < len; i++ ) newdata[i] += 1;
		return newdata;
	}
	
	public String Native2Java( String msg ) 
	{
		return parseMessage( msg );		
	}
	
	/**
	 * The first token is the call type and the rest form the argument list; an "eof" token is kept
	 * in the list but stops reading. For "0/get/name/eof" the list [get, name, eof] goes to
	 * onCppMessage synchronously and its result is returned; for "1/buy/item/eof" the list is
	 * queued and "" is returned. A non-numeric first token, or a message with only a call type,
	 * yields "".
	 */
	protected String parseMessage( final String msg )
	{
		String result = "";
		
		try
		{
			List<String> rets = new ArrayList<String>();		
			// StringTokenizer skips empty tokens, so "0//a" gives the same list as "0/a".
			StringTokenizer st = new StringTokenizer(msg,"/");
			int call_type = 0;
			boolean first = true;
			
			while( st.hasMoreTokens() ) {
				String val = st.nextToken();
				if( first == true ) {
					call_type = Integer.parseInt(val);
					first = false;
				}else{
					rets.add(val);
				}
				if( val.equals("eof") == true ) 
					break;
			}
					
			if( rets.isEmpty() == true )
				return result;
			
			if( call_type == 0 )
				return activityManager.onCppMessage(rets);
			else
				async_messages.add( rets );
		}
		catch( Exception e ) 
		{
			Log.d(TAG,"parseMessage failed!");
		}
		return result;
	}
	
	protected void parseAsyncMessages()
	{
		try
		{
			// The return values of onCppMessage are discarded for queued calls, and an exception
			// ends the loop at the failing list.
			for( List<String> rets : async_messages ) {
				activityManager.onCppMessage(rets);
			}
		}
		catch( Exception e )
		{
			Log.d(TAG,"parseAsyncMessages failed!");
		}
	}
	
	/**
	 * Filled by parseMessage for any nonzero call type and drained by timer_1sec.
	 */
	public List<List<String>> async_messages = new ArrayList<List<String>>();
	/**
	 * Returns 0 for null, empty or non-integer text, e.g. "12" gives 12 and "1.5" gives 0.
	 */
	int string2i( String value )
	{
		int out = 0;
		try { 
			out = Integer.valueOf( value );
		} catch (Exception e) { 
		}
		return out;
	}
	
	/**
	 * Falls back to 0.0 on unparsable text, the same way string2i falls back to 0.
	 */
	float string2f( String value )
	{
		float out = 0.0f;
		try { 
			out = Float.valueOf( value );
		} catch (Exception e) { 
		}
		return out;
	}
	
	String i2string( int value )
	{
		return Integer.toString(value);
	}
	 
	String l2string( long value )
	{
		return Long.toString(value);
	}
	
	String f2string( float value )
	{
		return Float.toString(value);
	}
	
	/**
	 * Joins model, device and product with "/", the same separator parseMessage splits on.
	 */
	String GetDeviceInfo()
	{
		String info = "";
		
		info += Build.MODEL + "/";
		info += Build.DEVICE + "/";
		info += Build.PRODUCT;
		
		return info;
	}
	
	/**
	 * Opens the system share chooser with the message plus a fixed store link appended; any
	 * failure, such as no activity handling the intent, is swallowed.
	 */
	public void ShareSNS( String msg )
	{
		try
		{   
			Intent intent;
			
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
			intent.putExtra(Intent.EXTRA_TEXT, msg  + " - https://play.google.com/store/apps/details?id=com.theonegames.gunshipbattle");
			m_Activity.startActivity(Intent.createChooser(intent, "GUNSHIP BATTLE"));
		}
		catch( Exception e )
		{
			
		}
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW for it; a failure to start one is
	 * swallowed.
	 */
	public void GotoWebSite( String url )
	{
		try
		{
			Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
			m_Activity.startActivity(i);
		}
		catch( Exception e )
		{
			
		}
	}
	
	// Billing
	 private IInAppBillingService mService;
	 private ServiceConnection mServiceConn;
	 private boolean bindResult = false;
	
	/**
	 * Builds the billing connection before onCreate can bind it; mService becomes non-null on
	 * connect and null again on disconnect, and GetPurchases returns "" while it is null.
	 */
	protected Main()
	{
		mService = null;
    	
    	mServiceConn = new ServiceConnection() {
    	   @Override
    	   public void onServiceDisconnected(ComponentName name) 
    	   {    	      
    	    	mService = null;
    	    	Log.d(TAG,"onServiceDisconnected");
    	   }

    	   @Override
    	   public void onServiceConnected(ComponentName name, 
    	      IBinder service) 
    	   {
    		    mService = IInAppBillingService.Stub.asInterface(service);
    		    Log.d(TAG,"onServiceConnected");
    	   }
    	};
	}

	/**
	 * Binds through the application context with the store package set explicitly; bindResult
	 * records whether the bind was accepted and decides whether onDestroy unbinds. The
	 * purchase-update receiver is registered even when binding failed.
	 */
	public void InAppBillingBindService()
	{
		Context appContext = getApplicationContext();
		try
		{
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			bindResult = appContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}   	
		catch( Exception e )
		{
		    	
		}
			
		register_BroadcastReceiver();
			
		Log.d(TAG,"bindService - return " + String.valueOf(bindResult));
	}
	    
	/**
	 * Non-null only after register_BroadcastReceiver, which onDestroy checks before unregistering.
	 */
	private BroadcastReceiver m_BroadcastReceiver = null;
    final String PURCHASES_UPDATE = "com.android.vending.billing.PURCHASES_UPDATE";  

	public void register_BroadcastReceiver()
	{	        
		Log.d(TAG,"register_BroadcastReceiver");
	    
		IntentFilter intentFilter = new IntentFilter(PURCHASES_UPDATE);
	    
	    m_BroadcastReceiver = new IabBroadcastReceiver(this);
	    this.registerReceiver(m_BroadcastReceiver, intentFilter);
	}
	
	private BroadcastReceiver m_NetBroadcastReceiver = null;
	final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";  	    
	
	public void register_NetBroadcastReceiver()
	{	        
		Log.d(TAG,"register_NetBroadcastReceiver");
		
		IntentFilter intentFilter = new IntentFilter(CONNECTIVITY_CHANGE);
	        
	    m_NetBroadcastReceiver = new NetBroadcastReceiver(this);
	    this.registerReceiver(m_NetBroadcastReceiver, intentFilter);	        
	}
	
	/**
	 * Any state other than 1 counts as offline.
	 */
	public void onNetworkState( int state )
	{
		boolean is_on = (state == 1);
		Log.d(TAG,"onNetworkState : " + is_on);
		DA_Common.getInstance().SetNetworkState(is_on);		
	}
	
	/**
	 * Needs a successful bind and a connected service. Queries owned in-app items with billing API
	 * version 3 and a null continuation token, so only the first page is read. If purchase data
	 * exists, the first purchase's token is consumed and SKUs are reported only when the consume
	 * returns 0; with no purchase data the owned SKUs are reported directly. SKUs are joined with
	 * ", ", e.g. [gem_10, gem_50] becomes "gem_10, gem_50"; each failure path returns "".
	 */
	public String GetPurchases( String length)
	{ 
		String return_value = "";
														
		if( bindResult == false )
			return return_value;
		
		if( mService == null )
			return return_value;
		
	    Bundle ownedItems = null;
                    	    
	    try 
	    { 
	    	ownedItems = mService.getPurchases( 3, this.getPackageName(), "inapp", null ); 
	    	Log.d(TAG,"getPurchases() - success return Bundle");
	    }
	    catch (RemoteException e) 
	    {
	    	Log.d(TAG,"getPurchases() - fail!");
	    	return return_value;
	    }
	    
	    // A response code of 0 means success; any other code ends the query with "".
	    int response = ownedItems.getInt("RESPONSE_CODE");    	    
	    Log.d(TAG,"getPurchases() - \"RESPONSE_CODE\" return " + String.valueOf(response));

	    if( response != 0 )
			return return_value;
	    
	    ArrayList<String> ownedSkus = null;
	    ArrayList<String> purchaseDataList = null;
	    ArrayList<String> resultSkus = null;
	            
	    ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	    purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	    ownedItems.getString("INAPP_CONTINUATION_TOKEN");  
	    
	    
	    Log.d(TAG,"getPurchases() - \"INAPP_PURCHASE_ITEM_LIST\" return " + ownedSkus.toString());	
	    Log.d(TAG,"getPurchases() - \"INAPP_PURCHASE_DATA_LIST\" return " + purchaseDataList.toString());	    
	    
		//[ purchaseToken ] PARSE
		if( purchaseDataList.size() > 0 )
		{
			String STRToken = null;
			// The list's toString joins the purchase JSON objects as "[{...}, {...}]", which
			// GetJsonString parses as a JSON array.
			STRToken = GetJsonString( purchaseDataList.toString() );
			Log.d(TAG,"TOKEN = [ "+STRToken+" ]");
			int consumeResponse = -1;
			boolean isConsume = false;
			
			try
			{
				consumeResponse = mService.consumePurchase(3, this.getPackageName(),STRToken);
				isConsume = ( consumeResponse == 0 );
				Log.d(TAG,"consumePurchase() - return[ "+consumeResponse+" ] : " + (isConsume ? "success" : "failed"));
			}
			
		    catch (RemoteException e) 
		    {
		    	Log.d(TAG,"consumePurchase() - fail!");
		    	return return_value;
		    }
		    if( isConsume )
		    {
		    	resultSkus = ownedSkus;
		    }
		}              
		else
		{			
			resultSkus = ownedSkus;
		}
		// a failed consume leaves no SKUs to report
		if( resultSkus != null && resultSkus.size() > 0 )
		{				
			// Drops the brackets that ArrayList.toString adds.
			return_value = resultSkus.toString().substring(1,(resultSkus.toString().length()-1));			
			Log.d(TAG,"return = " + return_value + " - ok");
		}
		else
		{
			return_value = "";
		}
		return return_value;
	}
    
		public String GetIMSI(String str) {
		// Reads the subscriber ID from TelephonyManager, logs it and returns it in place of the
		// argument.
		TelephonyManager telephonyManager = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		str = telephonyManager.getSubscriberId();
		Log.d(TAG,"GetIMSI = "+str);
		return str;
	}
	

	// purchaseToken Json String Parser
	public String GetJsonString( String inputItem )
	{
		Log.d(TAG,"Json String Parser");
		
		String itemToken = null;
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(inputItem);		
		JsonArray convertArray = element.getAsJsonArray();
		// Only the first array element is read.
		JsonObject jObj = convertArray.get(0).getAsJsonObject();
		itemToken = jObj.get("purchaseToken").toString();       
		// strip the surrounding quotes of the JSON string value
		return itemToken.substring(1,itemToken.length()-1);
	}
		
	/**
	 * Kills the process at once, so onPause, onStop and onDestroy do not run and the receivers and
	 * billing binding end with the process.
	 */
	public void JavaExit( String str )
	{
		Log.d(TAG,"JavaExit");
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
