package com.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The frame's game manager: it owns the game's frame bitmap and view, takes the frame's messages
 * on its own Handler and runs the frame loop while the game runs. The game's own logic and art
 * are not in this project: DrawFrame, the stand-in for the game's renderer, draws the game state
 * (the pointer and the held keys) as plain shapes.
 */
public class GameMG
{
	/**
	 * Static: each InitGameMG call replaces it with the new game's view.
	 */
	public static View		mGameView = null;
	/**
	 * Static, so that PostMessage can reach the game from any thread. It is null before the first
	 * game starts and after message 7.
	 */
	private static Handler	mHandler = null;

	/**
	 * Milliseconds from the end of one frame to the start of the next, so about 30 frames a second
	 * at most. The time spent drawing is added to each period.
	 */
	private static final int FRAME_TIME = 33;

	public Bitmap		mFrameBitmap = null;
	public boolean		mTouchDown = false;
	public int			mTouchX = 0;
	public int			mTouchY = 0;
	public Set<Integer>	mHeldKeys = new LinkedHashSet<Integer>();
	public int			mKeyEvents = 0;
	public int			mFrameCount = 0;

	private Handler		mGameHandler;
	private boolean		mRunning = false;
	private Canvas		mCanvas;
	private final Paint	mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Posts itself again after each frame, so only one chain may be pending. StartLoop's mRunning
	 * check and StopLoop's removeCallbacks keep it that way.
	 */
	private final Runnable mFrameLoop = new Runnable()
	{
		public void run()
		{
			DrawFrame();
			mGameView.invalidate();
			mGameHandler.postDelayed(this, FRAME_TIME);
		}
	};

	public void InitGameMG(Context context, int sdkVersion, int width, int height, Bitmap.Config config)
	{
		mFrameBitmap = Bitmap.createBitmap(width, height, config);
		mCanvas = new Canvas(mFrameBitmap);

		mGameView = new View(context)
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				if (mFrameBitmap != null)
				{
					// The bitmap is stretched to the view's size, whatever size it was created at.
					canvas.drawBitmap(mFrameBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
				}
			}
		};

		// On the main looper, so messages, frames and onDraw all run on one thread. The game's
		// fields need no locking.
		mGameHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				OnMessage(msg.what, msg.arg1, msg.arg2);
			}
		};
		// Replaces any earlier game's handler as the target of PostMessage.
		mHandler = mGameHandler;

		StartLoop();
	}

	/**
	 * Hands a message to the game on its Handler, from any thread; does nothing while no game runs.
	 */
	public static void PostMessage(int msg, int param1, int param2)
	{
		Handler handler = mHandler;
		if (handler != null)
		{
			handler.obtainMessage(msg, param1, param2).sendToTarget();
		}
	}

	private void OnMessage(int msg, int param1, int param2)
	{
		// a message that was already on its way when the game was destroyed
		if (mFrameBitmap == null)
		{
			return;
		}
		switch (msg)
		{
			case 1:
			case 2:
				// Message 1 is a touch down and message 2 is a touch up; both set the position.
				// Message 3 only moves it.
				mTouchDown = (msg == 1);
				mTouchX = param1;
				mTouchY = param2;
				break;
			case 3:
				mTouchX = param1;
				mTouchY = param2;
				break;
			case 4:
				// Any other param2 value is ignored.
				if (param2 == KeyPad.KEYDOWN)
				{
					mHeldKeys.add(param1);
				}
				else if (param2 == KeyPad.KEYUP)
				{
					mHeldKeys.remove(param1);
				}
				else if (param2 == KeyPad.KEYEVENT)
				{
					mKeyEvents++;
				}
				break;
			case 5:
				StopLoop();
				break;
			case 6:
				StartLoop();
				break;
			case 7:
				StopLoop();
				// Cleared only when it is still this game's handler, so that a newer game's
				// handler is kept.
				if (mHandler == mGameHandler)
				{
					mHandler = null;
				}
				// Recycled after StopLoop, so no frame draws into a recycled bitmap. The null
				// check at the top drops any message that comes after this one.
				mFrameBitmap.recycle();
				mFrameBitmap = null;
				break;
			default:
		}
	}

	private void StartLoop()
	{
		if (mRunning == false)
		{
			mRunning = true;
			mGameHandler.post(mFrameLoop);
		}
	}

	private void StopLoop()
	{
		mRunning = false;
		mGameHandler.removeCallbacks(mFrameLoop);
	}

	private void DrawFrame()
	{
		mCanvas.drawColor(Color.rgb(20, 40, 70));

		// one green square for each held key, left to right along the top
		mPaint.setColor(Color.rgb(60, 200, 90));
		// Each square is 30 px with a 40 px step. For example, the third held key (j = 2) spans x
		// 90 to 120.
		for (int j = 0; j < mHeldKeys.size(); ++j)
		{
			mCanvas.drawRect(10 + 40 * j, 10, 40 + 40 * j, 40, mPaint);
		}

		if (mTouchDown)
		{
			mPaint.setColor(Color.rgb(250, 210, 60));
			mCanvas.drawCircle(mTouchX, mTouchY, 24, mPaint);
		}
		// Counts drawn frames; the tests use it to tell whether the loop runs.
		mFrameCount++;
	}
}
