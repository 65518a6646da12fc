/*
 * Chooses the single platform Channel at startup. run reads the class name under
 * LK_SDK_CHANNEL_CLS from the manifest meta-data and calls that class's public static no-argument
 * loader by reflection. If the key is missing or empty, or the call fails, it installs a plain
 * Channel instead. setChannel accepts only its first call, and getChannel returns whatever was
 * installed.
 */
package com.pridalor;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class ChannelFactory {
    protected static Channel mChannel = null;
    /**
     * Only setChannel sets this. The fallback in run assigns mChannel without setting it, so a
     * later setChannel can still replace the fallback.
     */
    protected static boolean mInit = false;
    protected static Application mContext = null;

    public static void run(Application context) {
        //创建
        mContext = context;

        boolean found = false;
        try {
            ApplicationInfo appinfo = mContext.getApplicationContext().getPackageManager().getApplicationInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appinfo.metaData;
            // When metaData is null, or the package lookup throws, no fallback is made and
            // getChannel returns null.
            if (metaData != null) {
                Set<String> keySet = metaData.keySet();
                if (keySet.contains("LK_SDK_CHANNEL_CLS")) {
                    String callbackcls = appinfo.metaData.getString("LK_SDK_CHANNEL_CLS", "");
                    Log.i(ChannelFactory.class.getSimpleName(), "start loader class:" + callbackcls);
                    if (!callbackcls.equals("")) {
                        // found means the loader ran without throwing. It does not prove that a
                        // channel was set.
                        if (ChannelFactory.loadClass(callbackcls)) {
                            found = true;
                        }
                    }
                } else {
                    Log.i(ChannelFactory.class.getSimpleName(), "can't find LK_SDK_CHANNEL_CLS");
                }

                // This covers a missing key, an empty name and any failed load.
                if (!found) {
                    mChannel = new Channel();
                    Log.i(ChannelFactory.class.getSimpleName(), "can't find class please check");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(ChannelFactory.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

    protected static boolean loadClass(String callbackcls) {
        if (ChannelFactory.mContext == null) {
            return false;
        }
        try {
            Context application = mContext.getApplicationContext();
            ClassLoader cl = application.getClassLoader();
            Class cls = cl.loadClass(callbackcls);
            if (cls != null) {
                // Only a public no-argument loader matches, including one inherited from a
                // superclass.
                Method method = cls.getMethod("loader");
                if (method != null) {
                    // The method is static, so the receiver argument is ignored.
                    method.invoke(cls);
                    return true;
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(ChannelFactory.class.getSimpleName(), e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setChannel(Channel channel) {
        // The first call wins, and later calls are ignored.
        if (!mInit) {
            mChannel = channel;
            mInit = true;
        }
    }

    public static Channel getChannel() {
        return mChannel;
    }
}
