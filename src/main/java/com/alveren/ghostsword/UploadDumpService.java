/*
 * Sends every .dmp file in the activity's _searchDir to Parse as a file plus a DumpFile row
 * holding the app version and device model, using blocking save() calls. A dump is deleted only
 * after both saves succeed. A failed read or upload is logged, keeps that file for a later run,
 * and moves on to the next file.
 */
package com.alveren.ghostsword;

import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// uploads each crash dump (*.dmp) in GameActivity._searchDir to Parse and deletes it once saved
public class UploadDumpService implements Runnable {
	@Override
	public void run() {
		GameActivity activity = GameActivity.getinstance();
		File[] files = new File(activity._searchDir).listFiles();
		// listFiles gives null for a missing or unreadable folder, and then nothing is sent.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.getName().endsWith(".dmp")) {
				continue;
			}
			try {
				byte[] data = new byte[(int) file.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				in.readFully(data);
				in.close();
				ParseFile dump = new ParseFile(file.getName(), data);
				dump.save();
				ParseObject dumpFile = new ParseObject("DumpFile");
				dumpFile.put("File", dump);
				dumpFile.put("AppVersion", activity.getAppVersion());
				dumpFile.put("DeviceType", activity.getDeviceType());
				dumpFile.save();
				file.delete();
			} catch (IOException e) {
				Log.e("UploadDumpService", "can't read " + file, e);
			} catch (ParseException e) {
				Log.e("UploadDumpService", "can't upload " + file, e);
			}
		}
	}
}
