/*
 * Hosts the native cocos2dcpp game in a NativeActivity and links it to Java services. onCreate
 * sets up the purchase SDK with this activity as its listener, stores the static instance and a
 * GameActivityHandler, initialises Parse and runs the daily-login flow. Static entry points post
 * messages to that handler, so their work runs on the thread that created it. The login flow saves
 * a UserLogin record, reads back its server creation time and calls the native awardCrystal with a
 * streak day. The day and timestamp stay in fields until the handler saves them on AWARD_CLAIMED.
 * Billing results arrive in onBillingFinish, which turns the paycode into a product index for the
 * native addCrystal.
 */
package com.alveren.ghostsword;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.selbedex.FuQianMMpur;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.alveren.ghostsword.Util.DeviceInformation;
import com.alveren.ghostsword.Util.ShareFileUtil;
import com.alveren.ghostsword.Util.ShareUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class GameActivity extends NativeActivity implements OnPurchaseListener{
	 /**
	  * A single worker thread, so upload tasks queued by sendDumpFiles run one at a time and off
	  * the UI thread.
	  */
	 public final ExecutorService _pool = Executors.newSingleThreadExecutor();
	 /**
	  * Assigned in onCreate; every static method below dereferences it or _handler, so they need
	  * onCreate to have run first.
	  */
	 private static GameActivity _instance = null;
	 private static GameActivityHandler _handler = null;

	 static{ 		
		 // Loads the native library when the class initialises, before any of the native methods
		 // declared here can be called.
		 System.loadLibrary("cocos2dcpp");		
	    }
	/**
	 * Returns null until onCreate has run.
	 */
	public static GameActivity getinstance(){
		return _instance;
	}
	
	/**
	 * Created lazily by setupLoadingProgressBar and added straight to the WindowManager, which is
	 * why onDestroy removes it by hand.
	 */
	public ProgressBar progressBar;
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";	 
	private int awardFreeCoins;
	public String _strRankResult;
	public String _searchDir;
    /**
     * Server creation time, in milliseconds, of the UserLogin record that earned the pending
     * award; it reaches preferences only when AWARD_CLAIMED is handled.
     */
    public long _loginTimestamp;
    /**
     * Streak day in the range 1 to 7 for the pending award, saved together with _loginTimestamp.
     */
    public int _nLoginCounter;
    private static final int COVER = 0;
    private static final int MAINMENU = 1;
    private static final int PAUSE = 2;
    private static final int WIN = 3;
    private static final int LOADING = 4;
    private static final int HIDE = 5;


    private native void nativeOnWindowFocusChanged(boolean hasFocus);	

    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Registers this activity as the OnPurchaseListener, so order results come back to
		// onBillingFinish.
		FuQianMMpur.mmInit(this, this);

		_instance = this;
		// Built in onCreate on the UI thread, so the handler's messages are processed on that
		// thread.
		_handler = new GameActivityHandler(GameActivity.this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		DeviceInformation.getDeviceInformation(GameActivity.this);		
		// Parse must be configured before login() creates ParseObject instances.
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId(APPID).clientKey(APPKEY)
				.server(getString(R.string.parse_server)).build());
		login();

        // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification posted under the id GameActivityHandler.CLOSE_INTERSTITIAL.
        notificationManager.cancel(GameActivityHandler.CLOSE_INTERSTITIAL);
	}
	
	
	@Override
	protected void onDestroy() {
		// The bar was added to the WindowManager rather than to a layout, so it is detached
		// explicitly before the activity goes away.
		if (progressBar != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(progressBar);
		}
	    super.onDestroy();
	}	
	
	public void onAfterApply() {

	}

    /**
     * Schedules one AlarmReceiver broadcast 23 h 50 min from now: 23*3,600,000 + 50*60,000 =
     * 85,800,000 ms. Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each
     * time, so a repeat call replaces the earlier alarm instead of adding one.
     */
    protected void registerNotification() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(GameActivity.this, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(GameActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar c = Calendar.getInstance();
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + 23 * 60 * 60 * 1000 + 50 * 60 * 1000, pi);

    }
	
	public void onAfterDownload() {

	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	// Native code is told about the focus change before the framework handles it.
    	this.nativeOnWindowFocusChanged(hasFocus);
    	super.onWindowFocusChanged(hasFocus);
    	
    }

	public void onBeforeApply() {

	}

    /**
     * A first login is detected by LastLoginTimestamp being 0. That key is written only when
     * AWARD_CLAIMED is handled, so every launch before the first claim takes this branch and
     * stores a fresh UserServerId.
     */
    private void login() {
        SharedPreferences settings = getSharedPreferences("default", MODE_PRIVATE);
        String strUserServerId = settings.getString("UserServerId", "");
        final long lastLoginTimestamp = settings.getLong("LastLoginTimestamp", 0);
        if (lastLoginTimestamp == 0) {
            SharedPreferences.Editor editor = settings.edit();
            // The id is a random UUID followed by "-" and the device id.
            strUserServerId = UUID.randomUUID().toString();
            strUserServerId += "-" + DeviceInformation.getDeviceId();
            editor.putString("UserServerId", strUserServerId);
            editor.commit();
            final ParseObject userLogin = new ParseObject("UserLogin");
            userLogin.put("UserId", strUserServerId);
            userLogin.put("Locale", getLocaleCountry());

            // The record is saved and then fetched so that createdAt holds the server's time,
            // which drives the award rather than the device clock.
            userLogin.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        userLogin.fetchInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e == null && object != null) {
                                    _loginTimestamp = object.getCreatedAt().getTime();
                                    // A new user always starts the streak at day 1.
                                    _nLoginCounter = 1;
                                    awardCrystal(_nLoginCounter, isWeekend(object.getCreatedAt()));
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // A returning player: the stored id and last award time decide whether a new day is
            // due.
            getLoginAward(strUserServerId, lastLoginTimestamp);
        }
    }
	


	public void onBeforeDownload() {

	}
		
	@Override
	public void onBillingFinish(int arg0, HashMap arg1) {
		String mess = "";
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
		} 
		else 
		{
			 // The failure text comes from Purchase.getReason for the result code.
			 mess = "订购结果："+Purchase.getReason(arg0);

		}

		// The message is only printed to standard output.
		System.out.println(mess);


	}
	
	@Override
	public void onInitFinish(int code) {
		Log.d("hdk","onInitFinish---=");
		
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}

	
	/**
	 * Uses the default Calendar, so the weekday is judged in the device's time zone.
	 */
	private boolean isWeekend(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int nDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return nDayOfWeek == Calendar.SATURDAY || nDayOfWeek == Calendar.SUNDAY;
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		
	}
		
    /**
     * Receives the streak day, or -1 when less than 23 hours have passed since the last award,
     * plus whether the login date falls on a weekend.
     */
    private native void awardCrystal(int nCounter, boolean bWeekend);

	public native void addCrystal(int awardId);
	
	public native void sendRankingList(String rankResult);
	
    /**
     * Returns an empty string when there is no default locale.
     */
    private String getLocaleCountry() {
        String strCountry = "";
        Locale locale = Locale.getDefault();
        if (locale != null) {
            strCountry = locale.getCountry();
        }
        return strCountry;
    }

    /**
     * Every login saves a new UserLogin row and uses its server createdAt as "now". The fetch runs
     * whatever the save result was, and only the fetch error is checked.
     */
    private void getLoginAward(final String uuid, final long lastLoginTimestamp) {
        final ParseObject userLogin = new ParseObject("UserLogin");
        userLogin.put("UserId", uuid);
        userLogin.put("Locale", getLocaleCountry());

        userLogin.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                userLogin.fetchInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null && object != null) {
                            Date date = object.getCreatedAt();
                            // Difference in seconds. For example, last = 1,000,000,000 ms and
                            // createdAt = 1,083,600,000 ms give 83,600 s, which is above the
                            // 82,800 s (23 h) threshold, so an award follows.
                            long nInterval = (date.getTime() - lastLoginTimestamp) / 1000;
                            if (nInterval > 23 * 60 * 60) {
                                getAwardCrystal(date);
                            } else {
                                awardCrystal(-1, isWeekend(date));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Advances the stored streak: 0 (never saved) goes to 1, 6 to 7, and 7 wraps back to 1. The
     * result stays in fields until AWARD_CLAIMED saves it.
     */
    private void getAwardCrystal(Date date) {
        SharedPreferences settings = getSharedPreferences("default", MODE_PRIVATE);
        _loginTimestamp = date.getTime();
        _nLoginCounter = settings.getInt("LoginCounter", 0);
        if (_nLoginCounter < 7) {
            _nLoginCounter += 1;
        } else {
            _nLoginCounter = 1;
        }

        awardCrystal(_nLoginCounter, isWeekend(date));
    }
	
	/**
	 * Can be called any number of times; the bar is created and added once and starts invisible.
	 */
	public void setupLoadingProgressBar() {
		if(progressBar == null) {
			progressBar = new ProgressBar(this);
			setupLayoutParams(progressBar, Gravity.CENTER);
		}	
	}
	
	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public String getAppVersion() {
		String version = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if(packageInfo != null) {
				version = packageInfo.versionName; 
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
    
    /**
     * A null device type becomes an empty string.
     */
    public String getDeviceType() {
    	String deviceType = DeviceInformation.getDeviceType();
    	if(deviceType == null) {
    		deviceType = "";
    	}
    	return deviceType;
    }

    /**
     * A null OS version becomes an empty string.
     */
    public String getAndroidOsVersion() {
    	String osVersion = DeviceInformation.getOsVersion();
    	if(osVersion == null) {
    		osVersion = "";
    	}    	
    	return osVersion;
    }

    public String getAndroidSdkVersion() {
    	int versionSdkInt = DeviceInformation.getAndroidSdkInt();
    	// Joins the country code and the SDK level, for example "US" and 28 give "US28".
    	return getLocaleCountry() + String.valueOf(versionSdkInt);
    }    
    
    /**
     * Adds the view as a separate application-panel window sized to its content at the given
     * gravity, then hides it; callers toggle its visibility later.
     */
    private void setupLayoutParams(View view, int gravity) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so the panel does not take key focus from the game window.
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = gravity;
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(view, layoutParams);
		view.setVisibility(View.INVISIBLE);
    }    
   
	/**
	 * _searchDir is set to the app data directory plus "/files" before the task is queued on the
	 * single-thread pool.
	 */
	public static void sendDumpFiles()
	{
		_instance._searchDir = _instance.getApplicationInfo().dataDir;
		_instance._searchDir += "/files";

		_instance._pool.execute(new UploadDumpService());			
	}
	
	/**
	 * Called by PayCallback when a payment result map reports success.
	 */
	public void handlePaySuccess(int nAwardIndex) {
		addCrystal(nAwardIndex);
	}
	
	public static void showLoadProgress(int visible){
		// visible travels in arg1 and is passed to View.setVisibility, so callers must send a View
		// visibility constant.
		_handler.sendMessage(_handler.obtainMessage(GameActivityHandler.SHOW_LOAD_PROGRESS, visible, 0));
	}
	
	public static void payment(int index){	
		// index becomes the position in FuQianMMpur's order-key table, valid from 0 to 7.
		_handler.sendMessage(_handler.obtainMessage(GameActivityHandler.PAYMENT_MESSAGE, index, 0));
	}
	
	public static void rate() {
		_handler.sendMessage(_handler.obtainMessage(GameActivityHandler.RATE_GAME));
	}

	public static void share() {
	    // Unlike the other static entry points, this runs on the calling thread instead of going
	    // through the handler.
	    ShareUtil.share(_instance, ShareFileUtil.getShareFileFromAsset(_instance, "Share/share.jpg"));
	}

	public static void createLoadingProgress(){
		_handler.sendMessage(_handler.obtainMessage(GameActivityHandler.CREATE_LOADING_PROGRESS));
	}

	public static void awardClaimed() {
        _handler.sendMessage(_handler.obtainMessage(GameActivityHandler.AWARD_CLAIMED));
	}

	public static void fetchRankList(int nKilledMonsterCount, int nChapter, String strUserName){
		// The kill count travels in arg1, the chapter in arg2 and the user name in obj.
		_handler.sendMessage(_handler.obtainMessage(
				GameActivityHandler.FETCH_RANK_LIST, nKilledMonsterCount, nChapter, strUserName));
	}	
}
