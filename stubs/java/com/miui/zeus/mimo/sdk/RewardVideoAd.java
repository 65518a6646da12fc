// Stand-in for the Mimo reward-video ad: every load reports no ad unless a test provided one (testAd).
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import java.util.function.Consumer;

public class RewardVideoAd {
    // Test hook: an ad to fill loads with; showing it hands the listener to it, which plays the callbacks.
    public static Consumer<RewardVideoInteractionListener> testAd;

    private Consumer<RewardVideoInteractionListener> loaded;

    public RewardVideoAd(Context context) {
    }

    public void loadAd(String adId, RewardVideoLoadListener listener) {
        loaded = testAd;
        if (loaded != null) {
            listener.onAdLoadSuccess();
        } else {
            listener.onAdLoadFailed(-1, "no ad");
        }
    }

    public void showAd(RewardVideoInteractionListener listener) {
        if (loaded != null) {
            Consumer<RewardVideoInteractionListener> ad = loaded;
            loaded = null;
            ad.accept(listener);
        } else {
            listener.onAdFailed("no ad loaded");
        }
    }

    public void recycle() {
        loaded = null;
    }

    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdDismissed();

        void onAdClick();

        void onAdFailed(String message);

        void onPicAdEnd();

        void onVideoStart();

        void onVideoComplete();

        void onVideoPause();
    }
}
