package com.mobclick.android;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/**
 * Stand-in for the analytics and online-parameter service: the analytics calls record nothing;
 * the online parameters are read from the local JSON file that the system property
 * frame.online.config names (none set: no parameters).
 */
public class MobclickAgent
{
	private static JSONObject mParams = new JSONObject();
	private static UmengOnlineConfigureListener mListener = null;

	public static void onError(Context context)
	{
	}

	public static void update(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}

	public static void onResume(Context context)
	{
	}

	public static void updateOnlineConfig(Context context)
	{
		JSONObject params = new JSONObject();
		String path = System.getProperty("frame.online.config", "");
		if (path.length() > 0)
		{
			try
			{
				params = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			}
			catch (Exception e)
			{
				Log.w("MobclickAgent", "online parameters not read from " + path, e);
			}
		}
		mParams = params;
		if (mListener != null)
		{
			mListener.onDataReceived(params);
		}
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener)
	{
		mListener = listener;
	}

	public static String getConfigParams(Context context, String key)
	{
		return mParams.optString(key, "");
	}
}
