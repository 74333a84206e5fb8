/*
 * Drives GameActivity's static entry points and its focus change under Robolectric, then checks
 * what reaches Android: the share chooser, the store page after the rating dialog, the loading
 * bar's visibility, and the device strings. Window focus passed on to the native side is read from
 * ShadowGameActivity.calls. Work posted to the main thread is run by idling its looper before each
 * check.
 */
package com.alveren.ghostsword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Locale;

public class EngineCallsTest extends GameTestCase {
	@Test
	public void shareSendsTheCopiedImageThroughAChooser() throws Exception {
		startGame();
		GameActivity.share();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(app.getExternalCacheDir(), image.getParentFile());
		// available() on a freshly opened asset gives its whole length, so equal lengths mean the
		// image was copied in full.
		assertEquals(app.getAssets().open("Share/share.jpg").available(), image.length());
	}

	@Test
	public void rateYesOpensTheStorePage() throws Exception {
		startGame();
		GameActivity.rate();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The id comes from the package name, as RateUtil builds it.
		assertEquals("market://details?id=com.alveren.ghostsword", store.getDataString());
	}

	@Test
	public void loadingProgressIsAddedOnceThenShownAndHidden() throws Exception {
		startGame();
		GameActivity.createLoadingProgress();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar progressBar = game.progressBar;
		assertEquals(View.INVISIBLE, progressBar.getVisibility());
		GameActivity.showLoadProgress(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		// showLoadProgress must change the bar made earlier, not add another.
		assertSame(progressBar, game.progressBar);
		assertEquals(View.VISIBLE, progressBar.getVisibility());
		GameActivity.showLoadProgress(View.INVISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, progressBar.getVisibility());
	}

	@Test
	public void deviceQueriesGiveTheManifestsVersionAndTheDevicesValues() throws Exception {
		startGame();
		assertEquals("1.0", game.getAppVersion());
		assertEquals(Build.MODEL, game.getDeviceType());
		assertEquals(Build.VERSION.RELEASE, game.getAndroidOsVersion());
		// A device set to the US at SDK level 28 gives "US28".
		assertEquals(Locale.getDefault().getCountry() + Build.VERSION.SDK_INT, game.getAndroidSdkVersion());
	}

	@Test
	public void windowFocusReachesTheEngine() throws Exception {
		startGame();
		game.onWindowFocusChanged(true);
		// contains is used because other engine calls may be recorded too.
		assertTrue(ShadowGameActivity.calls.contains("nativeOnWindowFocusChanged true"));
	}
}
