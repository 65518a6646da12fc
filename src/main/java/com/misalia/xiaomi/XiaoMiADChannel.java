/*
 * Connects a reward-video ad SDK (MimoSdk with RewardVideoAd) to the shared ADChannel interface
 * through a single instance. loader stores the ids, creates that instance once, registers it with
 * ADChannelFactory and initialises the SDK. preloadVideo and showVideo both run on the activity's
 * UI thread. Each takes the ad id from an optional JSON argument and loads through one lazily
 * created RewardVideoAd. The inherited mVideoPreLoader flag marks a loaded ad that is waiting, so
 * showVideo can skip loading. showAD clears that flag and starts a new preload when the ad closes
 * or fails, and onDestroy recycles the ad so the next call builds a fresh one.
 */
package com.misalia.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridalor.ADChannel;
import com.pridalor.ADChannelFactory;
import com.pridalor.ChannelListener;
import com.pridalor.Constant;
import com.pridalor.ParamsBuilder;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

public class XiaoMiADChannel extends ADChannel
{
    /**
     * The single channel instance, assigned only inside loader so the factory and the SDK see one
     * object.
     */
    private static XiaoMiADChannel mInstance=null;
    /**
     * Created on the UI thread by the first preloadVideo or showVideo from the current mActivity,
     * reused afterwards, and set back to null by onDestroy.
     */
    protected RewardVideoAd mRewardVideoAd=null;
    /**
     * Protected, so outside code obtains the channel through loader and not by direct
     * construction.
     */
    protected XiaoMiADChannel(){ }
    /**
     * The ids are stored on every call, but only the first call creates the instance and runs
     * init. A later call therefore changes the stored ids without initialising the SDK again.
     */
    public static void loader(Context context, String appId, String bannerId,String videoId){
        mAppId=appId;
        mVideoId=videoId;

        if(mInstance==null) {
            mInstance = new XiaoMiADChannel();
            ADChannelFactory.setADChannel(mInstance);
            mInstance.init(context);
        }

    }
    protected void init(Context context){
        // Reads the mAppId that loader stored just before calling init.
        MimoSdk.init(context,mAppId);
        MimoSdk.setDebugOn(false);
        MimoSdk.setStagingOn(false);
    }
    @Override
    public void preloadVideo(final String strJson,final ChannelListener callback) {
        // With no activity this does nothing, and the callback is never notified.
        if(mActivity!=null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mRewardVideoAd==null){
                        mRewardVideoAd=new RewardVideoAd(mActivity);
                    }
                    // A null strJson, as passed from showAD's callbacks, keeps the current
                    // mVideoId.
                    if(strJson!=null) {
                        ParamsBuilder.JsonParams params = new ParamsBuilder.JsonParams(strJson);
                        if (!params.isHasError()) {
                            String adId = params.getString("adId");
                            // A missing "adId" key makes getString return "" without setting the
                            // error flag, so the empty test keeps the stored id. A non-empty value
                            // replaces mVideoId for this load and for later ones.
                            if (!params.isHasError() && mVideoId != adId && !adId.isEmpty()) {
                                mVideoId = adId;
                            }
                        }
                    }
                    // If a loaded ad is already waiting, success is reported at once and no second
                    // load is started.
                    if(mVideoPreLoader){
                        notifyVideoAction(callback,Constant.ADSDK_ACTION_VIDEO_LOADSUC);
                    }else {
                        mRewardVideoAd.loadAd(mVideoId, new RewardVideoAd.RewardVideoLoadListener() {
                            @Override
                            public void onAdLoadSuccess() {
                                // This is the only place the flag is set. showAD clears it when
                                // the ad is shown.
                                mVideoPreLoader = true;
                                notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_LOADSUC);
                            }

                            @Override
                            public void onAdLoadFailed(int code, String message) {
                                // The flag stays false, so the next preload or show tries to load
                                // again.
                                notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_LOADFAILED, message);
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * Does nothing unless an ad object and an activity both exist.
     */
    private void showAD(final ChannelListener callback){
        if(mRewardVideoAd!=null&&mActivity!=null) {
            // Cleared before showing, so the preload started on dismissal or failure loads a new
            // ad instead of reporting the one being shown.
            mVideoPreLoader = false;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAd.showAd(new RewardVideoAd.RewardVideoInteractionListener() {
                        @Override
                        public void onAdPresent() {
                        }

                        @Override
                        public void onAdDismissed() {
                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_DISMISS);
                            // Starts loading the next ad with the current id and no listener, so a
                            // later showVideo can find mVideoPreLoader set and show without
                            // waiting.
                            preloadVideo(null,null);
                        }

                        @Override
                        public void onAdClick() {
                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_CLICK);
                        }

                        @Override
                        public void onAdFailed(String message) {
                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_FAILED, message);
                            // After a failed show the next ad is loaded the same way as after a
                            // dismissal.
                            preloadVideo(null,null);
                        }

                        @Override
                        public void onPicAdEnd() {
                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_END);
                        }

                        @Override
                        public void onVideoStart() {
                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_START);
                        }

                        @Override
                        public void onVideoComplete() {
                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_COMPLETE);
                        }

                        @Override
                        public void onVideoPause() {
                        }
                    });
                }
            });
        }
    }
    @Override
    public void showVideo(final String strJson,final ChannelListener callback) {
        // The body runs only when checkUIReady, given the show-video type, returns true.
        if(checkUIReady(callback,Constant.ADSDK_TYPE_SHOWVIDEO))    {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // nResult 1 means go on. 0 marks a parameter problem, which is reported once
                    // at the end with szMessage.
                    int nResult=1;
                    String szMessage="ok";
                    ParamsBuilder.JsonParams params = new ParamsBuilder.JsonParams(strJson);
                    if(!params.isHasError()) {
                        String adId = params.getString("adId");
                        if(!params.isHasError()) {
                            // Example: with a stored id of "" and strJson "{}", getString returns
                            // "", so this is a parameter error. With strJson {"adId":"v1"} the
                            // code goes on and v1 becomes mVideoId.
                            if(adId.isEmpty()&&mVideoId.isEmpty()) {
                                Log.e(TAG, "adId is null please check");
                                nResult=0;
                                szMessage="adId is null please check";
                            }else {
                                // An empty "adId" in the JSON falls back to the id stored by
                                // loader or by an earlier call.
                                if (adId == null || adId.isEmpty()) {
                                    adId = mVideoId;
                                }
                                if (mVideoId != adId && adId != null && !adId.isEmpty()) {
                                    mVideoId = adId;
                                }
                                if(mRewardVideoAd==null){
                                    mRewardVideoAd=new RewardVideoAd(mActivity);
                                }
                                // A preloaded ad is shown right away. Otherwise the ad is loaded
                                // first, and LOADSUC is reported just before showAD runs.
                                if(mVideoPreLoader){
                                    showAD(callback);
                                }else{
                                    mRewardVideoAd.loadAd(mVideoId, new RewardVideoAd.RewardVideoLoadListener() {
                                        @Override
                                        public void onAdLoadSuccess() {
                                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_LOADSUC);
                                            showAD(callback);
                                        }

                                        @Override
                                        public void onAdLoadFailed(int code, String message) {
                                            notifyVideoAction(callback, Constant.ADSDK_ACTION_VIDEO_LOADFAILED,message);
                                        }
                                    });
                                }
                            }
                        }else{
                            nResult=0;
                            szMessage=params.getErrorMsg();
                        }
                    }else{
                        nResult=0;
                        szMessage=params.getErrorMsg();
                    }
                    // Reached for invalid JSON, for a failed read of "adId", or for an empty id
                    // with nothing stored to fall back on.
                    if(nResult==0){
                        notifyVideoAction(callback, Constant.ADSDK_ACTION_PARAMS_ERROR,szMessage);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy(Activity activity){
        super.onDestroy(activity);
        // Recycling and clearing the ad, and its preload flag, makes the next preload or show
        // create and load a new one from the current activity.
        if(mRewardVideoAd!=null){
            mRewardVideoAd.recycle();
            mRewardVideoAd=null;
            mVideoPreLoader=false;
        }
    }
}
