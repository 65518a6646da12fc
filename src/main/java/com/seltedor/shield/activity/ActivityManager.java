/*
 * Keeps track of this package's engine activities and forwards calls to them by reflection.
 * Lifecycle hooks record the current and previous activity, but only when the activity's
 * toString() contains the package prefix. When a different tracked activity resumes, the previous
 * one's public gameFinish() is invoked. Each forwarding method loads the class named by the
 * current activity's toString(), looks up a public method by name and parameter types, and invokes
 * it. A missing activity, class or method, or an exception thrown by the target, is printed and
 * the call does nothing.
 */
package com.seltedor.shield.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.sdk.x5.X5WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityManager {
    /**
     * Created lazily by the first getInstance() call and then shared. The lifecycle state below
     * lives on this one instance.
     */
    protected static ActivityManager mInstance = null;
    public static ActivityManager getInstance(){
        if(ActivityManager.mInstance == null){
            ActivityManager.mInstance = new ActivityManager();
        }
        return ActivityManager.mInstance;
    }

    /**
     * Package prefix that an activity's toString() must contain before it is tracked. The
     * activities here override toString() to return their class name, for example
     * "com.seltedor.shield.activity.CocosActivity".
     */
    protected static String ENGINESYMBOL = "com.seltedor.shield.activity";

    /**
     * Set on create and on resume, and never cleared by the lifecycle hooks. The forwarding
     * methods send every call to this activity.
     */
    protected Activity mCurActivity = null;
    /**
     * Set when a tracked activity pauses. It is cleared once gameFinish has been tried on it, or
     * when an activity with the same class name is destroyed.
     */
    protected Activity mPreActivity = null;
    public Activity getCurActivity(){return this.mCurActivity;}
    public Activity getPreActivity(){return this.mPreActivity;}

    /**
     * An activity whose toString() lacks the prefix leaves both fields unchanged.
     */
    public void onCreateActivity(Activity activity){
        if(activity.toString().indexOf(ENGINESYMBOL) != -1){
            this.mCurActivity = activity;
        }
    }
    public void onPauseActivity(Activity activity){
        if(activity.toString().indexOf(ENGINESYMBOL) != -1){
            this.mPreActivity = activity;
        }
    }
    /**
     * The new activity becomes current before the comparison, so pause-then-resume of one activity
     * compares it with itself.
     */
    public void onResumeActivity(Activity activity){
        if(activity.toString().indexOf(ENGINESYMBOL) != -1){
            this.mCurActivity = activity;
        }

        // Activities are compared by toString(), which is the class name for the activities here.
        // For example, WebActivity pauses and CocosActivity resumes: the names differ, so
        // WebActivity.gameFinish() runs and WebActivity finishes. A second instance of the same
        // class counts as the same activity, so it is not finished.
        if (this.mPreActivity != null && !this.mCurActivity.toString().equals(this.mPreActivity.toString())){
            ClassLoader loader = this.mPreActivity.getClassLoader();
            try {
                // Relies on toString() returning a loadable class name. getMethod finds only
                // public methods, including inherited ones.
                Class engine = loader.loadClass(this.mPreActivity.toString());
                if (engine != null)
                {
                    try {
                        Method gameFinish = engine.getMethod("gameFinish");
                        try {
                            gameFinish.invoke(this.mPreActivity);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Cleared whether or not the reflective call succeeded, so gameFinish is tried only
            // once for each switch.
            this.mPreActivity = null;
        }
    }
    /**
     * Only the previous-activity slot is compared and cleared. A destroyed current activity stays
     * in mCurActivity.
     */
    public void onDestroyActivity(Activity activity){
        if(this.mPreActivity != null && this.mPreActivity.toString().equals(activity.toString())){
            this.mPreActivity = null;
        }
    }

    /**
     * Among the activities shown, only WebActivity declares addWebView(X5WebView). For the others,
     * getMethod throws NoSuchMethodException, which is printed, and the view is not registered.
     */
    public void addWebView(X5WebView webview){
        if (this.mCurActivity != null)
        {
            ClassLoader loader = this.mCurActivity.getClassLoader();
            try {
                Class engine = loader.loadClass(this.mCurActivity.toString());
                if (engine != null)
                {
                    try {
                        Method addWebView = engine.getMethod("addWebView", new Class[]{X5WebView.class});
                        try {
                            addWebView.invoke(this.mCurActivity, new Object[]{webview});
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter type must be exactly View for getMethod to match. CocosActivity and
     * CreatorActivity both declare addView(View), which adds to their frame layout.
     */
    public void addView(View view){
        if (this.mCurActivity != null)
        {
            ClassLoader loader = this.mCurActivity.getClassLoader();
            try {
                Class engine = loader.loadClass(this.mCurActivity.toString());
                if (engine != null)
                {
                    try {
                        Method addView = engine.getMethod("addView", new Class[]{View.class});
                        try {
                            addView.invoke(this.mCurActivity, new Object[]{view});
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors addView. It uses the same lookup and passes the same kind of argument to the
     * activity's removeView(View).
     */
    public void removeView(View view){
        if (this.mCurActivity != null)
        {
            ClassLoader loader = this.mCurActivity.getClassLoader();
            try {
                Class engine = loader.loadClass(this.mCurActivity.toString());
                if (engine != null)
                {
                    try {
                        Method removeView = engine.getMethod("removeView", new Class[]{View.class});
                        try {
                            removeView.invoke(this.mCurActivity, new Object[]{view});
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * What thread the runnable runs on depends on the target. WebActivity's version runs it
     * immediately on the calling thread.
     */
    public void runOnGLThread(Runnable runnable){
        if (this.mCurActivity != null)
        {
            ClassLoader loader = this.mCurActivity.getClassLoader();
            try {
                Class engine = loader.loadClass(this.mCurActivity.toString());
                if (engine != null)
                {
                    try {
                        Method runOnGLThread = engine.getMethod("runOnGLThread", new Class[]{Runnable.class});
                        try {
                            runOnGLThread.invoke(this.mCurActivity, new Object[]{runnable});
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point keyed by the engine key. It schedules the work through Utils on the UI
     * thread. The callback ignores the request and response, forwards to the singleton and returns
     * false.
     */
    public static void hideVirtualButton(String key){
        Utils.invokeEngineExpressOnUiThread(key, (EngineRequest request, EngineResponse response) -> {
            ActivityManager.getInstance().hideVirtualButtonObjFunc();
            return false;
        });
    }

    /**
     * Reached from the UI-thread callback above. It invokes a public no-argument
     * hideVirtualButton() on the current activity.
     */
    public void hideVirtualButtonObjFunc(){
        if (this.mCurActivity != null)
        {
            ClassLoader loader = this.mCurActivity.getClassLoader();
            try {
                Class engine = loader.loadClass(this.mCurActivity.toString());
                if (engine != null)
                {
                    try {
                        Method hideVirtualButton = engine.getMethod("hideVirtualButton");
                        try {
                            hideVirtualButton.invoke(this.mCurActivity);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The int is boxed into an Integer inside the argument array. Method.invoke unboxes it for the
     * int parameter that getMethod matched with int.class. CocosActivity declares this method and
     * stores the value through Cocos2dxActivity.setOldOrientation.
     */
    public void backUpOrientation(int orientation){
        if (this.mCurActivity != null)
        {
            ClassLoader loader = this.mCurActivity.getClassLoader();
            try {
                Class engine = loader.loadClass(this.mCurActivity.toString());
                if (engine != null)
                {
                    try {
                        Method backUpOrientation = engine.getMethod("backUpOrientation", new Class[]{int.class});
                        try {
                            backUpOrientation.invoke(this.mCurActivity, new Object[]{orientation});
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The intent is passed through unchanged to a public onGameRestart(Intent) on the current
     * activity, if it has one.
     */
    public void onGameRestart(Intent intent){
        if (this.mCurActivity != null)
        {
            ClassLoader loader = this.mCurActivity.getClassLoader();
            try {
                Class engine = loader.loadClass(this.mCurActivity.toString());
                if (engine != null)
                {
                    try {
                        Method onGameRestart = engine.getMethod("onGameRestart", new Class[]{Intent.class});
                        try {
                            onGameRestart.invoke(this.mCurActivity, new Object[]{intent});
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
