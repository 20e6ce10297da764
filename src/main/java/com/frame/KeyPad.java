/*
 * Draws four arrow keys over the game layout and turns multi-touch on them into key messages for
 * the game. ShowKeyPad places the keys in fixed bottom-corner spots and records them in mKeyList.
 * onTouchEvent hit-tests presses against that list, ties each key to the pointer id that pressed
 * it, and releases the key when that pointer lifts or the gesture is cancelled. updateView resizes
 * the key and posts its code through GameMG.PostMessage.
 */
package com.frame;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.anniegame.mountainmoto.R;

import java.util.ArrayList;
import java.util.List;

public class KeyPad 
{	
	private FrameLayout mLayout;
	private KeyView 	mKeyUp;
	private KeyView 	mKeyDown;	
	private KeyView 	mKeyRight;
	private KeyView 	mKeyLeft;	
	/**
	 * Read by the activity to decide whether touches are offered to the key pad. It also stops
	 * ShowKeyPad and HideKeyPad from running twice.
	 */
	public  boolean 	isEnable = false;	
	/**
	 * Holds the keys on screen in the order Up, Down, Right, Left; the first match in this order
	 * wins in the hit test and on ACTION_UP.
	 */
	public 	List<KeyView>mKeyList = new ArrayList<KeyView>();
	
	/**
	 * Third argument of game message 4: press, release, and the extra code posted right after each
	 * press.
	 */
	public static final int KEYDOWN   = 0x10;
	public static final int KEYUP     = 0x11;
	public static final int KEYEVENT  = 0x12;
	
	public static final class KEY
	{
		public static final int KEYCODE_END   = 4;
		public static final int KEYCODE_HOME   = 3;
		public static final int KEYCODE_LEFT   = 1;
		public static final int KEYCODE_RIGHT   = 2;
		public static final int KEYCODE_INSERT   = 5;
		public static final int KEYCODE_DELETE   = 6;
		public static final int KEYCODE_BACKSPACE   = 8;
		public static final int KEYCODE_SELECT   = 13;
		public static final int KEYCODE_UP   = 14;
		public static final int KEYCODE_DOWN   = 15;
		public static final int KEYCODE_PAGEUP   = 16;
		public static final int KEYCODE_PAGEDOWN   = 17;
		public static final int KEYCODE_FORWARD   = 18;
		public static final int KEYCODE_BACKWARD   = 26;		
		public static final int KEYCODE_ESCAPE   = 19;
		public static final int KEYCODE_ENTER   = 31;	
		public static final int KEYCODE_F   =	102;
		public static final int KEYCODE_TAB   =	300;
		public static final int KEYCODE_CAPS   =	302;
		public static final int KEYCODE_SHIFT   =	303;
		public static final int KEYCODE_CTRL   =	304;
		
		public static final int KEYCODE_A   =	65;
		public static final int KEYCODE_B   =	66;
		public static final int KEYCODE_C   =	67;
		public static final int KEYCODE_SPACE   =	32;
	}	
			
	public KeyPad(Context context, FrameLayout Framelayout)
	{
		mLayout = Framelayout;
		
		mKeyUp = new KeyView(context, KEY.KEYCODE_UP, R.drawable.key_up);
		mKeyDown = new KeyView(context, KEY.KEYCODE_DOWN, R.drawable.key_down);
		mKeyRight = new KeyView(context, KEY.KEYCODE_RIGHT, R.drawable.key_right);
		mKeyLeft = new KeyView(context, KEY.KEYCODE_LEFT, R.drawable.key_left);		
		        
	}	
	
	public class KeyView extends FrameLayout
	{
		private boolean isClick = false;
		public int   mKeyCode = -1;		
		public int   mKeyIcon = -1;		
		/**
		 * Id of the pointer holding this key, or -1 while the key is released.
		 */
		public int 	 point_Id = -1;
		
		public float touchpart_x;
		public float touchpart_y;		
		
		public KeyView(Context context, int key_code, int key_icon)
		{
			super(context);
			
			mKeyCode = key_code;
			mKeyIcon = key_icon;
			
			this.setBackgroundResource(mKeyIcon);
		}
		
		public void setClick(boolean isclick)
		{
			isClick = isclick;
		}
		
		/**
		 * A press grows the key by 4 px in each direction; a release shrinks it by 4 px. The key
		 * returns to 100 x 100 only when each press is matched by one release, which the point_Id
		 * checks in the callers ensure. isClick is cleared after a press, so it only selects the
		 * branch for this call.
		 */
		public void updateView()
		{
			final int Inflate_pixels = 4;
			
			// game message 4 carries key events
			if (isClick)
			{				
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.getLayoutParams();
				layoutParams.width  += Inflate_pixels;
				layoutParams.height += Inflate_pixels;
				this.setLayoutParams(layoutParams);		
				
				GameMG.PostMessage(4, mKeyCode, KEYDOWN);				
				GameMG.PostMessage(4, mKeyCode, KEYEVENT);	
				
				isClick = false;
			}
			else
			{				
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.getLayoutParams();
				layoutParams.width  -= Inflate_pixels;
				layoutParams.height -= Inflate_pixels;
				this.setLayoutParams(layoutParams);	
				
				GameMG.PostMessage(4, mKeyCode, KEYUP);
				
				Log.i("key event ", "mKeyCode: KEYUP "+mKeyCode);
			}
		}		
	}
	
	/**
	 * The guard keeps the same views from being added twice, which the framework rejects for a
	 * view that already has a parent. Each key is 100 px square and 10 px in from its side. The
	 * upper key's 140 px bottom margin leaves a 30 px gap above the lower key (140 - 10 - 100).
	 */
	public void ShowKeyPad()
	{
		if (isEnable == false)
		{				
			mKeyList.clear();
			
			mLayout.addView(mKeyUp, KeyPad.LeftBottomParams(100, 100, 10, 140));
			mKeyList.add(mKeyUp);
			
			mLayout.addView(mKeyDown, KeyPad.LeftBottomParams(100, 100, 10, 10));
			mKeyList.add(mKeyDown);		
			
			mLayout.addView(mKeyRight, KeyPad.RightBottomParams(100, 100, 10, 140));			
			mKeyList.add(mKeyRight);
			
			mLayout.addView(mKeyLeft, KeyPad.RightBottomParams(100, 100, 10, 10));
			mKeyList.add(mKeyLeft);
			
			isEnable = true;			
		}		
	}
	
	public void HideKeyPad()
	{
		if (isEnable)
		{				
			isEnable = false;
			
			for (int j = 0; j < mKeyList.size(); ++j)
			{					
				KeyView mV = mKeyList.get(j);
				
				// a key still held is released first, so the game sees its KEYUP
				if (mV.point_Id != -1)
				{
					mV.setClick(false);
					mV.updateView();
					mV.point_Id = -1;
				}
				mLayout.removeView(mV);				
			}
			mKeyList.clear();
		}
	}
		
	static public FrameLayout.LayoutParams LeftBottomParams(int w,
		    int h, int coordinateX, int CoordinateY) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);

			// b_left
			params.leftMargin = coordinateX;
			params.bottomMargin = CoordinateY;

			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			return params;
	}
	
	static public FrameLayout.LayoutParams RightBottomParams(int w,
		    int h, int coordinateX, int CoordinateY) {
	
	
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
			// b_right
			 params.rightMargin = coordinateX;
			 params.bottomMargin = CoordinateY;

			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			return params;
	}
	
	/**
	 * The pointer index is the action shifted right by ACTION_POINTER_INDEX_SHIFT. For example, a
	 * second finger going down gives 0x0105: index 1, and masked action 5, ACTION_POINTER_DOWN.
	 * Returns true only when a key was pressed or released.
	 */
	public boolean onTouchEvent(MotionEvent event){
		 boolean key_handle = false;
		
		 int action = event.getAction();
	      int pointer_index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	      if (pointer_index < event.getPointerCount())
	      {   	  
	      switch (event.getAction() & MotionEvent.ACTION_MASK) {
	      case MotionEvent.ACTION_DOWN:
	      case MotionEvent.ACTION_POINTER_DOWN:
	    	  
	      int point_x = (int) event.getX(pointer_index);
	      int point_y = (int) event.getY(pointer_index);
	      
	      for (int j = 0; j < mKeyList.size(); ++j)
		  {					
				KeyView mV = mKeyList.get(j);
	   	    	
				// Edges are exclusive, so a touch exactly on a key's border misses it.
				if (point_x > mV.getLeft() && point_x < mV.getRight()
		       			 && point_y > mV.getTop() && point_y < mV.getBottom())
					{
						mV.setClick(true);  
						 
						mV.touchpart_x = point_x;
			    		mV.touchpart_y = point_y;
			    		  
			    		mV.point_Id = event.getPointerId(pointer_index);
			    		
		    		mV.updateView();
		    		
		    		key_handle = true;
				  
		    		break;
					}
	      }
	      
	    	  
	    	break;
	      // The last pointer lifting releases only the first held key in list order.
	      case MotionEvent.ACTION_UP: 	  
	    	 
    	  for (int j = 0; j < mKeyList.size(); ++j)
    	  {					
			KeyView mV = mKeyList.get(j);
	   	    	
			if (mV.point_Id != -1)
        			{
				mV.setClick(false);
        			     
				mV.updateView();  
				
				mV.point_Id = -1;
				
				key_handle = true;    	 
				 
				break;
        			}
    	  }
    	  
	           break;  
	       // A secondary pointer lifting releases the key that pointer pressed, matched by its
	       // pointer id.
	       case MotionEvent.ACTION_POINTER_UP:
	    	  
	    	  for (int j = 0; j < mKeyList.size(); ++j)
	    	  {
	    		  KeyView mV = mKeyList.get(j);	    		    
	    	    	
	    			if (mV.point_Id == event.getPointerId(pointer_index))
	    			{	    				  
	    				mV.setClick(false);

	    				mV.updateView();	  
	    				
	    				mV.point_Id = -1;
	    				
	    				key_handle = true;
	    				
	    				break;
	    			}
	    	  }	    	      	
	    	  
	           break;
	       // A cancelled gesture releases every key still holding a pointer.
	       case MotionEvent.ACTION_CANCEL:
	    	  for (int j = 0; j < mKeyList.size(); ++j)
	    	  {
	    		  KeyView mV = mKeyList.get(j);
	    		  if (mV.point_Id != -1)
	    		  {
	    			  mV.setClick(false);
	    			  mV.updateView();
	    			  mV.point_Id = -1;
	    			  key_handle = true;
	    		  }
	    	  }
	           break;
	       }  
	      }
	      
	      return key_handle;
	}
}
