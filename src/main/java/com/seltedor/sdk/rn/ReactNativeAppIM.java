/*
 * Keeps a single shared React Native instance for the IM screen, with a larger package list than
 * ReactNativeApp and a gesture-handler root view. launch creates it once and stores it in appIM.
 * Later calls return that same instance and ignore their arguments. The static lifecycle hooks
 * forward resume, pause, destroy and activity results to the delegate only while addInActivity is
 * true. ReactNativeUtil sets that flag when the view is shown and clears it when the view is
 * hidden or detached. isInit is set by ReactNativeUtil.finishMountIM. isEnabled requires it, plus
 * a root view that has a parent, before back presses are passed to JS.
 */
package com.seltedor.sdk.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.seltedor.contact.ContactPackage;
import com.seltedor.contact.IM;
import com.seltedor.contact.JSBridgePackage;
import com.seltedor.shield.activity.ActivityManager;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.rctaudiotoolkit.AudioPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativelkaudiosession.LkAudioSessionPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.zmxv.RNSound.RNSoundPackage;

import io.realm.react.RealmReactPackage;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public final class ReactNativeAppIM {

    /**
     * The single instance; null before the first launch and again after onDestroy runs while the
     * view is shown.
     */
    public static ReactNativeAppIM appIM;
    public ReactDelegate mReactDelegate;

    /**
     * Set true by ReactNativeUtil.finishMountIM and never reset on this instance; a new instance
     * after onDestroy starts false again.
     */
    public boolean isInit = false;

    //用来标记ReactRootView的addView和removeView状态
    public static boolean addInActivity = false;

    public ReactNativeAppIM(final String jsBundleFile, String jsMainComponentName, JSONObject launchOptions) {
        Activity activity = ActivityManager.getInstance().getCurActivity();
        Application application = activity.getApplication();
        // Stored before the delegate is built, because createRootView below constructs the view
        // with IM.s_context.
        IM.s_context = application;

        ReactNativeHost host = new ReactNativeHost(application) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.asList(
                        new MainReactPackage(),
                        new RNFSPackage(),
                        new CameraRollPackage(),
                        new RNCWebViewPackage(),
                        new PickerPackage(),
                        new AsyncStoragePackage(),
                        new RNGestureHandlerPackage(),
                        new ContactPackage(),
                        new JSBridgePackage(),
                        new OrientationPackage(),
                        new RealmReactPackage(),
                        new NetInfoPackage(),
                        new AudioPackage(),
                        new RNCameraPackage(),
                        new RNSoundPackage(),
                        new LkAudioSessionPackage(),
                        new RNPermissionsPackage()
                );
            }

            @Override
            protected String getJSMainModuleName() {
                return "index";
            }

            @Override
            protected String getJSBundleFile() {
                return jsBundleFile;
            }
        };
        // Launch options are converted from JSON; null options become a null Bundle.
        mReactDelegate = new ReactDelegate(activity, host, jsMainComponentName, ReactNativeUtil.jsonObject2Bundle(launchOptions)) {
            @Override
            public boolean onBackPressed() {
                return super.onBackPressed();
            }

            @Override
            protected ReactRootView createRootView() {
                // The root view uses the application context stored above, not the activity.
                return new RNGestureHandlerEnabledRootView(IM.s_context);
            }
        };
        mReactDelegate.loadApp(jsMainComponentName);
    }

    /**
     * Package-private; ReactNativeUtil uses it to add, remove and style the view.
     */
    ReactRootView getReactRootView() {
        return mReactDelegate.getReactRootView();
    }

    public static boolean onBackPressed() {
        // Short-circuits: when IM is not enabled it returns false without touching the delegate.
        return isEnabled() && appIM.mReactDelegate.onBackPressed();
    }

    public static ReactNativeAppIM launch(String jsBundleFile, String jsMainComponentName, JSONObject launchOptions) {
        // A later call with a different bundle or component name still returns the existing
        // instance unchanged.
        if (appIM == null) {
            appIM = new ReactNativeAppIM(jsBundleFile, jsMainComponentName, launchOptions);
        }
        return appIM;
    }

    public static boolean isEnabled() {
        // A root view with no parent, which is the case while it is hidden, or an IM whose mount
        // is not finished, counts as disabled.
        return appIM != null && appIM.getReactRootView().getParent() != null && appIM.isInit;
    }

    public static void onResume() {
        // The addInActivity guard keeps the activity's resume from resuming an IM whose view is
        // not shown.
        if (appIM != null && addInActivity) {
            appIM.mReactDelegate.onHostResume();
        }
    }

    public static void onPause() {
        if (appIM != null && addInActivity) {
            appIM.mReactDelegate.onHostPause();
        }
    }

    public static void onDestroy() {
        // The instance is destroyed and dropped only if it is currently shown; a hidden IM
        // survives this call.
        if (appIM != null && addInActivity) {
            appIM.mReactDelegate.onHostDestroy();
            // The delegate has dropped its root view, so the next launch or show makes a new IM.
            appIM = null;
        }
    }

    /**
     * Forwarded only while the IM view is in the activity; otherwise the result is ignored here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, boolean manual) {
        if (appIM != null && addInActivity) {
            appIM.mReactDelegate.onActivityResult(requestCode, resultCode, data, manual);
        }
    }
}
