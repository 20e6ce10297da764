package com.frame;

import android.os.Bundle;

/**
 * The pop-up ad: the featured games page in a dialog. FrameActivity.mPopActivity holds it while
 * it exists, so that POP_ADS can close it.
 */
public class PopActivity extends MoreActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set once the page is created. A later pop-up overwrites it, and any onDestroy clears it.
		FrameActivity.mPopActivity = this;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		FrameActivity.mPopActivity = null;
	}
}
