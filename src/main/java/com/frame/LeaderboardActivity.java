/*
 * Shows the leaderboard as a list. onCreate asks a ScoresController for the scores, and the reply
 * comes later on the main looper through one of the two observer methods. A reply becomes numbered
 * rows, highest result first; a failure puts the error text in the empty view.
 */
package com.frame;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.anniegame.mountainmoto.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The leaderboard: one row a score, with its rank, highest first. The empty view says that the
 * scores are loading, or that they could not be loaded.
 */
public class LeaderboardActivity extends ListActivity implements RequestControllerObserver
{
	private ScoresController mScoresController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard);

		// The activity is the controller's observer, so loadScores returns at once and the answer
		// arrives through the methods below.
		mScoresController = new ScoresController(this);
		mScoresController.loadScores();
	}

	public void requestControllerDidReceiveResponse(RequestController aRequestController)
	{
		// Copied so that the sort does not reorder the controller's own list.
		List<Score> scores = new ArrayList<Score>(mScoresController.getScores());
		Collections.sort(scores, new Comparator<Score>()
		{
			public int compare(Score a, Score b)
			{
				// Comparing b with a gives descending order, e.g. 900 before 300.
				return b.getResult().compareTo(a.getResult());
			}
		});

		List<String> rows = new ArrayList<String>();
		for (int j = 0; j < scores.size(); ++j)
		{
			// Rank is position plus one, and %.0f rounds the result to a whole number, so a first
			// score of 900.0 becomes "1.   900".
			rows.add(String.format(Locale.US, "%d.   %.0f", j + 1, scores.get(j).getResult()));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	public void requestControllerDidFail(RequestController aRequestController, Exception error)
	{
		((TextView)findViewById(android.R.id.empty)).setText(R.string.leaderboard_error);
	}
}
