/*
 * Submits the player's score to the Parse class RankList, then sends the best ten to the game.
 * rankList updates the row whose UserId is the id saved in the "default" settings, or creates one.
 * fetchTopTen runs only after that save succeeds, so the list includes this score. A failed query
 * or save is logged and ends the chain, and no list is sent.
 */
package com.alveren.ghostsword;

import android.content.Context;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

// keeps the player's row in the Parse class RankList and hands the top 10 to the engine
public class RankUtil {
	private final GameActivity mActivity;

	public RankUtil(GameActivity activity) {
		mActivity = activity;
	}

	public void rankList(final int nKilledMonsterCount, final int nChapter, final String strUserName) {
		// With no id saved, this looks for rows whose UserId is the empty string.
		final String strUserServerId = mActivity.getSharedPreferences("default", Context.MODE_PRIVATE).getString("UserServerId", "");
		ParseQuery<ParseObject> query = ParseQuery.getQuery("RankList");
		query.whereEqualTo("UserId", strUserServerId);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> rows, ParseException e) {
				if (e != null) {
					Log.e("RankUtil", "can't find the player's rank", e);
					return;
				}
				// Reusing the first match keeps one row per player, so a new score replaces the
				// old one.
				ParseObject rank = rows.isEmpty() ? new ParseObject("RankList") : rows.get(0);
				rank.put("UserId", strUserServerId);
				rank.put("UserName", strUserName);
				rank.put("KilledMonsterCount", nKilledMonsterCount);
				rank.put("Chapter", nChapter);
				rank.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e != null) {
							Log.e("RankUtil", "can't save the player's rank", e);
						} else {
							fetchTopTen();
						}
					}
				});
			}
		});
	}

	private void fetchTopTen() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("RankList");
		query.orderByDescending("KilledMonsterCount");
		query.setLimit(10);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> rows, ParseException e) {
				if (e != null) {
					Log.e("RankUtil", "can't fetch the rank list", e);
					return;
				}
				StringBuilder result = new StringBuilder();
				for (int i = 0; i < rows.size(); i++) {
					ParseObject row = rows.get(i);
					// One line per row, with rank counted from 1: Ann at the top with 50 kills in
					// chapter 3 gives "1,Ann,50,3".
					result.append(i + 1).append(',').append(row.getString("UserName")).append(',')
							.append(row.getInt("KilledMonsterCount")).append(',').append(row.getInt("Chapter")).append('\n');
				}
				mActivity._strRankResult = result.toString();
				mActivity.sendRankingList(mActivity._strRankResult);
			}
		});
	}
}
