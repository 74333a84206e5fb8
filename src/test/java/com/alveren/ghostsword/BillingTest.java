/*
 * Checks that crystals reach the engine only for paid orders. The billing SDK here answers unpaid
 * until Purchase.answerPaid(true), and each credit shows as an "addCrystal n" entry in
 * ShadowGameActivity.calls, which startGame empties. A PayCallback is also driven directly, and
 * the separate MainActivity billing screen is checked through what it logs.
 */
package com.alveren.ghostsword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selbedex.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

public class BillingTest extends GameTestCase {
	private void pay(int index) {
		GameActivity.payment(index);
		// Whatever the payment posted to the main thread runs here, before the calls are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidOrderCreditsNothing() throws Exception {
		startGame();
		pay(0);
		assertEquals(Collections.emptyList(), ShadowGameActivity.calls);
	}

	@Test
	public void paidOrderCreditsItsIndexAndAnIndexPastThePaycodesNothing() throws Exception {
		startGame();
		Purchase.answerPaid(true);
		pay(3);
		// Index 8 adds no second entry, so only the order for 3 is credited.
		pay(8);
		assertEquals(Arrays.asList("addCrystal 3"), ShadowGameActivity.calls);
	}

	@Test
	public void payCallbackCreditsOnSuccessOnly() throws Exception {
		startGame();
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("result", "fail");
		// The number credited is the index the callback was built with, as addCrystal 5 shows.
		new PayCallback(new GameActivityHandler(game), 2).pay(result);
		result.put("result", "success");
		new PayCallback(new GameActivityHandler(game), 5).pay(result);
		assertEquals(Arrays.asList("addCrystal 5"), ShadowGameActivity.calls);
	}

	@Test
	public void billingScreenButtonsOrderTheirProducts() {
		Purchase.answerPaid(true);
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen.findViewById(R.id.btn_st).performClick();
		screen.findViewById(R.id.btn_stTb).performClick();
		StringBuilder logged = new StringBuilder();
		// Each button's order shows as a "codetype=n" line logged under the tag hdk.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hdk")) {
			logged.append(item.msg).append('\n');
		}
		assertTrue(logged.toString(), logged.toString().contains("codetype=0\n"));
		assertTrue(logged.toString(), logged.toString().contains("codetype=4\n"));
	}
}
