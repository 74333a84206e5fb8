/*
 * Shows a screen with two buttons that order products 0 and 4 through FuQianMMpur, with this
 * activity as the purchase listener. Its onBillingFinish reads the result like GameActivity's:
 * codes 104 and 102 count as success, and the last digit of the paycode gives the product index.
 * Here addCrystal has an empty body, so a successful order only produces log output. The
 * buy...success helpers only write log lines, and bBuyMust changes only through buyMustToScene.
 */
package com.selbedex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.argtgames.hmzj.R;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MainActivity extends Activity implements View.OnClickListener,OnPurchaseListener{

    /**
     * Static flag set only by buyMustToScene.
     */
    public static boolean bBuyMust = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		

		Button st = findViewById(R.id.btn_st);
		st.setOnClickListener(this);

		Button stTb = findViewById(R.id.btn_stTb);
		stTb.setOnClickListener(this);

		// Init runs after the click listeners are set, but any order still needs this call to have
		// finished creating the SDK instance.
		FuQianMMpur.mmInit(this, this);
	}

	private void totalbuysuccess(){
		Log.d("hdk","totalbuysuccess---=");

	}

	private void buymoneysuccess(){
		Log.d("hdk","buymoneysuccess---=");
		
	}

	private void buywulingsuccess(){
	    Log.d("hdk","buywulingsuccess---=");
		
	}

	private void buywulingjianbansuccess(){
		Log.d("hdk","buywulingjianbansuccess---=");
		
	}
	
	private void buyxuanjingmanjisuccess(){
		Log.d("hdk","buyxuanjingmanjisuccess---=");
			
	}

	private void buyjueseshengjijisuccess(){
		Log.d("hdk","buyjueseshengjijisuccess---=");
				
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_st:
		     {
			     // Index 0 selects the first order key, the one ending in "01".
			     FuQianMMpur.mmOrder(0);
		     }
			 break;

		 case R.id.btn_stTb:
		     {
		          // Index 4 selects the fifth order key, the one ending in "05".
		          FuQianMMpur.mmOrder(4);
		     }
			 break;

		}
	}

	public void buyMustToScene(boolean buyMust)
	{
		bBuyMust = buyMust;
		Log.d("hdk","buyMustToScene---=");
	}

	@Override
	public void onAfterApply()
	{
	}

	@Override
	public void onAfterDownload()
	{
	}

	@Override
	public void onBeforeApply() {
		
	}

	@Override
	public void onBeforeDownload() {
		
	}

	@Override
	public void onBillingFinish(int arg0, HashMap arg1) {
		
		String mess = "";
		// For example, a successful order for the key ending in "05" yields the digit 5 and index
		// 4, matching the btn_stTb order.
		if(arg0==104 || arg0==102) 
		{
		   mess="订购结果：订购成功";
           
           Log.d("hdk","order success---=");

           if(arg1 != null)
            {
                  String paycode = (String) arg1.get("Paycode");
                  if (paycode != null && paycode.trim().length() != 0) {
			
                      // the last digit of the paycode is the 1-based product index
                      String temStr = paycode.substring(paycode.length()-1,paycode.length());
			
                      int codetype = Integer.parseInt(temStr);
                      codetype = codetype - 1;

                      Log.d("hdk","FuQianCB---codetype="+codetype);


                      addCrystal(codetype);
                  }
             }  

		   Log.d("hdk","order success end---=");
		} 
		else 
		{
			 mess = "订购结果："+Purchase.getReason(arg0);

		}
		System.out.println(mess);


	}

	/**
	 * The body is empty, so the awardId passed in after a successful order has no effect here.
	 */
	public static void addCrystal(int awardId)
	{
		

	}

	@Override
	public void onInitFinish(int code) {
		Log.d("hdk","onInitFinish---=");
		
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		
	}

	

}
