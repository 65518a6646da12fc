/*
 * Drives the native loopNative at about 30 ticks per second. A java.util.Timer thread posts each
 * tick to the GL thread through ActivityManager. mInit records that the timer was started and not
 * stopped. A pause cancels the Timer but keeps mInit, so a resume can rebuild it.
 */
package com.seltedor.shield.helper;

import android.util.Log;

import com.seltedor.shield.activity.ActivityManager;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {
	static String TAG = "TimerHelper";
	
	static Timer mTimer = null; 
	/**
	 * Integer division gives 33 ms, about 30.3 ticks per second.
	 */
	static int interval = 1000 / 30;
	static boolean mInit = false;

	//delay 33毫秒 
	public static void startTimer() {
		// A second start is ignored while one is active or merely paused.
		if (mInit || mTimer != null) {
			return;
		}

		Log.i(TAG, "timer start");

		mTimer = new Timer(); 
	    // The first tick comes one interval after the start, then one comes every interval. The
	    // timer thread only posts work, and loopNative runs on the GL thread.
	    mTimer.schedule(new TimerTask(){ 
	        public void run() {  
	            ActivityManager.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						loopNative();
					}
	            });
	        } 
	    } , interval, interval);
	
	    mInit = true;
	}

	public static void stopTimer() {
	    if (mTimer != null) {
	        mTimer.cancel();
	        mTimer = null;
	    }

	    // Clearing mInit stops onResumeTimer from restarting the tick.
	    mInit = false;
	}

	/**
	 * Recreates the timer of a tick that was started and not stopped.
	 */
	public static void onResumeTimer() {
		if (mInit && mTimer == null) {
		    mTimer = new Timer(); 
		    mTimer.schedule(new TimerTask(){ 
		        public void run() {  
		            ActivityManager.getInstance().runOnGLThread(new Runnable() {
		                    @Override
		                    public void run() {
		                        loopNative();
		                    }
		                });
		        } 
		    } , interval, interval);
		}
	}

	public static void onPauseTimer() {
		// mInit is left set, so onResumeTimer knows to rebuild the timer.
		if (mTimer != null) {
		    mTimer.cancel();
		    mTimer = null;
		}
	}

	public static native void loopNative();
}
