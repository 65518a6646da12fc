/*
 * Bridges engine requests to Android app-to-app features: reading the deep link or extra string
 * that the current activity was started with, launching other apps by package name or URI scheme,
 * checking whether a package is installed, and installing an APK. Request handlers run through
 * Utils.invokeEngineExpress, mostly posted to the UI thread of the activity that ActivityManager
 * reports as current, and write their answers into the response's return value. addListener keeps
 * one response in a static field so that processUri can later push launch data to the engine again
 * without a new request, and removeListener clears it.
 */
package com.seltedor.sdk.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;
import com.seltedor.shield.ShieldFileProvider;
import com.seltedor.shield.activity.ActivityManager;

import java.io.File;
import java.util.List;

public final class AppContactUtils {
    /**
     * Response kept by addListener and reused by processUri for every push. While it is null,
     * processUri sends nothing.
     */
    private static EngineResponse s_response = null;
    /**
     * The values reported as "type". BROWSER is used when the intent carries a browsable or
     * browser-app category. OTHER_APP is used otherwise, including the case where only an extra
     * string is present.
     */
    private static final int OTHER_APP = 1; //别的app的跳转，
    private static final int BROWSER = 2;   //浏览器打开的scheme

    /**
     * Only records the response, and nothing is sent until processUri runs. A second call replaces
     * the listener stored by the first.
     */
    public static void addListener(String strjson) {
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            s_response = res;
            return false;
        }));
    }

    /**
     * Drops the stored response, so later processUri calls send nothing.
     */
    public static void removeListener(String strjson){
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            s_response = null;
            return false;
        }));
    }

    /**
     * 从当前activity的intent中读取跳转的url或extra；
     */
    public static void getUri(String strjson) {
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            Activity activity = getActivity();
            if(activity != null){
                Intent intent = activity.getIntent();
                // An intent with no action, or with an action other than ACTION_VIEW (such as a
                // normal ACTION_MAIN launcher start), leaves the return value empty.
                if(intent != null && intent.getAction() != null){
                    String action = intent.getAction(); //获取跳转的动作
                    if (action.equals(Intent.ACTION_VIEW)) {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            String url = uri.toString();
                            int type = (intent.getCategories() != null &&
                                    (intent.getCategories().contains(Intent.CATEGORY_BROWSABLE) ||
                                    intent.getCategories().contains(Intent.CATEGORY_APP_BROWSER))) ? BROWSER : OTHER_APP;
                            res.getRetValue().put("type", type);
                            res.getRetValue().put("url", url);
                        }
                        else{
                            // With no data URI, only the string under the "extra" key is read,
                            // which is where launchApp puts it. The value is null if the bundle
                            // has no such key.
                            Bundle bundle = intent.getExtras();
                            if(bundle != null) {
                                res.getRetValue().put("type", OTHER_APP);
                                res.getRetValue().put("extra", bundle.getString("extra"));
                            }
                        }
                    }
                }
            }
            return false;
        }));
    }

    /**
     * 将当前intent中的deep link数据通过已注册的监听回调通知引擎；
     */
    public static void processUri(){
        // Unlike getUri, this does not check the intent's action and is called directly rather
        // than posted to the UI thread. It reports the data or extras of whatever intent the
        // current activity holds.
        Activity activity = getActivity();
        if(activity != null){
            Intent intent = activity.getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.toString();
                if(s_response != null) {
                    int type = (intent.getCategories() != null &&
                            (intent.getCategories().contains(Intent.CATEGORY_BROWSABLE) ||
                            intent.getCategories().contains(Intent.CATEGORY_APP_BROWSER))) ? BROWSER : OTHER_APP;
                    // The stored response is reused across pushes, so its return value is reset
                    // first. Otherwise keys from an earlier push, such as "url", would remain
                    // beside a later "extra".
                    s_response.resetRetValue();
                    s_response.getRetValue().put("type", type);
                    s_response.getRetValue().put("url", url);
                    Utils.invokeEngine(s_response);
                }
            } else {
                if(s_response != null){
                    Bundle bundle = intent.getExtras();
                    if(bundle != null) {
                        s_response.resetRetValue();
                        // 第三方app跳转，跳转是需要extra，这是个字符串；
                        s_response.getRetValue().put("type", OTHER_APP);
                        s_response.getRetValue().put("extra", bundle.getString("extra"));
                        Utils.invokeEngine(s_response);
                    }
                }
            }
        }
    }

    /**
     * 通过包名启动已安装的app，可附带extra字符串；
     * @param strjson
     */
    public static void launchApp(String strjson){
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            String packageName = req.getParams().getString("packageName");
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher activity, and that case is reported as result false.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent != null){
                if(req.getParams().containsKey("extra")){
                    //在intent中放数据要通过bundle来放
                    Bundle bundle = new Bundle();
                    String extra = req.getParams().getString("extra");
                    // Stored under the same "extra" key that getUri and processUri read on the
                    // receiving side.
                    bundle.putString("extra", extra);
                    intent.putExtras(bundle);
                }
                // result true is set before startActivity, so it means a launch intent was found,
                // not that the other app actually started.
                res.getRetValue().put("result", true);
                getActivity().startActivity(intent);
            }
            else{
                res.getRetValue().put("result", false);
            }
            return false;
        }));
    }

    public static void launchAppWithScheme(String strjson){
        Utils.invokeEngineExpressOnUiThread(strjson, (req, res)->{
            // The "scheme" parameter is opened as an ACTION_VIEW URL by whatever activity handles
            // it. Nothing is written to the return value, so the engine gets no success flag.
            String url = req.getParams().getString("scheme");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With a negative request code, startActivityForResult behaves like startActivity, so
            // no result comes back to this activity.
            getActivity().startActivityForResult(intent, -1);
            return false;
        });
    }

    public static void queryApp(String strjson){
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)->{
            //获取手机安装的所有应用的包名信息
            List<PackageInfo> infoList = getActivity().getPackageManager().getInstalledPackages(0);
            //遍历包名信息，查找是否有该应用
            for (int i = 0; i < infoList.size(); i++) {
                // The "scheme" parameter is compared with each installed package name, so the
                // caller must pass a package name here. The first exact match ends the scan with
                // isInstalled true.
                String src = req.getParams().getString("scheme");
                String dest = infoList.get(i).packageName;
                if(dest.equals(src)){
                    res.getRetValue().put("isInstalled", true);
                    return false;
                }
            }
            // Reached on an empty list or when no package name matches.
            res.getRetValue().put("isInstalled", false);
            return false;
        }));
    }

    /**
     * 打开允许安装未知来源应用的设置页面
     */
    public static void allowInstallUnKnownApk(){
        // Runs straight on the UI thread without an engine request, so no response is produced.
        // The "package:" URI opens this app's own entry in the unknown-sources settings screen.
        getActivity().runOnUiThread(()->{
            Activity activity = getActivity();
            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            activity.startActivity(intent);
        });
    }

    /**
     * 安装fileUrl指定的.apk安装包；
     */
    public static void installPackage(String strjson) {
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)-> {
            Activity activity = getActivity();
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String fileUrl = req.getParams().getString("fileUrl");
            // A null or empty fileUrl returns an error before any intent is started.
            if(fileUrl == null || fileUrl.isEmpty()){
                res.getRetValue().put("result", "error");
                res.getRetValue().put("error", "fileUrl is null");
                return false;
            }
            // fileUrl is treated as a local file path, not as a URL.
            File file = new File(fileUrl);
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    uri = ShieldFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }
                activity.startActivity(intent);

                res.getRetValue().put("result", "ok");
            }
            catch(Exception e){
                res.getRetValue().put("result", "error");
                res.getRetValue().put("error", e.getLocalizedMessage());
                e.printStackTrace();
            }

            return false;
        }));
    }

    /**
     * 该方法获得手机是否已经拥有了安装未知来源应用的权限；
     * 8.0之前的系统不用申请权限；
     */
    public static void hasInstallUnKnownApkPermission(String strjson){
        getActivity().runOnUiThread(()-> Utils.invokeEngineExpress(strjson, (req, res)-> {
            PackageManager pm = getActivity().getPackageManager();
            // The per-app install-unknown-apps permission exists from Android 8.0 (API 26). On
            // earlier versions the answer is always 1, meaning allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //先判断手机是否有安装未知来源应用的权限
                if (pm.canRequestPackageInstalls()) {
                    Log.i("hasInstallUnKnownApkPermission", "8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                    res.getRetValue().put("result", 1);
                }
                else {
                    res.getRetValue().put("result", 0);
                }

            }
            else {
                res.getRetValue().put("result", 1);
            }
            return false;
        }));
    }

    /**
     * Looked up on every call rather than cached, so each use follows whichever activity
     * ActivityManager reports as current at that moment.
     */
    private static Activity getActivity(){ return ActivityManager.getInstance().getCurActivity(); }
}
