package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the leaderboard service's score list (see RequestController): the scores in the
 * order they were submitted.
 */
public class ScoresController extends RequestController
{
	private List<Score> mScores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer)
	{
		super(observer);
	}

	public void loadScores()
	{
		Send(new Runnable()
		{
			public void run()
			{
				mScores = new ArrayList<Score>(mLeaderboard);
			}
		});
	}

	public List<Score> getScores()
	{
		return mScores;
	}
}
