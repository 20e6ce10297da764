package com.mobclick.android;

import org.json.JSONObject;

/**
 * Stand-in for the analytics service's online-parameter listener.
 */
public interface UmengOnlineConfigureListener
{
	void onDataReceived(JSONObject data);
}
