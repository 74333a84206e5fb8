package com.alveren.ghostsword.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateUtil {
	// opens the game's page in the store
	public static void Rate(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	}
}
