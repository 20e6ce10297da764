package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

/**
 * Stand-in for the leaderboard service's score submission (see RequestController).
 */
public class ScoreController extends RequestController
{
	public ScoreController(RequestControllerObserver observer)
	{
		super(observer);
	}

	public void submitScore(final Score score)
	{
		Send(new Runnable()
		{
			public void run()
			{
				mLeaderboard.add(score);
			}
		});
	}
}
