/*
 * Checks the two Parse jobs against the in-memory server. Rank submissions keep one row per player
 * and send the top list highest first. Crash dumps are uploaded with their bytes and deleted, or
 * kept when the server is down.
 */
package com.alveren.ghostsword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ParseJobsTest extends GameTestCase {
	private String submitRank(String userId, int killed, int chapter, String name) throws Exception {
		settings().edit().putString("UserServerId", userId).commit();
		ShadowGameActivity.calls.clear();
		GameActivity.fetchRankList(killed, chapter, name);
		// The list goes through sendRankingList, so the test waits until the engine is told it.
		return awaitCall("sendRankingList");
	}

	@Test
	public void rankListKeepsOneRowAPlayerHighestFirst() throws Exception {
		startGame();
		submitRank("a", 10, 1, "Ann");
		submitRank("b", 30, 2, "Bob");
		assertEquals("sendRankingList 1,Ann,50,3\n2,Bob,30,2\n", submitRank("a", 50, 3, "Ann"));
		assertEquals("1,Ann,50,3\n2,Bob,30,2\n", game._strRankResult);
		// Ann's second score updated her row, so only two rows exist.
		assertEquals(2, server.rows("RankList").size());
	}

	private File[] sendDumpFilesAmong(String... names) throws Exception {
		File dir = new File(app.getApplicationInfo().dataDir, "files");
		dir.mkdirs();
		for (String name : names) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// Each file holds its own name, so uploaded bytes can be matched per file.
			out.write(name.getBytes("UTF-8"));
			out.close();
		}
		GameActivity.sendDumpFiles();
		// Waiting on an empty task, with _pool running its tasks in order, lets the upload queued
		// by sendDumpFiles finish before the folder is listed.
		game._pool.submit(new Runnable() {
			public void run() {
			}
		}).get();
		File[] left = dir.listFiles();
		Arrays.sort(left);
		return left;
	}

	@Test
	public void dumpsAreUploadedAndDeleted() throws Exception {
		startGame();
		File[] left = sendDumpFilesAmong("a.dmp", "b.dmp", "notes.txt");
		assertEquals(1, left.length);
		assertEquals("notes.txt", left[0].getName());
		assertEquals(2, server.rows("DumpFile").size());
		assertEquals("1.0", server.rows("DumpFile").get(0).getString("AppVersion"));
		assertArrayEquals("a.dmp".getBytes("UTF-8"), server.files.get("a.dmp"));
		assertArrayEquals("b.dmp".getBytes("UTF-8"), server.files.get("b.dmp"));
	}

	@Test
	public void dumpsStayWhileTheServerIsDown() throws Exception {
		startGame();
		server.stop();
		assertEquals(1, sendDumpFilesAmong("a.dmp").length);
	}
}
