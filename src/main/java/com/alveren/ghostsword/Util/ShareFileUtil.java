/*
 * Streams an asset across in 8 KB chunks for sharing. On an I/O error it logs and still returns
 * the File, which may then be absent, stale or partial.
 */
package com.alveren.ghostsword.Util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareFileUtil {
	// copies the asset where other apps can read it (the external cache folder)
	public static File getShareFileFromAsset(Context context, String assetPath) {
		// Only the asset's last name part is kept: Share/share.jpg becomes share.jpg, overwriting
		// an earlier copy.
		File file = new File(context.getExternalCacheDir(), new File(assetPath).getName());
		try {
			InputStream in = context.getAssets().open(assetPath);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("ShareFileUtil", "can't copy " + assetPath, e);
		}
		return file;
	}
}
