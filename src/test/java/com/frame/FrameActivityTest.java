/*
 * Drives FrameActivity under Robolectric through its public statics and the main looper. SetUp
 * builds a resumed activity, and each test acts on it by touches, keys, posted UI messages or
 * online parameters, then idles the looper so that posted work runs before the asserts. Game state
 * is read from FrameActivity.mGameMG, the banner from mAdBannerView and dialogs from the latest
 * AlertDialog. Static fields outlive a test, so SetUp resets the pop-up flag and listener, and
 * TearDown clears both system properties and destroys the activity.
 */
package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.anniegame.mountainmoto.R;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest
{
	/**
	 * Holds the JSON files that OnlineConfig writes; they are deleted after each test.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Set to null by a test that destroys the activity itself, so that TearDown skips it.
	 */
	private ActivityController<FrameActivity> mController;
	private FrameActivity mActivity;

	@Before
	public void SetUp()
	{
		// a new process: no pop-up yet, no listener of an earlier activity
		FrameActivity.havePopADS = false;
		// Drops the listener that an earlier test's activity set, so an update cannot reach a
		// destroyed activity.
		MobclickAgent.setOnlineConfigureListener(null);
		// setup() runs create, start and resume and makes the activity visible.
		mController = Robolectric.buildActivity(FrameActivity.class).setup();
		mActivity = mController.get();
		// Lets the first frame and other start-up messages run.
		Idle(100);
	}

	@After
	public void TearDown()
	{
		// System properties are process-wide; left set, they would carry the online config and the
		// offline leaderboard into the next test.
		System.clearProperty("frame.online.config");
		System.clearProperty("frame.leaderboard.offline");
		if (mController != null)
		{
			mActivity.finish();
			mController.pause().stop().destroy();
			Idle(100);
		}
	}

	private static void Idle(long millis)
	{
		// Advances the main looper's clock and runs the messages due in that time; 100 ms covers
		// three steps of GameMG's 33 ms frame loop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void Post(int msg)
	{
		// Goes straight to FrameActivity's message handler; the Idle then runs it.
		FrameActivity.mMSG_Handler.sendEmptyMessage(msg);
		Idle(100);
	}

	private void Touch(int action, float... xy)
	{
		// Pointer ids default to 0, 1, 2, so the nth x, y pair is pointer n; only as many ids as
		// pairs are used.
		Touch(action, new int[] {0, 1, 2}, xy);
	}

	private void Touch(int action, int[] ids, float... xy)
	{
		// xy holds x, y pairs, so four floats make two pointers, and an odd last value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int j = 0; j < count; ++j)
		{
			properties[j] = new MotionEvent.PointerProperties();
			properties[j].id = ids[j];
			coords[j] = new MotionEvent.PointerCoords();
			coords[j].x = xy[2 * j];
			coords[j].y = xy[2 * j + 1];
		}
		// The action keeps any pointer index the caller or-ed in, and the event goes through the
		// activity's dispatch rather than straight to a view.
		mActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
			InputDevice.SOURCE_TOUCHSCREEN, 0));
		Idle(100);
	}

	private static float[] Centre(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates, the same space the touches use; e.g. a 100-pixel key at (20, 300)
		// gives (70, 350).
		return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
	}

	private static AlertDialog Dialog()
	{
		// The dialog shown most recently, so it must be looked up after the action that opens it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void Click(int button)
	{
		// Clicking runs the button's listener; the Idle lets any message it posts run before the
		// test checks.
		Dialog().getButton(button).performClick();
		Idle(100);
	}

	private Intent NextStarted()
	{
		// Takes the next recorded startActivity intent; null when none waits, which the pop-up
		// tests use to show that nothing started.
		return shadowOf(mActivity).getNextStartedActivity();
	}

	private void OnlineConfig(String popFlag) throws Exception
	{
		File file = mFolder.newFile();
		// Writes {"POP_ADS_FLAG": "<flag>"} to a fresh file; updateOnlineConfig then reads it and
		// hands the parameters to the registered listener.
		Files.write(file.toPath(), ("{\"POP_ADS_FLAG\": \"" + popFlag + "\"}").getBytes("UTF-8"));
		System.setProperty("frame.online.config", file.getPath());
		MobclickAgent.updateOnlineConfig(mActivity);
		Idle(100);
	}

	@Test
	public void StartShowsTheGameAndAddsTheBannerWindow()
	{
		// Start sets full screen, screen kept on and landscape.
		int flags = mActivity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());

		ViewGroup content = mActivity.findViewById(android.R.id.content);
		// The first child of the content frame is the game layout, which holds only the game view
		// while the keypad is hidden.
		FrameLayout gameLayout = (FrameLayout)content.getChildAt(0);
		assertSame(GameMG.mGameView, gameLayout.getChildAt(0));
		assertEquals(1, gameLayout.getChildCount());
		assertFalse(FrameActivity.mKeyPad.isEnable);

		// The bitmap is landscape whatever the display reports: the larger side is its width, e.g.
		// 480x800 gives an 800x480 bitmap.
		int w = content.getResources().getDisplayMetrics().widthPixels;
		int h = content.getResources().getDisplayMetrics().heightPixels;
		assertEquals(Math.max(w, h), FrameActivity.mGameMG.mFrameBitmap.getWidth());
		assertEquals(Math.min(w, h), FrameActivity.mGameMG.mFrameBitmap.getHeight());
		// 500 ms of idling must run the frame loop at least once more.
		int frames = FrameActivity.mGameMG.mFrameCount;
		Idle(500);
		assertTrue(FrameActivity.mGameMG.mFrameCount > frames);

		View banner = FrameActivity.mAdBannerView;
		assertEquals(R.id.AdView, banner.getId());
		assertTrue(((ViewGroup)banner).getChildAt(0) instanceof AdWhirlLayout);
		assertTrue(banner.isAttachedToWindow());
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner sits in a window of its own of type TYPE_PHONE, not in the content view.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams)banner.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
	}

	@Test
	public void TouchGoesToTheGame()
	{
		GameMG game = FrameActivity.mGameMG;
		// With no keypad shown, every touch goes to the game.
		Touch(MotionEvent.ACTION_DOWN, 50, 60);
		assertTrue(game.mTouchDown);
		assertEquals(50, game.mTouchX);
		// A move keeps the touch down and updates both coordinates.
		Touch(MotionEvent.ACTION_MOVE, 70, 80);
		assertEquals(80, game.mTouchY);
		assertTrue(game.mTouchDown);
		Touch(MotionEvent.ACTION_UP, 75, 85);
		assertFalse(game.mTouchDown);
		assertEquals(75, game.mTouchX);
	}

	@Test
	public void KeypadSendsKeysAndGrowsThePressedKey()
	{
		GameMG game = FrameActivity.mGameMG;
		KeyPad keyPad = FrameActivity.mKeyPad;
		// Showing the keypad adds four key views over the game view, five children in all.
		Post(FrameActivity.UI_MSG.UI_MSG_SHOW_KEYPAD);
		FrameLayout gameLayout = (FrameLayout)GameMG.mGameView.getParent();
		assertEquals(5, gameLayout.getChildCount());
		// The test relies on mKeyList holding the up key at index 0 and the down key at 1.
		KeyPad.KeyView up = keyPad.mKeyList.get(0);
		KeyPad.KeyView down = keyPad.mKeyList.get(1);
		float[] u = Centre(up);
		float[] d = Centre(down);

		Touch(MotionEvent.ACTION_DOWN, u[0], u[1]);
		assertTrue(game.mHeldKeys.contains(KeyPad.KEY.KEYCODE_UP));
		// A press holds the key and counts one key event, and it does not reach the game as a
		// touch.
		assertEquals(1, game.mKeyEvents);
		// A pressed key grows from 100 to 104 pixels and shrinks back on release.
		assertEquals(104, up.getLayoutParams().width);
		assertFalse(game.mTouchDown);

		// a second finger on the down key, then lifted
		Touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), u[0], u[1], d[0], d[1]);
		// Pointer index 1 in the action's index bits marks the second finger as the one that went
		// down; the up key stays held.
		assertTrue(game.mHeldKeys.contains(KeyPad.KEY.KEYCODE_DOWN));
		assertEquals(104, down.getLayoutParams().height);
		// POINTER_UP at index 1 releases only the down key.
		Touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), u[0], u[1], d[0], d[1]);
		assertFalse(game.mHeldKeys.contains(KeyPad.KEY.KEYCODE_DOWN));
		assertEquals(100, down.getLayoutParams().height);
		assertTrue(game.mHeldKeys.contains(KeyPad.KEY.KEYCODE_UP));

		Touch(MotionEvent.ACTION_UP, u[0], u[1]);
		assertTrue(game.mHeldKeys.isEmpty());
		assertEquals(100, up.getLayoutParams().width);
		// Two presses, up and down, give 2; releases add nothing.
		assertEquals(2, game.mKeyEvents);

		// three fingers on three keys, lifted in order: the second lifts at index 0 as pointer 1
		float[] r = Centre(keyPad.mKeyList.get(2));
		Touch(MotionEvent.ACTION_DOWN, u[0], u[1]);
		Touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), u[0], u[1], d[0], d[1]);
		Touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), u[0], u[1], d[0], d[1], r[0], r[1]);
		// POINTER_UP with index bits 0 lifts pointer 0, the finger on the up key.
		Touch(MotionEvent.ACTION_POINTER_UP, u[0], u[1], d[0], d[1], r[0], r[1]);
		// Now only pointers 1 and 2 remain, so index 0 is pointer 1 on the down key, and lifting
		// it must release the down key.
		Touch(MotionEvent.ACTION_POINTER_UP, new int[] {1, 2}, d[0], d[1], r[0], r[1]);
		assertFalse(game.mHeldKeys.contains(KeyPad.KEY.KEYCODE_DOWN));
		// The last finger leaves as ACTION_UP with only pointer 2 left.
		Touch(MotionEvent.ACTION_UP, new int[] {2}, r[0], r[1]);
		assertTrue(game.mHeldKeys.isEmpty());

		// a touch beside the keys is the game's
		Touch(MotionEvent.ACTION_DOWN, 200, 5);
		// A touch on no key still reaches the game while the keypad is shown.
		assertTrue(game.mTouchDown);

		Post(FrameActivity.UI_MSG.UI_MSG_HIDE_KEYPAD);
		// Hiding removes the key views and empties the key list.
		assertEquals(1, gameLayout.getChildCount());
		assertTrue(keyPad.mKeyList.isEmpty());
	}

	@Test
	public void PauseResumeAndFocusStopAndStartTheGameAndTheBanner()
	{
		GameMG game = FrameActivity.mGameMG;
		View banner = FrameActivity.mAdBannerView;
		mController.pause();
		// Lets the stop message reach the game before the frame count is taken.
		Idle(100);
		int frames = game.mFrameCount;
		Idle(500);
		assertEquals(frames, game.mFrameCount);
		// While paused the banner is hidden, not removed.
		assertEquals(View.INVISIBLE, banner.getVisibility());

		mController.resume();
		Idle(500);
		assertTrue(game.mFrameCount > frames);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// Losing focus stops the loop and hides the banner as a pause does, and regaining focus
		// restarts both.
		mActivity.onWindowFocusChanged(false);
		Idle(100);
		frames = game.mFrameCount;
		Idle(500);
		assertEquals(frames, game.mFrameCount);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		mActivity.onWindowFocusChanged(true);
		Idle(100);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(game.mFrameCount > frames);

		// UI messages can also hide and show the banner directly.
		Post(FrameActivity.UI_MSG.UI_MSG_HIDE_ADS);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Post(FrameActivity.UI_MSG.UI_MSG_SHOW_ADS);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void FinishingEndsTheGameAndRemovesTheBanner()
	{
		GameMG game = FrameActivity.mGameMG;
		View banner = FrameActivity.mAdBannerView;
		mActivity.finish();
		mController.pause().stop().destroy();
		// So that TearDown does not destroy the activity a second time.
		mController = null;
		Idle(100);
		assertNull(FrameActivity.mAdBannerView);
		assertFalse(banner.isAttachedToWindow());
		// Destroying recycles the frame bitmap and drops it.
		assertNull(game.mFrameBitmap);

		int frames = game.mFrameCount;
		// After the end PostMessage has no effect: no touch state and no more frames.
		GameMG.PostMessage(1, 10, 10);
		Idle(500);
		assertFalse(game.mTouchDown);
		assertEquals(frames, game.mFrameCount);
	}

	@Test
	public void TheWrongOrientationHidesTheWindow()
	{
		// the system marks a resumed activity visible; Robolectric's visible() leaves that out
		ReflectionHelpers.setField(mActivity, "mVisibleFromServer", true);
		View decor = mActivity.getWindow().getDecorView();
		// +land is added to the current qualifiers, and configurationChange delivers the change to
		// the activity.
		RuntimeEnvironment.setQualifiers("+land");
		mController.configurationChange();
		assertEquals(View.VISIBLE, decor.getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		mController.configurationChange();
		// The activity handles the change itself and is not recreated; in portrait it hides its
		// window instead.
		assertSame(mActivity, mController.get());
		assertEquals(View.INVISIBLE, decor.getVisibility());
		RuntimeEnvironment.setQualifiers("+land");
		mController.configurationChange();
		assertEquals(View.VISIBLE, decor.getVisibility());
	}

	@Test
	public void SubmitScoreShowsTheAnswerAndOpensTheLeaderboard()
	{
		FrameActivity.mSubmitScore = 300;
		// Two submissions in a row; after both replies no submit dialog is left and mSubmitScore
		// is back to 0.
		Post(FrameActivity.UI_MSG.UI_MSG_SUBMIT_SCORE);
		FrameActivity.mSubmitScore = 900;
		Post(FrameActivity.UI_MSG.UI_MSG_SUBMIT_SCORE);
		assertNull(FrameActivity.mSubmitDialog);
		// mSubmitScore is compared as a floating-point value with zero tolerance.
		assertEquals(0, FrameActivity.mSubmitScore, 0);
		assertEquals(mActivity.getString(R.string.score_submitted), shadowOf(Dialog()).getMessage().toString());
		// The answer dialog's positive button opens the leaderboard.
		Click(AlertDialog.BUTTON_POSITIVE);
		Intent intent = NextStarted();
		assertEquals(LeaderboardActivity.class.getName(), intent.getComponent().getClassName());

		// the leaderboard, highest first (earlier tests may have submitted more)
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
		// The leaderboard's reply is posted, so the rows appear only after this idle.
		Idle(100);
		// The leaderboard stays in memory for the whole run, so rows from earlier tests may show
		// too; the checks test only rank and order.
		ListAdapter rows = board.getListAdapter();
		List<Double> scores = new ArrayList<Double>();
		for (int j = 0; j < rows.getCount(); ++j)
		{
			// A row reads like "1.   900", so splitting on the dot and the spaces gives the rank
			// and the score.
			String[] row = rows.getItem(j).toString().split("\\.\\s+");
			assertEquals(String.valueOf(j + 1), row[0]);
			scores.add(Double.valueOf(row[1]));
			assertTrue(j == 0 || scores.get(j - 1) >= scores.get(j));
		}
		// 900 must come before 300, whatever lies between.
		assertTrue(scores.indexOf(900.0) >= 0 && scores.indexOf(900.0) < scores.indexOf(300.0));
	}

	@Test
	public void OfflineLeaderboardShowsTheErrors()
	{
		// From here every leaderboard request fails.
		System.setProperty("frame.leaderboard.offline", "true");
		FrameActivity.mSubmitScore = 500;
		Post(FrameActivity.UI_MSG.UI_MSG_SUBMIT_SCORE);
		assertNull(FrameActivity.mSubmitDialog);
		// The failed submission shows the error text.
		assertEquals(mActivity.getString(R.string.score_submit_error), shadowOf(Dialog()).getMessage().toString());

		// Only created, so the loading text can be read before the idle below runs the failing
		// reply.
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).create().get();
		TextView status = board.findViewById(android.R.id.empty);
		assertEquals(board.getString(R.string.leaderboard_loading), status.getText().toString());
		Idle(100);
		assertEquals(board.getString(R.string.leaderboard_error), status.getText().toString());
	}

	@Test
	public void PopUpOpensOnceADayAndOncePerProcess() throws Exception
	{
		OnlineConfig("ON");
		Idle(3000);
		// The pop-up is expected within the 3 s of idling that follow the config.
		assertEquals(PopActivity.class.getName(), NextStarted().getComponent().getClassName());

		// a new process within 24 h
		FrameActivity.havePopADS = false;
		// Clearing havePopADS acts as a new process; the stored last pop time is under 24 h old,
		// so nothing opens.
		MobclickAgent.updateOnlineConfig(mActivity);
		assertNull(NextStarted());

		SharedPreferences sp = mActivity.getSharedPreferences("POP_ADS_KEY", 0);
		// 25 hours back, one hour past the 24 h limit.
		long dayAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
		sp.edit().putLong("last_pop_time", dayAgo).commit();
		MobclickAgent.updateOnlineConfig(mActivity);
		// With the stored time over a day old and havePopADS cleared, the pop-up opens without any
		// idling.
		assertNotNull(NextStarted());

		// the same process, a day later
		sp.edit().putLong("last_pop_time", dayAgo).commit();
		// havePopADS is still set from the last opening, so a day-old time alone does not open it
		// again in the same process.
		MobclickAgent.updateOnlineConfig(mActivity);
		assertNull(NextStarted());
	}

	@Test
	public void PopUpShowsTheFeaturedGamesUntilTurnedOff() throws Exception
	{
		Idle(3000);
		OnlineConfig("ON");
		// The pop-up is built from the intent that was started.
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, NextStarted()).setup().get();
		// PopActivity stores itself in FrameActivity.mPopActivity when created.
		assertSame(pop, FrameActivity.mPopActivity);
		WebView page = (WebView)((ViewGroup)pop.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(pop.getString(R.string.more_url), shadowOf(page).getLastLoadedUrl());

		// A flag such as LATER neither closes the open pop-up nor starts another.
		OnlineConfig("LATER");
		assertFalse(pop.isFinishing());
		assertNull(NextStarted());
		OnlineConfig("OFF");
		// OFF finishes the pop-up that mPopActivity holds.
		assertTrue(pop.isFinishing());
	}

	@Test
	public void BackKeyAsksToQuit()
	{
		View banner = FrameActivity.mAdBannerView;
		// Back opens the quit dialog and hides the banner while it shows.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// The negative button cancels: the banner comes back and the activity stays.
		Click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertFalse(mActivity.isFinishing());

		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button opens the featured games.
		Click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(MoreActivity.class.getName(), NextStarted().getComponent().getClassName());

		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button quits.
		Click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void MenuOpensTheFeaturedGames()
	{
		// RoboMenu records the items the activity adds, so the first one can be selected directly.
		RoboMenu menu = new RoboMenu(mActivity);
		mActivity.onCreateOptionsMenu(menu);
		assertEquals("Featured Games", menu.getItem(0).getTitle().toString());
		mActivity.onOptionsItemSelected(menu.getItem(0));
		Intent intent = NextStarted();
		assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		WebView page = (WebView)((ViewGroup)more.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(more.getString(R.string.more_url), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void RateDialogOpensTheStorePage()
	{
		View banner = FrameActivity.mAdBannerView;
		// Hidden first, so the check after Cancel shows that the dialog brings the banner back.
		banner.setVisibility(View.INVISIBLE);
		mActivity.RateDialog();
		Click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertNull(NextStarted());

		mActivity.RateDialog();
		// The positive button opens the app_url page and leaves the banner hidden.
		Click(AlertDialog.BUTTON_POSITIVE);
		Intent intent = NextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(mActivity.getString(R.string.app_url), intent.getDataString());
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void FeedbackWritesAMail()
	{
		mActivity.Feedback();
		// The SENDTO mail intent comes wrapped in a chooser, so it is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = NextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + mActivity.getString(R.string.feedback_mail), mail.getDataString());
		// The subject joins app name, model, release and device with plus signs.
		assertEquals(mActivity.getString(R.string.app_name) + "+" + android.os.Build.MODEL + "+"
			+ android.os.Build.VERSION.RELEASE + "+" + android.os.Build.DEVICE, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
