/*
 * Keeps static state for the purchase SDK. mmInit stores the context and listener, obtains the SDK
 * instance, then sets app info and initialises it, logging any exception. mmOrder places an order
 * for the key at the given index. mmInit must run before mmOrder, because cmPurchase stays null
 * until then.
 */
package com.selbedex;

import android.content.Context;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class FuQianMMpur {

	public static Context mContext = null;
	public static Purchase cmPurchase = null;
	public static OnPurchaseListener cmListener = null;
	/**
	 * Eight order keys; the position of each key is the product index that callers pass to
	 * mmOrder.
	 */
	private static String[] orderKey = new String[]{"30000881822201","30000881822202","30000881822203","30000881822204","30000881822205","30000881822206","30000881822207","30000881822208"};


	public static void mmInit(Context context,OnPurchaseListener cb)
	{
		
		mContext = context;
		cmListener = cb;
		cmPurchase = Purchase.getInstance();	
		try {
			cmPurchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e1) {				
			e1.printStackTrace();
		}	
		try {
			cmPurchase.init(mContext, cmListener);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public static void mmOrder(int pn)
	{
		try {
			// pn must be 0 to 7; an out-of-range index throws ArrayIndexOutOfBoundsException,
			// which the catch block logs.
			cmPurchase.order(mContext, orderKey[pn], cmListener);
		} catch (Exception e) {
			e.printStackTrace();		
		}	
	}

	

}
