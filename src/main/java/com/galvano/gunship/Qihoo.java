/*
 * Bridges the game to several Android payment and account SDKs. Each pay method records the
 * product id and price, maps an item title to that SDK's product code, starts the purchase and
 * later reports the outcome to GunshipQihoo.native_OnPayment_CALLBACK as a small JSON string.
 * Login and quit go through Matrix with ContainerActivity intents. The access token and fetched
 * user id are kept in fields that doOnlinePay sends later. Init sets up three SDKs, onPause and
 * onResume forward lifecycle events to two others, and Fini releases Matrix.
 */
package com.galvano.gunship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Qihoo {
  static final String TAG = "GUNSHIP Qihoo";
  protected static boolean isAccessTokenValid = true;
  protected static boolean isQTValid = true;
  /**
   * Product id and price of the latest purchase request. Every pay method overwrites them, and the
   * result callbacks read them only when the result arrives, so starting a second purchase before
   * the first reports changes what the first reports.
   */
  private String m_ProductId;
  private String m_Price;
  /**
   * User id from the user-info request. It is cleared on each non-cancelled login result and
   * filled asynchronously by getUserInfo, so it can still be null when doOnlinePay sends it.
   */
  private String m_Qid;
  /**
   * Set only when an offline-capable login reports mode "offline", and reset by doSdkLogin and by
   * each online login result. It is also sent as the support_offline extra of the login intent.
   */
  private boolean mIsInOffline = false;
  /**
   * When true, doSdkLogin uses mLoginCallbackSupportOffline instead of mLoginCallback.
   */
  private boolean mIsEnableOffline = false;

   /**
    * getUserInfo appends the access token and the requested fields to this base.
    */
   private static final String QIHOO_API_URL = "https://openapi.360.cn/user/me.json?";

  /**
   * Sets up Matrix, GameInterface and EgamePay against the LoaderAPI activity. The Utils pay SDK
   * used by doChinaUnicomPay is not set up here.
   */
  public void Init() {
    Log.d(TAG, "Qihoo Init");

    //Config the SDK

    Matrix.init(LoaderAPI.getActivity());

    GameInterface.initializeApp(LoaderAPI.getActivity());
    
    EgamePay.init(LoaderAPI.getActivity());
  }

	/**
	 * Starts a GameInterface billing for "gold50" (index "001") or "Newbie Package" ("002"); any
	 * other title starts nothing, so no payment callback follows. It returns 0 at once, and the
	 * result arrives later in payCallback.
	 */
	public int doChinaMobilePay(String itemId, String price, String itemTitle, boolean isBilling) {
		m_ProductId = itemId;
		m_Price = price;
		
		final GameInterface.IPayCallback payCallback= new GameInterface.IPayCallback() {

			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				
		    Log.d(TAG, "GameInterface.IPayCallback payCallback onResult " + resultCode + " ItemId=" + m_ProductId);
		    
		    try {
			    JSONObject json = new JSONObject();
			    // Only codes 1 and 2 reach the native side; any other code is just logged, so the
			    // game gets no payment result for it.
			    switch (resultCode) {
			      case 1 :					
			        Log.d(TAG, "BillingResult.SUCCESS");
			        // A success reports the fixed OrderId "123" with the stored product id and
			        // price; a failure reports "0" in all three fields.
			        json.put("OrderId", "123");
			        json.put("OrderProductId", m_ProductId);
			        json.put("OrderPrice", m_Price);
		        	Log.d(TAG, "onPaymentSuccess " + json.toString());
			        GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
			        break;
			      case 2 :
			        Log.d(TAG, "BillingResult.FAILED");
			        json.put("OrderId", "0");
			        json.put("OrderProductId", "0");
			        json.put("OrderPrice", "0");
			        
			        GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
			        break;
			        
			      default :
			        Log.d(TAG, "BillingResult default");
			    }
		    } catch (Exception e) {}
			}
		};
		
		// Titles are matched exactly and case-sensitively, and a null itemTitle throws
		// NullPointerException here.
		if (itemTitle.equals("gold50")){
			Log.d(TAG, "gold50");
			GameInterface.doBilling(LoaderAPI.getActivity(), true, isBilling, "001", null, payCallback);
		} else if (itemTitle.equals("Newbie Package")){
			Log.d(TAG, "Newbie Package");
			GameInterface.doBilling(LoaderAPI.getActivity(), true, isBilling, "002", null, payCallback);
			
		}

    Log.d(TAG, "doChinaMobilePay itemTitle="+itemTitle);

		return 0;
	}
	
	
	/**
	 * Same flow as doChinaMobilePay, but through the Utils pay SDK, which maps "gold50", "gold100"
	 * and "Newbie Package" to codes "001", "002" and "003".
	 */
	public int doChinaUnicomPay(String itemId, String price, String itemTitle, boolean isBilling) {
		m_ProductId = itemId;
		m_Price = price;
		
		
		Utils.UnipayPayResultListener  mListener = new Utils.UnipayPayResultListener() {

            @Override
            public void PayResult(String spCode, int returnCode,
                    int resultCode, String Reserver) {
               
            	Log.d(TAG, "UnipayPayResultListener payCallback onResult " + returnCode + " ItemId=" + m_ProductId);
    		    
    		    try {
    			    JSONObject json = new JSONObject();
    			    // The outcome is read from returnCode, not resultCode. Code 1 reports success,
    			    // 2 and 3 (failure and cancel) both report the all-"0" JSON, and other codes
    			    // are only logged.
    			    switch (returnCode) {
    			      case 1 :					
    			        Log.d(TAG, "BillingResult.SUCCESS");
    			        json.put("OrderId", "123");
    			        json.put("OrderProductId", m_ProductId);
    			        json.put("OrderPrice", m_Price);
    		        	Log.d(TAG, "onPaymentSuccess " + json.toString());
    			        GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
    			        break;
    			      case 2 :
    			        Log.d(TAG, "BillingResult.FAILED");
    			        json.put("OrderId", "0");
    			        json.put("OrderProductId", "0");
    			        json.put("OrderPrice", "0");
    			        
    			        GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
    			        break;
    			      case 3 :
      			        Log.d(TAG, "BillingResult.CANCEL");
      			        json.put("OrderId", "0");
      			        json.put("OrderProductId", "0");
      			        json.put("OrderPrice", "0");
      			        
      			        GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
      			        break;
    			        
    			      default :
    			        Log.d(TAG, "BillingResult default");
    			    }
    		    } catch (Exception e) {}
            }     
        };
		
		if (itemTitle.equals("gold50")){
			Log.d(TAG, "gold50");
	        Utils.getInstances().pay(LoaderAPI.getActivity(), "001", mListener);            
		} else if (itemTitle.equals("gold100")){
			Log.d(TAG, "gold100");
	        Utils.getInstances().pay(LoaderAPI.getActivity(), "002", mListener); 
		}else if (itemTitle.equals("Newbie Package")){
			Log.d(TAG, "Newbie Package");
	        Utils.getInstances().pay(LoaderAPI.getActivity(), "003", mListener); 
			
		}

    Log.d(TAG, "doChinaUnicomPay itemTitle="+itemTitle);

		return 0;
	}


	/**
	 * Starts an EgamePay purchase described by a toolsAlias/toolsName map: "gold50" is TOOL1,
	 * "gold100" TOOL2 and "Newbie Package" TOOL3. Each of the three listener outcomes reaches the
	 * native side.
	 */
	public int doChinaTelecomPay(String itemId, String price, String itemTitle, boolean isBilling) {
		m_ProductId = itemId;
		m_Price = price;
		
		EgamePayListener payListener = new EgamePayListener() {
			
			@Override
			public void paySuccess(Map<String, String> params) {

				try {
				    JSONObject json = new JSONObject();
				    Log.d(TAG, "BillingResult.SUCCESS");
				    json.put("OrderId", "123");
				    json.put("OrderProductId", m_ProductId);
				    json.put("OrderPrice", m_Price);
			    	Log.d(TAG, "onPaymentSuccess " + json.toString());
				    GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
				} catch (Exception e) {}
				
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				
			    try {
				    JSONObject json = new JSONObject();
				    Log.d(TAG, "BillingResult.FAILED, errorInt : " + errorInt);
				    json.put("OrderId", "0");
				    json.put("OrderProductId", "0");
				    json.put("OrderPrice", "0");
				    
				    GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
			    } catch (Exception e) {}
			}
			
			// A cancel is reported exactly like a failure, so the game cannot tell the two apart.
			@Override
			public void payCancel(Map<String, String> params) {

			    try {
				    JSONObject json = new JSONObject();
				    Log.d(TAG, "BillingResult.FAILED");
				    json.put("OrderId", "0");
				    json.put("OrderProductId", "0");
				    json.put("OrderPrice", "0");
				    
				    GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
			    } catch (Exception e) {}
				
			}
		};
		
		if (itemTitle.equals("gold50")){
			Log.d(TAG, "gold50");
			Map<String, String>tools = new HashMap<String,String>();
			tools.put("toolsAlias", "TOOL1");
			tools.put("toolsName", "gold50");
			EgamePay.pay(LoaderAPI.getActivity(), tools, payListener);
		} else if (itemTitle.equals("gold100")){
			Log.d(TAG, "gold100");
			Map<String, String>tools = new HashMap<String,String>();
			tools.put("toolsAlias", "TOOL2");
			tools.put("toolsName", "gold100");
			EgamePay.pay(LoaderAPI.getActivity(), tools, payListener);		
			
		} else if (itemTitle.equals("Newbie Package")){
			Log.d(TAG, "Newbie Package");
			Map<String, String>tools = new HashMap<String,String>();
			tools.put("toolsAlias", "TOOL3");
			tools.put("toolsName", "Newbie Package");
			EgamePay.pay(LoaderAPI.getActivity(), tools, payListener);

		}

    Log.d(TAG, "doChinaTelecomPay itemTitle="+itemTitle);

		return 0;
	}



	/**
	 * Opens the Matrix login screen after clearing mIsInOffline. The result goes to
	 * mLoginCallback, or to mLoginCallbackSupportOffline when offline support is enabled.
	 */
	public void doSdkLogin(boolean isLandScape) {
    mIsInOffline = false;
    Intent loginIntent = getLoginIntent(isLandScape);
    //invoke the 360 login
    IDispatcherCallback tempCallback = mLoginCallback;
    if (mIsEnableOffline) {
      // fetch token & switch login allow offline mode
      tempCallback = mLoginCallbackSupportOffline;
    }
    Matrix.execute(LoaderAPI.getActivity(), loginIntent, tempCallback);
  }

  /**
   * Opens the Matrix quit dialog; mQuitCallback decides from its result whether the game exits.
   */
  public void doSdkQuit(boolean isLandScape) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("screen_orientation", isLandScape);
    bundle.putInt("function_code", 2050);
    Intent mIntent = new Intent(LoaderAPI.getActivity(), ContainerActivity.class);
    mIntent.putExtras(bundle);
    Matrix.invokeActivity(LoaderAPI.getActivity(), mIntent, mQuitCallback);
  }

  private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

    public void onFinished(String data) {
      try {
        JSONObject jsonRes = new JSONObject(data);
        // A which of 0 keeps the game running. Any other value, including a missing key (read as
        // -1), tells the native side to exit. Data that is not JSON only prints a stack trace, so
        // the game does not exit.
        int which = jsonRes.optInt("which", -1);
        switch (which) {
          case 0: {
            break;
          }
          case -1:
          default: {
            GunshipQihoo.native_OnExit_CALLBACK("exit");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  
  /**
   * Token from the last successful login. It is cleared at the start of each non-cancelled login
   * result and sent both in the user-info request and by doOnlinePay.
   */
  protected String mAccessToken = null;
  private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

    @Override
    public void onFinished(String data) {
      // A cancelled login reports "false" and leaves the previous token and user id as they were.
      boolean cancel = isCancelLogin(data);
      if (cancel) {
        Log.d(TAG, "Cancel Login");
        GunshipQihoo.native_OnLogin_CALLBACK("false");
        return;
      }
      // Clearing these first means a parse failure or an empty token below leaves no credentials
      // from an earlier login.
      mIsInOffline = false;
      m_Qid = null;
      mAccessToken = null;
      try {
        JSONObject jsonRes = new JSONObject(data);
        JSONObject objData = jsonRes.getJSONObject("data");
        mAccessToken = objData.getString("access_token");
        if (!TextUtils.isEmpty(mAccessToken)) {
          Log.d(TAG, "Login Success");
          // The user-info request is asynchronous, so the native side hears "true" before m_Qid is
          // filled.
          getUserInfo();
          GunshipQihoo.native_OnLogin_CALLBACK("true");
        } else {
          Log.d(TAG, "AccessToken is Invalid");
          GunshipQihoo.native_OnLogin_CALLBACK("false");
        }
      } catch (Exception e) {
        // AccessToken is Invalid
        GunshipQihoo.native_OnLogin_CALLBACK("false");
      }
    }
  };
  
  /**
   * Treats the result as cancelled when errno is -1 or absent; for example {"errno":0} is not a
   * cancel. Data that is not valid JSON counts as not cancelled and then fails in the caller's own
   * parse.
   */
  private boolean isCancelLogin(String data) {
    boolean cancelLogin = false;
    try {
      JSONObject jsonRes = new JSONObject(data);
      int errno = jsonRes.optInt("errno", -1);
      if (-1 == errno) {
        cancelLogin = true;
      }
    } catch (Exception e) {
    }
    return cancelLogin;
  }
  
  /**
   * In-flight user-info request, kept so that a new login can cancel the previous one. It is
   * cleared when a response parses or the request is cancelled.
   */
  private SdkHttpTask sSdkHttpTask;
  // get user info from server
  private void getUserInfo() {
    String url = QIHOO_API_URL + "access_token=" + mAccessToken + "&fields=id,name";
    // Only one user-info request stays alive: an earlier one that is still held gets cancel(true)
    // before the new one starts.
    if (sSdkHttpTask != null) {
      sSdkHttpTask.cancel(true);
    }
    sSdkHttpTask = new SdkHttpTask(LoaderAPI.getActivity());
    sSdkHttpTask.doGet(new SdkHttpListener() {
      public void onResponse(String response) {
        try {
          JSONObject jsonRes = new JSONObject(response);
          // If the response has no "id" or is not JSON, m_Qid stays null and the task reference is
          // kept.
          m_Qid = jsonRes.getString("id");
          Log.d(TAG, "UserInfo Qid = " + m_Qid);
          sSdkHttpTask = null;
        } catch (Exception e) {
        }
      }
      public void onCancelled() {
        sSdkHttpTask = null;
      }
    }, url);
  }
  
  private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {

    @Override
    public void onFinished(String data) {
      // A cancel is ignored here, so no native login callback fires for it.
      boolean cancel = isCancelLogin(data);
      if (cancel) {
        // this example not cover this senario
      } else {
        // first time success need to access the network
        try {
          JSONObject jsonRes = new JSONObject(data);
          JSONObject objData = jsonRes.getJSONObject("data");
          String strMode = objData.optString("mode", "");
          // Offline mode only sets mIsInOffline and sends no native login result. Any other mode
          // goes to mLoginCallback, which parses the same data again.
          if (!TextUtils.isEmpty(strMode) && strMode.equals("offline")) {
            // offline mode
            Log.d(TAG, "login success in offline mode");
            mIsInOffline = true;
          } else {
            // normal online mode
            mLoginCallback.onFinished(data);
          }
        } catch (Exception e) {
          Log.d(TAG, "mLoginCallbackSupportOffline exception", e);
        }
      }
    }
  };

  /**
   * Builds the ContainerActivity login intent, carrying the orientation, a function code and
   * mIsInOffline as support_offline.
   */
  private Intent getLoginIntent(boolean isLand) {
    Intent mIntent = new Intent(LoaderAPI.getActivity(), ContainerActivity.class);
    mIntent.putExtra("screen_orientation", isLand);
    mIntent.putExtra("function_code", 257);
    mIntent.putExtra("support_offline", mIsInOffline);
    return mIntent;
  }

  /**
   * Starts a Matrix payment that carries the stored access token and user id, either of which is
   * null if login or getUserInfo has not finished. The amount is ten times the number in the
   * title, so "gold250" sends "2500", always with rate "1". An unlisted title still starts the
   * payment, only without product_name or amount.
   */
  public int doOnlinePay(String productId, String price, String itemTitle, String userId, boolean isLandScape) {
		m_ProductId = productId;
		m_Price = price;

    Bundle bundle = new Bundle();
    bundle.putBoolean("screen_orientation", true);
    bundle.putString("access_token", mAccessToken);
    bundle.putString("qihoo_user_id", m_Qid);
    
    Log.d(TAG, "doOnlinePay Qid=" + m_Qid + " itemTitle="+itemTitle);
    
		if (itemTitle.equals("gold50")){
			Log.d(TAG, "gold50");
		  bundle.putString("product_name", "gold50");
		  bundle.putString("amount", "500");
		  bundle.putString("rate", "1");
		} else if (itemTitle.equals("gold100")){
		  Log.d(TAG, "gold100");
		  bundle.putString("product_name", "gold100");
		  bundle.putString("amount", "1000");
		  bundle.putString("rate", "1");
		}else if (itemTitle.equals("gold250")){
      Log.d(TAG, "gold250");
      bundle.putString("product_name", "gold250");
      bundle.putString("amount", "2500");
      bundle.putString("rate", "1");
    }else if (itemTitle.equals("gold500")){
      Log.d(TAG, "gold500");
      bundle.putString("product_name", "gold500");
      bundle.putString("amount", "5000");
      bundle.putString("rate", "1");
    }else if (itemTitle.equals("gold1000")){
      Log.d(TAG, "gold1000");
      bundle.putString("product_name", "gold1000");
      bundle.putString("amount", "10000");
      bundle.putString("rate", "1");
    }else if (itemTitle.equals("gold2500")){
      Log.d(TAG, "gold2500");
      bundle.putString("product_name", "gold2500");
      bundle.putString("amount", "25000");
      bundle.putString("rate", "1");
    }

    bundle.putString("product_id", productId);
	      
    bundle.putString("app_name", "GunshipBattle"); 
    bundle.putString("app_user_name","GunshipBilling"); 
    bundle.putString("app_user_id", userId);
    
    bundle.putString("notify_uri", "http://203.0.113.39/qihooBilling.php");
    bundle.putInt("function_code", 1025);
    Intent mIntent = new Intent(LoaderAPI.getActivity(), ContainerActivity.class);
    mIntent.putExtras(bundle);
    mIntent.putExtra("function_code", 1025);
    mIntent.putExtra("login_bg_transparent", false);
    Matrix.invokeActivity(LoaderAPI.getActivity(), mIntent, new IDispatcherCallback() {
      
      @Override
      public void onFinished(String data) {
  		  Log.d(TAG, "Matrix.invokePayActivity onFinishsed " + data + " ItemId=" + m_ProductId);
  		    
  		    try {
  		    	
  		    	JSONObject jsonRes = new JSONObject(data);
  		    	JSONObject json = new JSONObject();
  		      // Success needs both errno and error_code to be 0. optInt returns 0 for a missing
  		      // key, so a result with neither key counts as success.
  		      int errno = jsonRes.optInt("errno");
  		      int error_code = jsonRes.optInt("error_code");
  		      if (errno == 0 && error_code == 0) {
  		        json.put("OrderId", "123");
  				    json.put("OrderProductId", m_ProductId);
  				    json.put("OrderPrice", m_Price);
  			    	Log.d(TAG, "onPaymentSuccess " + json.toString());
  				    GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
  		      } else {
  			    	Log.d(TAG, "BillingResult.FAILED, errno : " + errno + " error_code : " + error_code);
  		        json.put("OrderId", "0");
  				    json.put("OrderProductId", "0");
  				    json.put("OrderPrice", "0");
  				    GunshipQihoo.native_OnPayment_CALLBACK(json.toString());
  		      }
  		    } catch (Exception e) {}
      }
    });
    
    Log.d(TAG, "doOnlinePay itemTitle="+itemTitle);

		return 0;
	}


	
	/**
	 * Forwards the pause to the Utils pay SDK and to EgameAgent; Matrix and GameInterface get no
	 * lifecycle call here.
	 */
	public void onPause() {
		Log.d(TAG, "onPause");
		
		Utils.getInstances().onPause(LoaderAPI.getActivity());
		
		EgameAgent.onPause(LoaderAPI.getActivity());

	}

  /**
   * Counterpart of onPause for resume, with the same two SDKs.
   */
  public void onResume() {
  	Log.d(TAG, "OnResume");
  	
  	Utils.getInstances().onResume(LoaderAPI.getActivity());
  	
  	EgameAgent.onResume(LoaderAPI.getActivity());
  	
  }


  /**
   * Releases only Matrix; the other SDKs are not shut down here.
   */
  public void Fini() {
  	Log.d(TAG, "DK Fini");
  	Matrix.destroy(LoaderAPI.getActivity());
  
  }

  /**
   * Shows the quit dialog in landscape; the game exits only if mQuitCallback decides so.
   */
  public void DKGameExit() {
   	Log.d(TAG, "DKGameExit Called");
   	doSdkQuit(true);
  }

}
