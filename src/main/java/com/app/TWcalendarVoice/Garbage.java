/*
 * A View on which the user drags a cat picture onto a garbage can; once the cat lands near the
 * can, the recording is deleted, a garbage sound plays and the view stops taking drags. Touch
 * events only update the cat position (x, y); the drop check itself happens in draw, which ends
 * with invalidate() so it runs again each frame. onSizeChanged must run before the first draw in
 * event view, because it loads the background that draw paints there. The result is reported to
 * the owning screen through a Handler message.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Garbage extends View {

	public final static int GARBAGE_MONTHVIEW = 1;
	public final static int GARBAGE_EVENTVIEW = 2;

	private int mSource;
	private boolean mNight;
	
	private final static String TAG = "Garbage";
	
	private Bitmap bmBgd;
	private Bitmap bmGarbage;
	private Bitmap bmEmptyGarbage;
	private Bitmap bmCat;
	
	private Paint backgroundPaint;
	private Paint myPaint;
	
	private float x = 20f;
	private float y = 20f;
	private float initialX, initialY, offsetX, offsetY;
	private Context mContext;
	
	private float xGarbage = 0f;
	private float yGarbage = 30f;
	
	private int mWidth, mHeight;
	
	/**
	 * Static, so every Garbage instance posts to whichever handler the most recent constructor
	 * passed in.
	 */
	private static Handler mHandler;
	private Recorder mRecorder;
	
	/**
	 * True while the cat can still be dragged; draw turns it off for good once the cat hits the
	 * can.
	 */
	private boolean dragMode = true;
	
	public Garbage(Context context, int w, Recorder recorder, Handler h, int source, boolean night) {
		super(context);
		
		mSource = source;
		mNight = night;
		mHandler = h;
		mContext = context;
		mWidth = w;
		mRecorder = recorder;
		
		dragMode = true;
		
		init();
	}
	
	public void init() {
		Resources res = this.getResources();
		BitmapDrawable bdCat;
		// Month view and event view each show a different cat picture; any source other than
		// GARBAGE_MONTHVIEW gets the event one.
		if (mSource == GARBAGE_MONTHVIEW) {
			bdCat = (BitmapDrawable) res.getDrawable(R.drawable.d1byebye);
		} else {
			bdCat = (BitmapDrawable) res.getDrawable(R.drawable.blackcat65);
		}
		bmCat = bdCat.getBitmap();
		
		BitmapDrawable bdGarbage = (BitmapDrawable) res.getDrawable(R.drawable.garbage);
		bmGarbage = bdGarbage.getBitmap();
		
        BitmapDrawable bdEmptyGarbage = (BitmapDrawable) res.getDrawable(R.drawable.emptygarbage);
		bmEmptyGarbage = bdEmptyGarbage.getBitmap();
         
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
				
		myPaint = new Paint();
        myPaint.setColor(Color.BLACK);
	}
	
	public boolean onTouchEvent(MotionEvent event) {

	    int action = event.getAction();

	    // The cat moves by the finger's offset from where it went down, not to the finger itself:
	    // cat at (20,20), press at (100,100), move to (130,90) gives x 50, y 10.
	    switch (action) {
	    	case MotionEvent.ACTION_DOWN:
	    		initialX = x;
	    		initialY = y;
	    		offsetX = event.getX();
	    		offsetY = event.getY();
                break;

	    	case MotionEvent.ACTION_CANCEL:
	    	case MotionEvent.ACTION_MOVE:
	    	case MotionEvent.ACTION_UP:	
	    		x = initialX + event.getX() - offsetX;
	    		y = initialY + event.getY() - offsetY;
	    		break;

	    	default:
	    		break;
	    }
	    
	    return true;
	}
	
	/**
	 * Places the can, and in event view also the cat, from the view or background size; e.g. month
	 * view 480 wide puts the can at x 360 with y staying 30.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		mWidth = w;
		mHeight = h;
		
		Resources res = this.getResources();
		BitmapDrawable bdBgd;
		if (mNight) {
			bdBgd = (BitmapDrawable) res.getDrawable(R.drawable.nomewnight);
		} else {
			bdBgd = (BitmapDrawable) res.getDrawable(R.drawable.nomewmorning);
		}
		bmBgd = bdBgd.getBitmap();

		int bmBgdWidth = bmBgd.getWidth();
		int bmBgdHeight = bmBgd.getHeight();
		
		Log.v(TAG, "onSizeChanged w " + w + ",h " + h + ",bmW " + bmBgdWidth + ",bmH " + bmBgdHeight);
		
		if (mSource == GARBAGE_MONTHVIEW) {
			xGarbage = ((float) mWidth * 0.75f);
		} else {
			// Integer division: a 400x300 background gives cat (180,180) and can (300,180), so the
			// cat starts left of the can at the same height.
			x = bmBgdWidth / 2 - 20;
			y = bmBgdHeight - 120;

			yGarbage = y;
			xGarbage = ((float) bmBgdWidth * 0.75f);
		}
	}

	public void draw (Canvas canvas) {
		
		// Only event view paints the background; bmBgd is set only in onSizeChanged.
		if (mSource == GARBAGE_EVENTVIEW) {
			canvas.drawBitmap(bmBgd, 0, 0, backgroundPaint);
		}
		
		if (dragMode == true) {
			
			// The hit box follows the can: x in (xGarbage - 60, xGarbage + 10) and y within 40 of
			// yGarbage, so (-10, 70) for the can at y 30.
			if ((x > (xGarbage - 60)) && (x < (xGarbage + 10)) &&
					(y > (yGarbage - 40)) && (y < (yGarbage + 40))) {
				
				canvas.drawBitmap(bmGarbage, xGarbage, yGarbage, backgroundPaint);
				
				// The hit is handled inside draw, so it runs on the first frame where the position
				// qualifies; clearing dragMode below keeps it from running twice.
				Recorder.delFile();
				mRecorder.playGarbage();
				dragMode = false;
				
				setClickable(false);
				
				sendMsg(Global.REC_REDRAW_PLAYBTN_SLEEP);
			
			} else {
				
				canvas.drawBitmap(bmEmptyGarbage, xGarbage, yGarbage, backgroundPaint);
				
				canvas.drawBitmap(bmCat, x, y, backgroundPaint);
			}
		} else {
			
			// After a hit only the full can is drawn and the cat is gone.
			canvas.drawBitmap(bmGarbage, xGarbage, yGarbage, backgroundPaint);
		}
		
		// Requesting another draw here makes the view redraw again and again, which is how each
		// drag step gets checked.
		invalidate();
	}
	
	public void sendMsg(int msg) {
		Message m = new Message();
		m.what = msg;
		mHandler.sendMessage(m);
	}
}
