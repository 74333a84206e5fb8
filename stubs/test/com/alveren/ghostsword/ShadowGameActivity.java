// Stand-in for the game engine, the native library cocos2dcpp, under Robolectric: it records
// each call of GameActivity's native methods, "name arg arg...", so tests read what the engine was told.
package com.alveren.ghostsword;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowNativeActivity {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args) {
			call.append(' ').append(arg);
		}
		calls.add(call.toString());
	}

	@Implementation
	protected void nativeOnWindowFocusChanged(boolean hasFocus) {
		record("nativeOnWindowFocusChanged", hasFocus);
	}

	@Implementation
	protected void awardCrystal(int nCounter, boolean bWeekend) {
		record("awardCrystal", nCounter, bWeekend);
	}

	@Implementation
	protected void addCrystal(int awardId) {
		record("addCrystal", awardId);
	}

	@Implementation
	protected void sendRankingList(String rankResult) {
		record("sendRankingList", rankResult);
	}
}
