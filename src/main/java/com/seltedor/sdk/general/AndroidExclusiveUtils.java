/*
 * Exposes Android device facts and actions to engine callbacks, plus image download and JPEG
 * compression helpers. Each callback method passes a callback name and a lambda to
 * Utils.invokeEngineExpress or its UI-thread variant; the lambda fills resp.getRetValue() with
 * named keys. Most calls read the foreground activity from the ActivityManager singleton through
 * getActivity(), so they expect one to be current. Notch detection tries several vendor-specific
 * probes through reflection or package features before the platform DisplayCutout API. The
 * downloads write files on an AsyncTask and report once to a listener, and md5 supplies file names
 * for URLs that have no dot.
 */
package com.seltedor.sdk.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.activity.ActivityManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so every method works on process-wide state and the current activity.
 */
public final class AndroidExclusiveUtils {

    /**
     * Passed as the feature id to the reflected isFeatureSupport call in hasNotchAtVivo.
     */
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    private static final int VIVO_FILLET = 0x00000008;//是否有圆角

    /**
     * Reports the cutout's safe insets as keys top, left, right and bottom; the whole request runs
     * inside runOnUiThread so the window and decor view are read on the UI thread.
     */
    public static void getDisplayCutout(final String callbackFunc) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.invokeEngineExpress(callbackFunc, (EngineRequest req, EngineResponse resp) -> {
                    // DisplayCutout 需要 Android 9.0 (API 28)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // This read sits outside the try, so only failures in the puts below fall
                        // back to zeros.
                        DisplayCutout cutout = getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                        try {
                            //top,left,right,bottom
                            resp.getRetValue().put("top", cutout.getSafeInsetTop());
                            resp.getRetValue().put("left", cutout.getSafeInsetLeft());
                            resp.getRetValue().put("bottom", cutout.getSafeInsetBottom());
                            resp.getRetValue().put("right", cutout.getSafeInsetRight());
                        } catch (Exception e) {
                            resp.getRetValue().put("top", 0.0F);
                            resp.getRetValue().put("left", 0.0F);
                            resp.getRetValue().put("bottom", 0.0F);
                            resp.getRetValue().put("right", 0.0F);
                        } catch (Throwable e) {
                        }
                    } else {
                        // Before API 28 there is no DisplayCutout class, so all four insets are
                        // zero.
                        resp.getRetValue().put("top", 0.0F);
                        resp.getRetValue().put("left", 0.0F);
                        resp.getRetValue().put("bottom", 0.0F);
                        resp.getRetValue().put("right", 0.0F);
                    }
                    return false;
                });
            }
        });
    }

    /**
     * Puts a single boolean, isSpecial, computed by hasNotchScreen on the UI thread.
     */
    public static void isSpecialScreen(final String callbackFunc) {


        Utils.invokeEngineExpressOnUiThread(callbackFunc, (EngineRequest req, EngineResponse resp) -> {
            resp.getRetValue().put("isSpecial", hasNotchScreen(getActivity()));
            return false;
        });
    }

    /**
     * Called once per batch: either with the destination paths and a null message, or with null
     * paths and an error message.
     */
    public  interface  DownloadListener{
        void complete(String[] paths, String errorMsg);
    }

    public static void downloadImgAsync(String[] urls, DownloadListener listener) {
        List paths = new ArrayList();
        String baseDir = getActivity().getFilesDir().getPath() + "/app/";
        File baseDirFile = new File(baseDir);
        // Created up front; the background task also creates each file's parent directory if
        // missing.
        if (!baseDirFile.exists())    {
            baseDirFile.mkdirs();
        }

        int index = 0;
        for (String url: urls) {
            int pos = url.lastIndexOf(".");
            if (pos != -1) {
                String ext = url.substring(pos);
                paths.add(baseDir + String.valueOf(System.currentTimeMillis()) + "-" + index + ext.toLowerCase());
            } else {
                paths.add(baseDir + md5(url));
            }
            index++;
        }

        downloadImgAsync(urls, (String[])paths.toArray(new String[]{}), listener);
    }

    /**
     * Downloads urls[i] to dsts[i] in order on an AsyncTask; dsts must have at least as many
     * entries as urls. The first failure ends the loop, so files already written for earlier URLs
     * stay on disk while the listener receives only the error message.
     */
    public static void downloadImgAsync(final String[] urls, final String[] dsts, final DownloadListener listener) {
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... data) {
                int index = 0;

                for (String url : urls) {
                    try {
                        URL imgUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                        // Six seconds to connect; no read timeout is set, so a stalled transfer
                        // waits on the connection's default.
                        conn.setConnectTimeout(6 * 1000);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);

                        // Advanced before any I/O, so the index stays aligned with the URL even if
                        // the connection then fails.
                        String path = dsts[index++];

                        // getInputStream performs the request; a connection failure or an HTTP
                        // error status throws here and is reported by the outer catch as a
                        // download error.
                        BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
                        try {
                            File file = new File(path);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }

                            OutputStream outputStream = new FileOutputStream(path);
                            // Copies in 1 KB chunks until read returns -1 at end of stream.
                            byte[] bytes = new byte[1024];
                            int len = 0;
                            while ((len = inputStream.read(bytes)) != -1) {
                                outputStream.write(bytes, 0, len);
                            }
                            outputStream.close();

                        } catch (IOException e) {
                            inputStream.close();
                            return "write error url = " + url + ", path = " + path + ", error = " + e.getLocalizedMessage();
                        }

                        inputStream.close();
                    }
                    catch (Exception e) {
                        return "download error url = " + url;
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(String errorMsg) {
                if (errorMsg != null) {
                    listener.complete(null, errorMsg);
                } else {
                    listener.complete(dsts, null);
                }
            }
        };
        task.execute(urls);
    }

    /**
     * The checks short-circuit in order: a MIUI property, then Huawei, OPPO and Vivo probes, then
     * the platform cutout. The first true result wins, and a vendor probe that fails to load
     * simply counts as false.
     */
    private static boolean hasNotchScreen(Activity activity) {
        return (getInt("ro.miui.notch", activity) == 1)
                || hasNotchAtHuawei(activity)
                || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity)
                || findDisplayCutout(activity) != null;
    }

    /**
     * Returns null before API 28, when the decor view has no root insets yet (for example before
     * it is attached), or when the display has no cutout.
     */
    private static DisplayCutout findDisplayCutout(Activity activity) {
        // Android P刘海屏判断
        DisplayCutout displayCutout = null;
        View decorView = activity.getWindow().getDecorView();
        // Android 9.0之前不支持，Android9.0为Build.VERSION_CODES.P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (decorView != null) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                }
            }
        }

        return displayCutout;
    }

    /**
     * 从SystemProperties中读取属性
     *
     * @param key
     * @param activity
     */
    private static int getInt(String key, Activity activity) {
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader cl = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = new Integer(0);
                // getInt is static, so the receiver passed to invoke is ignored; the boxed Integer
                // is unboxed into result.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断是否为小米手机
     */
    private static boolean isXiaomi() {
        // An exact, case-sensitive match on the manufacturer string.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 判断华为手机是否有刘海
     */
    private static boolean hasNotchAtHuawei(Context context) {
        // Loads the Huawei class through the app's class loader and calls its static no-argument
        // hasNotchInScreen. On other devices the class is absent and the method returns false
        // after printing a line.
        try {
            ClassLoader classLoader = context.getClassLoader();


            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            System.out.println("hasNotchAtHuawei ClassNotFoundException");
            return false;
        } catch (NoSuchMethodException e) {
            System.out.println("hasNotchAtHuawei NoSuchMethodException");
            return false;
        } catch (Exception e) {
            System.out.println("hasNotchAtHuawei Exception");
            return false;
        }

    }

    /**
     * Same pattern as the Huawei probe, asking FtFeature whether the VIVO_NOTCH feature is
     * supported; any failure, including a cast of a non-Boolean result, returns false.
     */
    private static boolean hasNotchAtVivo(Context context) {

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            Object ret = get.invoke(ftFeature, VIVO_NOTCH);
            return (boolean) ret;
        } catch (ClassNotFoundException e) {
            System.out.println("hasNotchAtVivo ClassNotFoundException");
            return false;
        } catch (NoSuchMethodException e) {
            System.out.println("hasNotchAtVivo NoSuchMethodException");
            return false;
        } catch (Exception e) {
            System.out.println("hasNotchAtVivo Exception");
            return false;
        }

    }

    /**
     * 判断OPPO手机是否有刘海
     */
    private static boolean hasNotchAtOPPO(Context context) {
        // OPPO devices advertise the notch as a system feature, so no reflection is needed here.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Shared source of the activity for all methods above and below; callers dereference it
     * without a null check, except fetchRAMInfo, which reads it again directly and tests for null.
     */
    private static Activity getActivity() {
        return ActivityManager.getInstance().getCurActivity();
    }

    /**
     * Opens a system settings screen chosen by the request's "type" string. Names of
     * android.provider.Settings constants match case-insensitively, so "action_wifi_settings"
     * opens the Wi-Fi screen. Any other string is used as the intent action itself. The type must
     * be present, since equalsIgnoreCase is called on it.
     */
    public static void openSettings(final String callbackFunc) {
        Utils.invokeEngineExpressOnUiThread(callbackFunc, (EngineRequest req, EngineResponse resp) -> {
            String type = req.getParams().getString("type");
            Intent intent = null;
            //android.provider.Settings
            if(type.equalsIgnoreCase("ACTION_SETTINGS")){
                intent = new Intent(Settings.ACTION_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_APN_SETTINGS")){
                intent = new Intent(Settings.ACTION_APN_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_LOCATION_SOURCE_SETTINGS")){
                intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_WIRELESS_SETTINGS")){
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_AIRPLANE_MODE_SETTINGS")){
                intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_ACCESSIBILITY_SETTINGS")){
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_SECURITY_SETTINGS")){
                intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_PRIVACY_SETTINGS")){
                intent = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_WIFI_SETTINGS")){
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_WIFI_IP_SETTINGS")){
                intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_BLUETOOTH_SETTINGS")){
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_DATE_SETTINGS")){
                intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_SOUND_SETTINGS")){
                intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_DISPLAY_SETTINGS")){
                intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_LOCALE_SETTINGS")){
                intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_INPUT_METHOD_SETTINGS")){
                intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_INPUT_METHOD_SUBTYPE_SETTINGS")){
                intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_USER_DICTIONARY_SETTINGS")){
                intent = new Intent(Settings.ACTION_USER_DICTIONARY_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_APPLICATION_SETTINGS")){
                intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_APPLICATION_DEVELOPMENT_SETTINGS")){
                intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_QUICK_LAUNCH_SETTINGS")){
                intent = new Intent(Settings.ACTION_QUICK_LAUNCH_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_MANAGE_APPLICATIONS_SETTINGS")){
                intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS")){
                intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_APPLICATION_DETAILS_SETTINGS")){
                // The details screen needs a package: URI to know which app to show; here it is
                // always this app's own package.
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
            }else if(type.equalsIgnoreCase("ACTION_SYNC_SETTINGS")){
                intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_ADD_ACCOUNT")){
                intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
            }else if(type.equalsIgnoreCase("ACTION_NETWORK_OPERATOR_SETTINGS")){
                intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_DATA_ROAMING_SETTINGS")){
                intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_INTERNAL_STORAGE_SETTINGS")){
                intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_MEMORY_CARD_SETTINGS")){
                intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_SEARCH_SETTINGS")){
                intent = new Intent(Settings.ACTION_SEARCH_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_DEVICE_INFO_SETTINGS")){
                intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
            }else if(type.equalsIgnoreCase("ACTION_NFCSHARING_SETTINGS")){
                intent = new Intent(Settings.ACTION_NFCSHARING_SETTINGS);
            }else if(type.equalsIgnoreCase("EXTRA_AUTHORITIES")){
                intent = new Intent(Settings.EXTRA_AUTHORITIES);
            }else if(type.equalsIgnoreCase("EXTRA_INPUT_METHOD_ID")){
                intent = new Intent(Settings.EXTRA_INPUT_METHOD_ID);
            }else if(type.equalsIgnoreCase("AUTHORITY")){
                intent = new Intent(Settings.AUTHORITY);
            }else{
                intent = new Intent(type);
            }

            // startActivity throws ActivityNotFoundException if no installed activity handles the
            // action, which can happen for a raw type string or a screen a device lacks.
            getActivity().startActivity(intent);
            return false;
        });
    }

    /**
     * Copies the static android.os.Build identity fields and the SDK level under fixed key names;
     * nothing here depends on the current activity.
     */
    public static void fetchDeviceInfo(final String callbackFunc) {
        Utils.invokeEngineExpressOnUiThread(callbackFunc, (EngineRequest req, EngineResponse resp) -> {


            resp.getRetValue().put("manufacturer", Build.MANUFACTURER);
            resp.getRetValue().put("product", Build.PRODUCT);
            resp.getRetValue().put("brand", Build.BRAND);
            resp.getRetValue().put("model", Build.MODEL);
            resp.getRetValue().put("board", Build.BOARD);
            resp.getRetValue().put("device", Build.DEVICE);
            resp.getRetValue().put("fingerprint", Build.FINGERPRINT);
            resp.getRetValue().put("hardware", Build.HARDWARE);
            resp.getRetValue().put("host", Build.HOST);
            resp.getRetValue().put("display", Build.DISPLAY);
            resp.getRetValue().put("id", Build.ID);
            resp.getRetValue().put("user", Build.USER);
            resp.getRetValue().put("sdkVersion", Build.VERSION.SDK_INT);
            resp.getRetValue().put("versionRelease", Build.VERSION.RELEASE);

            return false;
        });
    }

    /**
     * Reports three groups of numbers, all in bytes: this process's Java heap from Runtime,
     * device-wide memory from ActivityManager.MemoryInfo, and this app's private dirty memory as
     * "used". The last two groups are added only when a current activity exists.
     */
    public static void fetchRAMInfo(final String callbackFunc) {
        Utils.invokeEngineExpressOnUiThread(callbackFunc, (EngineRequest req, EngineResponse resp) -> {

            // maxMemory is the heap ceiling, totalMemory what the heap has reserved so far, and
            // freeMemory the unused part of that reservation.
            long max = Runtime.getRuntime().maxMemory();
            long total = Runtime.getRuntime().totalMemory();
            long free = Runtime.getRuntime().freeMemory();
            resp.getRetValue().put("freeMemory", Long.valueOf(free));
            resp.getRetValue().put("maxMemory", Long.valueOf(max));
            resp.getRetValue().put("totalMemory", Long.valueOf(total));

            //手机内存信息
            Activity activity = ActivityManager.getInstance().getCurActivity();
            if (activity != null) {
                String pkgName = activity.getPackageName();
                android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();

                am.getMemoryInfo(memoryInfo);


                resp.getRetValue().put("memoryInfo.availMem", Long.valueOf(memoryInfo.availMem));
                resp.getRetValue().put("memoryInfo.lowMemory", Boolean.valueOf(memoryInfo.lowMemory));
                resp.getRetValue().put("memoryInfo.threshold", Long.valueOf(memoryInfo.threshold));
                resp.getRetValue().put("memoryInfo.totalMem", Long.valueOf(memoryInfo.totalMem));

                // Same value as memoryInfo.availMem, under a shorter key.
                resp.getRetValue().put("available", Long.valueOf(memoryInfo.availMem));


                List<android.app.ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                for (android.app.ActivityManager.RunningAppProcessInfo processInfo : list) {
                    // 获得指定包名的程序的内存信息
                    if (pkgName.equalsIgnoreCase(processInfo.processName)) {
                        Debug.MemoryInfo[] processMemoryInfo = am.getProcessMemoryInfo(new int[]
                                {processInfo.pid});
                        // getTotalPrivateDirty is in kilobytes, so 2048 KB becomes 2097152 bytes.
                        // The product is int arithmetic and holds values up to 2097151 KB before
                        // it wraps.
                        resp.getRetValue().put("used", Integer.valueOf(processMemoryInfo[0].getTotalPrivateDirty() * 1024));
                        break;
                    }

                }
            }


            return false;
        });
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lower-case hex digits. Both checked
     * exceptions become RuntimeException, since MD5 and UTF-8 are always present on the platform.
     */
    public static String md5(String string){
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns a signed byte into 0–255, so -1 gives "ff"; values below
            // 0x10 get a leading zero so that 0x0a prints "0a" and every byte takes two digits.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }

            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * @param bitmap
     * @param maxByteSize 最大字节数
     * @param needRecycle 压缩是否回收位图,true 回收;false 不回收
     * */
    public static byte[] compressByQuality(Bitmap bitmap, long maxByteSize, boolean needRecycle) {
        // Encodes the bitmap as JPEG at the highest quality whose output is at most maxByteSize.
        // Full quality is tried first and returned if it fits. If even quality 0 is not below the
        // limit, the quality-0 bytes are returned anyway, so the result can exceed maxByteSize.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int options = 100;
        byte[] b;
        if (outputStream.size() <= maxByteSize) {
            b = outputStream.toByteArray();
        } else {
            outputStream.reset();
            // Quality 0 gives the smallest output this method can produce; it decides whether a
            // fitting quality exists at all.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);
            if (outputStream.size() < maxByteSize) {
                int left = 0;
                int right = options;
                int scale = 0;
                // Binary search over JPEG quality 0–100: qualities below left fit, those above
                // right do not. A trial whose size equals maxByteSize exactly ends the search early
                // with that output.
                while (left <= right) {
                    scale = (left + right) / 2;
                    outputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, scale, outputStream);
                    long curSize = outputStream.size();
                    if (curSize == maxByteSize) {
                        break;
                    }
                    if (curSize > maxByteSize) {
                        right = scale - 1;
                    } else {
                        left = scale + 1;
                    }
                }
                // scale is decremented here and compared with right. They are equal only when the
                // last trial went over the limit (right = scale - 1); the stream is then
                // re-encoded at quality right, the highest one that fitted. Otherwise the stream
                // keeps the bytes of the last trial, which fitted.
                if (right == --scale) {
                    outputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, right, outputStream);
                }
                b = outputStream.toByteArray();
            } else {
                b = outputStream.toByteArray();
            }
        }
        // With needRecycle true the bitmap's pixels are freed here, so the caller must not draw or
        // compress it again.
        if (needRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return b;
    }

    /**
     * Decodes the file into a bitmap, closes the stream, and compresses it toward a 32 KB budget,
     * recycling the decoded bitmap afterwards. The file must hold an image BitmapFactory can
     * decode, because a null bitmap would fail in the overload.
     */
    public static byte[] compressByQuality(String imagePath) throws FileNotFoundException {
        FileInputStream inputStream = new FileInputStream(imagePath);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressByQuality(bitmap, 32 * 1024, true);
    }
}
