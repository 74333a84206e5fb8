/*
 * Offers an image file to other apps through the system's share chooser, sending it as a JPEG
 * stream.
 */
package com.alveren.ghostsword.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtil {
	public static void share(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The type is declared JPEG whatever the file holds.
		intent.setType("image/jpeg");
		// The attachment is a file: URI built from the file's path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(Intent.createChooser(intent, "Share"));
	}
}
