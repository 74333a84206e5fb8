/*
 * Carries UI-thread work requested through GameActivity's static methods and dispatches on
 * msg.what: placing an order, creating or toggling the loading bar, showing the rate dialog,
 * fetching the ranking, and saving a claimed login award. The message-id constants are only
 * compared against each other in the switch, so they just need to be distinct.
 */
package com.alveren.ghostsword;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.selbedex.FuQianMMpur;
import com.alveren.ghostsword.Util.RateUtil;

public class GameActivityHandler extends Handler {
	GameActivity mActivity = null;
	private static final String[] payCodes = new String[] {"0001", "0002", "0003", "0004", "0005", "0006", "0007", "0008"};
	public static final int RATE_GAME = 19491001;
	public static final int SHOW_INTERSTITIAL = 19780228;
	public static final int CLOSE_INTERSTITIAL = 19820123;
	public static final int CREATE_LOADING_PROGRESS = 19840101;
	public static final int SHOW_LOAD_PROGRESS = 19970701;
	public static final int PAYMENT_MESSAGE = 19990901;
	public static final int FETCH_RANK_LIST = 20482048;
	public static final int AWARD_CLAIMED = 20130904;
	
	public GameActivityHandler(GameActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what){		
		case PAYMENT_MESSAGE:
			FuQianMMpur.mmOrder(msg.arg1);
			break;
		
		case SHOW_LOAD_PROGRESS:			
			mActivity.setupLoadingProgressBar();
			// setupLoadingProgressBar runs first so progressBar is non-null; arg1 is used as the
			// View visibility.
			mActivity.progressBar.setVisibility(msg.arg1);
			break;
			
		case CREATE_LOADING_PROGRESS:
			mActivity.setupLoadingProgressBar();
			break;
		case RATE_GAME:
			rate();
			break;
			
		case FETCH_RANK_LIST:
			// arg1 is the kill count, arg2 the chapter and obj the user name, matching
			// GameActivity.fetchRankList.
			new RankUtil(mActivity).rankList(msg.arg1, msg.arg2, (String)msg.obj);
			break;
			
		case AWARD_CLAIMED:
            // Saves the pending streak day and timestamp that the next launch's login reads, then
            // schedules the reminder alarm.
            SharedPreferences settings = mActivity.getSharedPreferences("default", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("LoginCounter", mActivity._nLoginCounter);
            editor.putLong("LastLoginTimestamp", mActivity._loginTimestamp);
            editor.commit();
            mActivity.registerNotification();
			break;
		}
	}

	/**
	 * Shows a yes/no dialog; only the positive button opens the rating flow through RateUtil.Rate.
	 */
	private void rate() {
		new AlertDialog.Builder(mActivity)
			.setTitle("Rate")
			.setMessage("过瘾吗? 给个5星评分鼓励一下吧！")
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					RateUtil.Rate(mActivity);
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Nothing to do
				}
			})
			.setIcon(R.drawable.icon)
			.show()
			;
	}
	
	/**
	 * A plain holder for an event id, key and value; as an inner class it needs an enclosing
	 * handler instance.
	 */
	public class FlurryLogEvent {
		public String strFlurryEventId;
		public String strFlurryKey;
		public String strFlurryValue;
		
		public FlurryLogEvent(String strEventId, String strKey, String strValue) {
			strFlurryEventId = strEventId;
			strFlurryKey = strKey;
			strFlurryValue = strValue;
		}
		
	}
}
