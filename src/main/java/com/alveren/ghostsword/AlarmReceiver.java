/*
 * Posts the daily award reminder when its alarm goes off: a notification titled with the app name
 * whose tap opens GameActivity and then dismisses it.
 */
package com.alveren.ghostsword;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// the daily award reminder that GameActivity.registerNotification() sets
public class AlarmReceiver extends BroadcastReceiver {
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every firing.
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.award_waiting))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id makes a second reminder replace an unclaimed one instead of stacking, and
		// tests look the notice up by this id.
		notificationManager.notify(GameActivityHandler.CLOSE_INTERSTITIAL, notification);
	}
}
