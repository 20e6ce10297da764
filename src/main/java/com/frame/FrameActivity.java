/*
 * Hosts a full-screen game. onCreate sizes the screen for a fixed orientation, builds the game and
 * its view, and adds an on-screen key pad and a floating ad banner window. After a delay it checks
 * an online flag that controls a pop-up ad. Lifecycle, focus, touch and key callbacks become
 * numbered game messages through GameMG.PostMessage. mMSG_Handler lets callers send UI_MSG codes
 * that show or hide the banner or key pad, or submit a score. The static fields are shared by
 * these static paths, so onCreate must run before any of them is used.
 */
package com.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.anniegame.mountainmoto.R;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengOnlineConfigureListener;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;

import org.json.JSONObject;

public class FrameActivity extends Activity 
{	
	/**
	 * Set in onCreate and used as the context for the static dialog and score code; it is null
	 * until the first onCreate.
	 */
	public static FrameActivity mFrame = null;	
	public static GameMG		mGameMG = null;		
	public static KeyPad		mKeyPad = null;
	
	/**
	 * Values for msg.what in mMSG_Handler; any other code is ignored.
	 */
	public static final class UI_MSG
	{
		public static final int UI_MSG_HIDE_ADS   = 1;
		public static final int UI_MSG_SHOW_ADS   = 2;
		public static final int UI_MSG_SUBMIT_SCORE   = 3;
		public static final int UI_MSG_HIDE_KEYPAD   = 4;
		public static final int UI_MSG_SHOW_KEYPAD   = 5;		
	}	
    /**
     * Built during class initialization, so this handler is bound to the looper of the thread that
     * first loads the class. Sent messages run on that thread, which lets callers reach views and
     * dialogs through a message. The key pad codes do nothing while mKeyPad is null.
     */
    public static Handler mMSG_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {//UI msg  
        	if (msg.what == UI_MSG.UI_MSG_HIDE_ADS)
        	{   
        		HideAdBanner();
        	}        	
        	else if (msg.what == UI_MSG.UI_MSG_SHOW_ADS)
        	{        		        		
        		ShowAdBanner();
        	}        	
        	else if (msg.what == UI_MSG.UI_MSG_SUBMIT_SCORE)
        	{
            	SubmitScore();        		
        	}
        	else if (msg.what == UI_MSG.UI_MSG_HIDE_KEYPAD)
        	{
        		if (mKeyPad != null)
        		{
            		mKeyPad.HideKeyPad();
        		}        		
        	}
        	else if (msg.what == UI_MSG.UI_MSG_SHOW_KEYPAD)
        	{
        		if (mKeyPad != null)
        		{
            		mKeyPad.ShowKeyPad();
        		}        		
        	}
        }        
    };    
    
    /**
     * mSubmitScore must be set before this is called. The progress dialog is assigned before
     * submitScore runs, so either callback finds it non-null. Each callback dismisses the dialog,
     * clears it and resets the score to 0, so only the first reply after a submit shows a result
     * alert. Success offers a button that opens LeaderboardActivity; failure shows an error.
     * mFrame must already be set, because every dialog here uses it as its context.
     */
    public static void SubmitScore()
    {   
        Score score = new Score(mSubmitScore, null); 	        	
        RequestControllerObserver observer = new RequestControllerObserver() 
    	{ 	    	
    	    @Override 
    	    public void requestControllerDidFail(RequestController aRequestController, 
    	    	Exception error){ 
    	    	if (mSubmitDialog != null)
    	    	{
        	    	mSubmitDialog.dismiss();
        	    	mSubmitDialog = null;
        	    	
        	    	mSubmitScore = 0;
        	    	
    	            AlertDialog ab = new AlertDialog.Builder(mFrame)
		            .setMessage(R.string.score_submit_error)  
		            .setIcon(mFrame.getResources().getDrawable(R.drawable.icon))
		            .setPositiveButton(R.string.too_bad, null)
		            .create();        		                	                 
	                ab.show(); 
    	    	}            	    	
    	    } 
    	    
    	    @Override 
    	    public void requestControllerDidReceiveResponse(
    	    		RequestController aRequestController) {
    	    	if (mSubmitDialog != null)
    	    	{
        	    	mSubmitDialog.dismiss();
        	    	mSubmitDialog = null;
        	    	
        	    	mSubmitScore = 0;
        	    	
	                AlertDialog ab = new AlertDialog.Builder(mFrame)  
	                .setMessage(R.string.score_submitted)  
		            .setIcon(mFrame.getResources().getDrawable(R.drawable.icon))
		            .setTitle("Leaderboard")
		            .setPositiveButton("Leaderboard", new DialogInterface.OnClickListener(){  
		                public void onClick(DialogInterface dialog, int which) {                      
		                	Intent intent = new Intent(mFrame, LeaderboardActivity.class);    
                	        mFrame.startActivity(intent);                          	       
		                }                 
		            })
		            .setNegativeButton(R.string.awesome, null)
			        .create();  
	                ab.show(); 
    	    	}
    	    	                	    	
    	    } 
    	}; 
    	
    	ScoreController scoreController = new ScoreController(observer); 
    	mSubmitDialog = ProgressDialog.show(mFrame, "", 
    		mFrame.getString(R.string.submitting_your_score)); 
    	scoreController.submitScore(score); 
    }
    
    /**
     * Non-null only while a submit is waiting for its reply; the callbacks treat it as the sign
     * that a result alert is still due.
     */
    public static ProgressDialog mSubmitDialog = null;
    public static double 		 mSubmitScore = 0;

	public static String ADkey      = "YOUR_ADWHIRL_KEY";
	/**
	 * Root of the banner, added to the window manager as its own window. It is null before
	 * Create_AdBanner and after RemoveAdBanner, and every banner method checks for that.
	 */
	public static View	  mAdBannerView = null;
	
	public static PopActivity	mPopActivity = null;
	/**
	 * Static, so the pop-up is started at most once per process, even when the activity is
	 * recreated.
	 */
	public static boolean havePopADS = false;
	
	/**
	 * Chooses the requested orientation in onCreate and the orientation that
	 * onConfigurationChanged treats as visible.
	 */
	public boolean is_Landscape_Game = true;
	
	/**
	 * Builds the banner only while none exists, so repeated calls never add a second window. The
	 * ad layout is capped at 52 dp, which is 78 px at density 1.5.
	 */
	public void Create_AdBanner()
	{  	
		if (mAdBannerView == null)
		{
            AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, ADkey);  
	        RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  

	        float density = getResources().getDisplayMetrics().density;  
	        adWhirlLayout.setMaxHeight((int)(52 * density));

	        mAdBannerView = View.inflate(this, R.layout.admob_layout_320_50_test, null);	        
	        
			RelativeLayout adLayout = mAdBannerView.findViewById(R.id.AdView);    
			adLayout.setGravity(Gravity.CENTER_HORIZONTAL);    
			adLayout.addView(adWhirlLayout, adWhirlLayoutParams);			

	        // 在 window 顯示廣告 View	        
			WindowManager wmManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			// The banner goes into a separate phone-type window from the application context, not
			// into the game's view tree. It therefore floats over the game, centred at the bottom,
			// at 80 percent opacity.
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
            // 設置 window flag
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Not focusable leaves key input such as Back with the activity. Not touch modal lets
			// touches outside the banner reach the game window behind it.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wmParams.alpha = 0.8f;
			wmParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			wmManager.addView(mAdBannerView, wmParams);//添加這個view到window上顯示
		}	         
	}
	
	/**
	 * Uses the same application window manager that added the view. It then clears the field so a
	 * later Create_AdBanner can build a new banner; a second call does nothing.
	 */
	void RemoveAdBanner()
	{
		if (mAdBannerView != null)
		{	
			WindowManager wmManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wmManager.removeView(mAdBannerView);
			
			mAdBannerView = null;			
		}		
	}
	
	public static void ShowAdBanner()
	{
		if (mAdBannerView != null)
		{
			mAdBannerView.setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * INVISIBLE hides the banner but keeps its window in place, so ShowAdBanner can bring it back
	 * without re-adding it.
	 */
	public static void HideAdBanner()
	{
		if (mAdBannerView != null)
		{
			mAdBannerView.setVisibility(View.INVISIBLE);			
		}		
	}
	
	/**
	 * Driven by the POP_ADS_FLAG online parameter. With ON, PopActivity starts only once per
	 * process and only when at least one whole day has passed since the stored time. The division
	 * truncates: 36 hours gives 1, 23 hours gives 0. A missing stored time reads as 0, so the
	 * first check passes. With OFF, an open PopActivity is finished; any other value does nothing.
	 */
	public void POP_ADS()
	{
		String pop_flag = MobclickAgent.getConfigParams(this, "POP_ADS_FLAG");				
		if (pop_flag.equalsIgnoreCase("ON"))
		{						
			SharedPreferences sp = getSharedPreferences("POP_ADS_KEY", 
					Activity.MODE_PRIVATE);				
			
			long last_time = sp.getLong("last_pop_time", 0);				
			long curr_time = System.currentTimeMillis();
			
			long diff_days = (curr_time - last_time)/DateUtils.DAY_IN_MILLIS;
			
			if (havePopADS == false)
			if (diff_days >= 1)
			{
				havePopADS = true;
				
				Intent intent = new Intent(this, PopActivity.class);
				startActivity(intent);
				
				SharedPreferences spWrite = getSharedPreferences("POP_ADS_KEY", 
					Activity.MODE_PRIVATE);    
				SharedPreferences.Editor editor = spWrite.edit();
			
				// Saved when the pop-up starts, so the next one waits a full day from now.
				editor.putLong("last_pop_time", 	System.currentTimeMillis());	
				editor.commit();
			}
		}
		else if (pop_flag.equalsIgnoreCase("OFF"))
		{
			if (mPopActivity != null)				
			{
				mPopActivity.finish();
			}
		}
	}
    
    /**
     * mFrame is set before anything can reach the static code. requestWindowFeature must come
     * before setContentView, as the platform requires. GameMG is initialised before its view is
     * added, and the key pad is built on the game layout once that layout is the content view.
     */
    @Override 
    public void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState);        
        
        MobclickAgent.onError(this);

        // 在线参数配置
        MobclickAgent.updateOnlineConfig(this); 
        // 自动更新
        MobclickAgent.update(this);      
                
        mFrame = this;
        
        // hide title bar of this activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // hide notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        setContentView(R.layout.admob_adview_320_50_test_3);
        
        Display currentDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		currentDisplay.getMetrics(dm);
		
		// Width and height are the long and short sides for the fixed orientation, however the
		// device is held now. For example, a 480 x 800 display gives 800 x 480 for a landscape
		// game.
		int ScreenWidth = 0;
		int ScreenHeight = 0;
        
		// set landscape or portrait orientation
        if (is_Landscape_Game)
		{      
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ScreenWidth  = Math.max(dm.widthPixels, dm.heightPixels);
			ScreenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
			ScreenWidth  = Math.min(dm.widthPixels, dm.heightPixels);
			ScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		}		
		              		
		// create game entity
        mGameMG = new GameMG();
        mGameMG.InitGameMG(this, Build.VERSION.SDK_INT, ScreenWidth, ScreenHeight, 
        					Bitmap.Config.RGB_565);

        // create game layout
        FrameLayout gameLayout = new FrameLayout (this);
        // add game view to frame layout
        gameLayout.addView(GameMG.mGameView);
        // add frame layout to this activity
        setContentView(gameLayout);                
        // create game key pad
        mKeyPad = new KeyPad(this, gameLayout);
        // create ad banner
        Create_AdBanner();

		// After 3 seconds on the main thread, POP_ADS runs once with the configuration available
		// then. The listener runs it again when online data arrives, so a flag fetched later still
		// takes effect.
		new Handler().postDelayed(new Runnable(){ 
			public void run() 
			{   
				MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener()
				{
					@Override
					public void onDataReceived(JSONObject data)
					{						
						POP_ADS();
						
						Log.i("OnlineConfigure","onDataReceived");
					}					
				});	
				
				POP_ADS();
			} 
		}, 3000);        
    }
    
    /**
     * Shows the activity's window only in the game's orientation and hides it in the other one;
     * any other orientation value leaves visibility unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    	if (is_Landscape_Game)
    	{
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
            {     
            	setVisible(true);       
            } 
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
            {  
            	setVisible(false);
            }
    	}
    	else
    	{
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
            {     
            	setVisible(true);       
            } 
            else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
            {  
            	setVisible(false);
            }
    	}
        
    } 
    
    @Override
    public void onStart() 
    { 
        super.onStart(); 
    }    
    
    /**
     * The game is paused on every pause. Only when the activity is finishing are the banner window
     * and the game torn down, so an ordinary pause keeps both for onResume.
     */
    @Override  
    public void onPause() 
    { 	
        super.onPause();  
		MobclickAgent.onPause(this);		
		
		// hide ads "*adbanner_unit_id*"
		HideAdBanner();		
		
		// pauseGame
		GameMG.PostMessage(5, 0, 0);
		
		if (isFinishing())
		{
			// remove ads "*adbanner_unit_id*"
			RemoveAdBanner();									
			
			// destroyGame
			GameMG.PostMessage(7, 0, 0);
		}		
    } 
    
    @Override 
    public void onResume() 
    { 
        super.onResume();  
		MobclickAgent.onResume(this);
		
		// show ads "*adbanner_unit_id*"
		ShowAdBanner();				
		
        // resumeGame
        GameMG.PostMessage(6, 0, 0);    
    }
    
    @Override
    public void onStop()  
    { 
        super.onStop(); 
        
        // pauseGame
        GameMG.PostMessage(5, 0, 0);
    } 
    
    /**
     * Removes the banner in case onPause never saw isFinishing; if it is already gone, nothing
     * happens.
     */
    @Override 
    public void onDestroy() 
    {
        super.onDestroy(); 
        
		// remove ads "*adbanner_unit_id*"
		RemoveAdBanner();
    }        
    
    /**
     * When the key pad is enabled and one of its keys takes the event, the event goes to the
     * superclass and the game gets no touch message. Otherwise the first pointer's position is
     * posted. The action is compared unmasked, so a secondary pointer's down or up matches no
     * branch and also falls through to the superclass.
     */
    public boolean onTouchEvent(MotionEvent event){  
    	   boolean bResult = false;
    	   
    	   if (mKeyPad != null && mKeyPad.isEnable)
    	   {
    		   bResult = mKeyPad.onTouchEvent(event);
    		   if (bResult == true)
    		   {
    			   return super.onTouchEvent(event);   
    		   }
    	   }
    	   
    	   // Game messages 1, 2 and 3 carry down, up (also for a cancelled gesture) and move with
    	   // the pixel position of the first pointer.
    	   int action = event.getAction();  
    	   int x = (int) event.getX();  
    	   int y = (int) event.getY();  
    	       
    	   if (action == MotionEvent.ACTION_MOVE)
    	   {  
    		   GameMG.PostMessage(3, x, y);
    		   
    	       return true;  
    	   } 
    	   else if (action == MotionEvent.ACTION_DOWN)
    	   {  
    		   GameMG.PostMessage(1, x, y);
    	   	   return  true;    	       
    	   }      
    	   else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) 
    	   {  
    	   	   GameMG.PostMessage(2, x, y);
    	       return true;    	      
    	   }  
    	   return super.onTouchEvent(event);  
    }
    
    /**
     * Back never reaches the superclass and returns true, so it opens the exit dialog instead of
     * finishing. The banner is hidden first so it does not cover that dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean bResult = false;
    	
    	//屏蔽手机退出  
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{  
    		HideAdBanner();
    		
        	ExitDialog();            
    		
    		bResult = true;
    	}
    	else
    	{
        	bResult = super.onKeyDown(keyCode, event);
    	}    	    	
    	                    	       	      
    	return bResult;  
    }      
    
    /**
     * Confirm finishes the activity, after which onPause sees isFinishing, removes the banner and
     * destroys the game. Cancel shows the banner again. More opens MoreActivity, and
     * onWindowFocusChanged restores the banner once focus returns.
     */
    private void ExitDialog()  
    {  
    	AlertDialog ab = new AlertDialog.Builder(this)
        .setIcon(R.drawable.icon)
        .setTitle("Quit Game")
        .setMessage("Are you sure Quit ?")
        .setPositiveButton("Confirm", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
				finish();
            }
        })
        .setNeutralButton("More", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {  
            	startActivity(new Intent(FrameActivity.this, MoreActivity.class));
            }
        })        
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            	
            	ShowAdBanner();  
            }
        })
        .create();  
    	       
    	// 改变透明度  
    	WindowManager.LayoutParams lp = ab.getWindow().getAttributes();  
        ab.getWindow().setAttributes(lp);  
        lp.alpha = 0.8f;  

        ab.show();  
    }  
    
    /**
     * Yes hides the banner and opens the app_url string with ACTION_VIEW; No shows the banner
     * again.
     */
    public void RateDialog(){
    	AlertDialog ab = new AlertDialog.Builder(this)  
        .setTitle("Rate Game")  
        .setIcon(R.drawable.icon)
        .setMessage(R.string.rate_dialog_text)  
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface di, int i) {
        	
        	HideAdBanner();
            // 聯結到網址    
	        Uri u = Uri.parse(getString(R.string.app_url)); 
	        Intent it = new Intent(Intent.ACTION_VIEW, u);    	        
	        startActivity(it);
	           
        } })  
        .setNegativeButton("No", new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface di, int i) {
        	   	
        	ShowAdBanner();
        } })  
        .show();
    }
    
    /**
     * The subject is the app name followed by the device model, OS release and device name, each
     * after a plus sign. For example: MyGame+M1+4.0+d1.
     */
    public void Feedback(){
    	
    	String phoneInfo = ("+" + android.os.Build.MODEL); 
    	phoneInfo += "+" + android.os.Build.VERSION.RELEASE; 
    	phoneInfo += "+" + android.os.Build.DEVICE;
    	
        Uri u = Uri.parse("mailto:" + getString(R.string.feedback_mail));
        Intent i = new Intent(Intent.ACTION_SENDTO, u);
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + phoneInfo);
        startActivity(Intent.createChooser(i, getTitle()));
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
      menu.add(Menu.NONE, 0, Menu.NONE, "Featured Games")               
      .setIcon(R.drawable.more); 
      
      return(true);
    }
        
    /**
     * Returns true for every item, so each selection is reported as handled even when no case
     * matches.
     */
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        super.onOptionsItemSelected(item);
        
        switch(item.getItemId()) 
        {
            case 0:
            	startActivity(new Intent(this, MoreActivity.class));
                break;
            
            default:
        }
                        
        return(true);
    }  
    
    /**
     * Losing focus, for example to the exit or rate dialog, pauses the game and hides the banner.
     * Regaining focus resumes the game and shows the banner again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    	if (hasFocus)
    	{    		
    	   // resumeGame
    	   GameMG.PostMessage(6, 0, 0);    	   
    	   
    	   ShowAdBanner();
    	}
    	else
    	{    		
    		// pauseGame
    		GameMG.PostMessage(5, 0, 0);            
    	    
    		HideAdBanner();
    	}
    	super.onWindowFocusChanged(hasFocus);
   	}
}
