package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the leaderboard service: the leaderboard is kept in memory, and each request is
 * answered on the main looper after the call returns, as a network reply would be. While the
 * system property frame.leaderboard.offline is true every request fails and changes nothing.
 */
public abstract class RequestController
{
	static final List<Score> mLeaderboard = new ArrayList<Score>();

	private final RequestControllerObserver mObserver;

	RequestController(RequestControllerObserver observer)
	{
		mObserver = observer;
	}

	void Send(final Runnable request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (Boolean.getBoolean("frame.leaderboard.offline"))
				{
					mObserver.requestControllerDidFail(RequestController.this, new IOException("leaderboard offline"));
				}
				else
				{
					request.run();
					mObserver.requestControllerDidReceiveResponse(RequestController.this);
				}
			}
		});
	}
}
