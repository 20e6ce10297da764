package com.scoreloop.client.android.core.model;

import java.util.Map;

/**
 * Stand-in for the leaderboard service's score: only its result is kept.
 */
public class Score
{
	private final Double mResult;

	public Score(Double result, Map<String, Object> context)
	{
		mResult = result;
	}

	public Double getResult()
	{
		return mResult;
	}
}
