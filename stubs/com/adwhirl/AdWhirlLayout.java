package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad mediation library's layout: it shows no ad and only keeps its height cap.
 */
public class AdWhirlLayout extends RelativeLayout
{
	private int mMaxHeight = Integer.MAX_VALUE;

	/**
	 * The key is ignored here; the real layout uses it to fetch its ad settings.
	 */
	public AdWhirlLayout(Activity context, String keyAdWhirl)
	{
		super(context);
	}

	public void setMaxHeight(int height)
	{
		mMaxHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = Math.min(MeasureSpec.getSize(heightMeasureSpec), mMaxHeight);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			height = mMaxHeight;
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}
}
