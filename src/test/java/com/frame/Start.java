/*
 * Runs FrameActivity as a plain program: main runs the one test through JUnit and exits 0 or 1.
 * The test starts the activity in landscape with native graphics and idles the main looper for
 * four seconds. It prints each started intent and draws the decor view into a PNG. It then presses
 * Back and Confirm and destroys the activity.
 */
package com.frame;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs FrameActivity under Robolectric, its host here, for a few seconds, saves what
 * its window shows as target/start.png and quits through the Quit dialog's Confirm. Run with
 * mvn -q test-compile exec:exec@start (settings: README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class Start
{
	public static void main(String[] args)
	{
		// runClasses honours RunWith, so Robolectric sets up its Android environment before Run.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		// The exit code lets a build tool see a failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void Run() throws Exception
	{
		// Sends android.util.Log output to the console.
		ShadowLog.stream = System.out;
		ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class).setup();
		FrameActivity activity = controller.get();
		// Four seconds of looper time run the frame loop and any delayed start-up work, such as a
		// pop-up.
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		// Drains the queue of started intents; null ends the loop.
		for (Intent started; (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null; )
		{
			System.out.println("Started " + started);
		}

		View root = activity.getWindow().getDecorView();
		// setup() has laid out the decor view, so its size is the window's, and NATIVE graphics
		// mode makes the drawing real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The game window is saved as " + file.getAbsolutePath());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the Confirm click posted before the lifecycle ends.
		ShadowLooper.idleMainLooper();
		controller.pause().stop().destroy();
		System.out.println("Quit: finishing=" + activity.isFinishing());
	}
}
