/*
 * Follows the daily login award from start to reminder. Each startGame keeps the "awardCrystal day
 * weekend" call the engine got, so tests seed the saved counter and last login time before a
 * start. Claiming saves them and sets an alarm whose notice opens the game and is gone after the
 * next start.
 */
package com.alveren.ghostsword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class LoginAwardTest extends GameTestCase {
	@Test
	public void firstStartAwardsDayOne() throws Exception {
		startGame();
		// The space after 1 keeps 10 from matching and leaves out the weekend flag, which depends
		// on the day the test runs.
		assertTrue(award, award.startsWith("awardCrystal 1 "));
		assertEquals(1, server.rows("UserLogin").size());
		assertEquals(server.rows("UserLogin").get(0).getString("UserId"), settings().getString("UserServerId", ""));
	}

	@Test
	public void laterStartAwardsNextDayOfTheCycleOnlyAfter23Hours() throws Exception {
		long hour = 60 * 60 * 1000;
		// Each case is {hours since last login, saved counter, day expected}. After 24 hours, day
		// 3 leads to 4 and day 7 wraps to 1, while 22 hours is too soon and gives -1.
		long[][] cases = {{24, 3, 4}, {24, 7, 1}, {22, 3, -1}};
		for (long[] c : cases) {
			settings().edit().putString("UserServerId", "player").putInt("LoginCounter", (int) c[1])
					.putLong("LastLoginTimestamp", System.currentTimeMillis() - c[0] * hour).commit();
			startGame();
			assertTrue(award, award.startsWith("awardCrystal " + c[2] + " "));
		}
	}

	@Test
	public void onlySaturdayAndSundayGiveTheWeekendBonus() throws Exception {
		Method isWeekend = GameActivity.class.getDeclaredMethod("isWeekend", Date.class);
		isWeekend.setAccessible(true);
		// The activity is built but not created, so isWeekend runs without starting the game or
		// Parse.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.DECEMBER, 14);
		for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			boolean weekend = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
			assertEquals(day.getTime().toString(), weekend, isWeekend.invoke(game, day.getTime()));
		}
	}

	@Test
	public void claimKeepsTheAwardAndTheReminderOpensTheGame() throws Exception {
		startGame();
		GameActivity.awardClaimed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, settings().getInt("LoginCounter", 0));
		assertEquals(game._loginTimestamp, settings().getLong("LastLoginTimestamp", 0));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// The reminder is due 1429 to 1430 minutes ahead, that is 85,740,000 to 85,800,000 ms. The
		// open lower end allows for time spent since it was set.
		assertTrue(ahead > (23 * 60 + 49) * 60 * 1000L && ahead <= (23 * 60 + 50) * 60 * 1000L);
		Intent fires = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fires.getComponent().getClassName());
		// Robolectric does not fire the alarm by itself, so the saved intent is handed to the
		// receiver directly.
		new AlarmReceiver().onReceive(app, fires);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(GameActivityHandler.CLOSE_INTERSTITIAL);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GameActivity.class.getName(), opens.getComponent().getClassName());
		startGame();
		assertNull(shadowOf(notifications).getNotification(GameActivityHandler.CLOSE_INTERSTITIAL));
	}
}
