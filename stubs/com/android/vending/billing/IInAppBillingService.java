// Stand-in for Google Play's in-app billing service interface (version 3), with only the calls
// the game makes. No store answers here: Stub.asInterface gives null for any binder that is not
// a Stub, so GetPurchases answers "" unless a test binds a Stub of its own.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService
{
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		public static IInAppBillingService asInterface(IBinder service)
		{
			return (service instanceof IInAppBillingService) ? (IInAppBillingService) service : null;
		}
	}
}
