/*
 * A registry of ad channels and their startup loader. run reads the app's manifest meta-data and,
 * for each numbered entry, reflectively calls the public static loader of the named class with the
 * entry's ids. Channels are kept both in a list, which holds registration order, and in a map
 * keyed by simple class name. The first registered channel is the active one, and the lifecycle
 * calls reach every registered channel in order. run must come first, because loader returns false
 * while mContext is null.
 */
package com.pridalor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ADChannelFactory {
    protected static Application mContext = null;
    /**
     * The list and the map always hold the same instances. The list gives the order, and the map
     * rejects duplicates.
     */
    protected static ArrayList<ADChannel> sADChannelList = new ArrayList<ADChannel>();
    protected static HashMap<String, ADChannel> sADChannelMap = new HashMap<String, ADChannel>();

    public static ADChannel getActiveChannel() {
        // The earliest registered channel is active. Returns null when nothing has been
        // registered.
        if (sADChannelList.size() > 0) {
            return sADChannelList.get(0);
        }
        return null;
    }

    public static void setADChannel(ADChannel adChannel) {
        // The dedup key is the simple name only, so a later channel whose class has the same
        // simple name is ignored, even if it comes from another package.
        String cls = adChannel.getClass().getSimpleName();
        if (!sADChannelMap.containsKey(cls)) {
            sADChannelList.add(adChannel);
            sADChannelMap.put(cls, adChannel);
        }
    }

    public static ADChannel getChannel(String channel) {
        // Looks up by simple class name, such as "FooChannel". An unknown name gives null.
        return sADChannelMap.get(channel);
    }

    public static ArrayList<String> getChannelNameList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < sADChannelList.size(); i++) {
            list.add(sADChannelList.get(i).getClass().getSimpleName());
        }
        return list;
    }

    static long getADChannelSize() {
        return sADChannelList.size();
    }

    /**
     * Loads the named class through the application class loader and calls its public static
     * loader(Context, String, String, String). Returns true only when that call completes without
     * throwing. Every failure is logged and gives false.
     */
    protected static boolean loader(Context context, String callBackCls, String appid, String appkey, String adid) {
        if (mContext == null) {
            return false;
        }
        try {
            Context application = mContext.getApplicationContext();
            ClassLoader cl = application.getClassLoader();
            Class cls = cl.loadClass(callBackCls);
            if (cls != null) {
                // getMethod finds only public methods, inherited ones included, so a subclass of
                // ADChannel that declares no loader resolves to ADChannel's empty one.
                Method method = cls.getMethod("loader", Context.class, String.class, String.class, String.class);
                if (method != null) {
                    Log.i("ADChannelFactory", "loader cls " + callBackCls);
                    // The method is static, so the receiver argument is ignored.
                    method.invoke(cls, context, appid, appkey, adid);
                    return true;
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e("ADChannelFactory", e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // This wraps any exception thrown inside the channel's own loader.
            e.printStackTrace();
        }
        return false;
    }

    public static void onCreate(Activity activity) {
        // Forwards the call to each registered channel in registration order. The methods below do
        // the same.
        for (int i = 0; i < sADChannelList.size(); i++) {
            sADChannelList.get(i).onCreate(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (int i = 0; i < sADChannelList.size(); i++) {
            sADChannelList.get(i).onDestroy(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (int i = 0; i < sADChannelList.size(); i++) {
            sADChannelList.get(i).onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (int i = 0; i < sADChannelList.size(); i++) {
            sADChannelList.get(i).onPause(activity);
        }
    }

    public static void run(Application context) {
        //创建
        mContext = context;

        try {
            // Without GET_META_DATA, appinfo.metaData would be null.
            ApplicationInfo appinfo = mContext.getApplicationContext().getPackageManager().getApplicationInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appinfo.metaData;
            if (metaData != null) {
                Set<String> keySet = metaData.keySet();
                if (keySet.contains("LK_AD_SIZE_KEY")) {
                    // The count defaults to 0, and the key suffixes start at 1. With a size of 2,
                    // the keys read are ..._1 and ..._2.
                    int size = metaData.getInt("LK_AD_SIZE_KEY", 0);
                    for (int i = 0; i < size; i++) {
                        String cls = "LKONE_AD_CLS_" + String.valueOf(i + 1);
                        String appid = "LKONE_AD_APPID_" + String.valueOf(i + 1);
                        String appkey = "LKONE_AD_APPKEY_" + String.valueOf(i + 1);
                        String adid = "LKONE_AD_APP_ADID_" + String.valueOf(i + 1);
                        // An entry needs both the class and the appid keys. A missing appkey or
                        // adid falls back to "".
                        if (keySet.contains(cls) && keySet.contains(appid)) {
                            String callbackcls = appinfo.metaData.getString(cls, "");
                            String INAPPID = String.valueOf(appinfo.metaData.getString(appid, ""));
                            String INAPPKEY = String.valueOf(appinfo.metaData.getString(appkey, ""));
                            String INADID = String.valueOf(appinfo.metaData.getString(adid, ""));
                            // An entry with an empty class name is skipped.
                            if (!callbackcls.isEmpty()) {
                                // Every occurrence of "seltedor" is removed, so "seltedor12345"
                                // becomes "12345". Purely numeric meta-data is stored as an
                                // integer, and getString would return the "" default for it.
                                INAPPID = INAPPID.replace("seltedor", "");
                                INAPPKEY = INAPPKEY.replace("seltedor", "");
                                INADID = INADID.replace("seltedor", "");
                                // The result is not checked, so one failed entry does not stop the
                                // later ones.
                                ADChannelFactory.loader(mContext.getApplicationContext(), callbackcls, INAPPID, INAPPKEY, INADID);
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If this happens, no channel is loaded, but mContext stays set.
            Log.e("ADChannelFactory", e.getLocalizedMessage());
        }
    }
}
