package com.scoreloop.client.android.core.controller;

/**
 * Stand-in for the leaderboard service's answer to a request.
 */
public interface RequestControllerObserver
{
	void requestControllerDidFail(RequestController aRequestController, Exception error);

	void requestControllerDidReceiveResponse(RequestController aRequestController);
}
