package com.alveren.ghostsword;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.parse.Parse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import mm.purchasesdk.Purchase;

// starts the game as its host does, with the Parse server and engine stand-ins
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	protected Application app;
	protected ParseServerStandIn server;
	protected GameActivity game;
	protected String award;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		server = new ParseServerStandIn(app.getString(R.string.parse_server));
		ShadowGameActivity.calls.clear();
		Purchase.answerPaid(false);
	}

	@After
	public void stopServer() throws Exception {
		destroyParse();
		server.stop();
	}

	// Parse can be initialised once a process; each start of the game initialises it again
	private static void destroyParse() throws Exception {
		Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
	}

	/** The game's own settings, where it keeps the player's id and login award. */
	protected SharedPreferences settings() {
		return app.getSharedPreferences("default", Context.MODE_PRIVATE);
	}

	/** Starts GameActivity, keeps the login's award call and forgets the calls so far. */
	protected void startGame() throws Exception {
		destroyParse();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		award = awaitCall("awardCrystal");
		ShadowGameActivity.calls.clear();
	}

	protected String awaitCall(String name) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String call : ShadowGameActivity.calls) {
				if (call.startsWith(name)) {
					return call;
				}
			}
			Thread.sleep(10);
		}
		fail("the engine was not told " + name);
		return null;
	}
}
