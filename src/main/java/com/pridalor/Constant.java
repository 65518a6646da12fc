/*
 * Shared string keys, operation types and event names that channel code and its callers use to
 * label parameters and report results. XiaoMiADChannel passes the ADSDK_ACTION values to
 * notifyVideoAction and ADSDK_TYPE_SHOWVIDEO to checkUIReady.
 */
package com.pridalor;

public class Constant {
    //渠道SDK参数相关
    public static final String SDK_PARAMS_AGE = "age";
    /**
     * Has the same text as SDK_TYPE_REALNAME, so the group a constant belongs to, not its value,
     * tells a parameter key from an operation type.
     */
    public static final String SDK_PARAMS_RN = "realName";
    public static final String SDK_PARAMS_TYPE = "type";
    public static final String SDK_PARAMS_RESULT = "result";
    public static final String SDK_PARAMS_MSG = "msg";

    //渠道SDK操作相关
    public static final String SDK_TYPE_INIT = "init";
    public static final String SDK_TYPE_LOGIN = "login";
    public static final String SDK_TYPE_REALNAME = "realName";
    public static final String SDK_TYPE_OPENREALNAME = "openRealName";
    public static final String SDK_TYPE_SWITCH = "switch";
    public static final String SDK_TYPE_PAY = "pay";
    public static final String SDK_TYPE_EXIT = "exit";
    public static final String SDK_TYPE_REPORT = "report";
    public static final String SDK_TYPE_CHECKPAY = "checkPay";
    public static final String SDK_TYPE_COMPLETEPAY = "completePay";
    public static final String SDK_TYPE_CUSTOM = "custom";

    //广告SDK参数key
    public static final String ADSDK_PARAMS_CHANNEL = "channel";
    public static final String ADSDK_PARAMS_ACTION = "action";

    //广告SDK操作类型
    public static final String ADSDK_TYPE_INIT = "adinit";
    public static final String ADSDK_TYPE_SPLASH = "adsplash";
    public static final String ADSDK_TYPE_BANNER = "adbanner";
    /**
     * Passed to checkUIReady when a reward video is requested.
     */
    public static final String ADSDK_TYPE_SHOWVIDEO = "advideo";

    //广告事件列表
    public static final String ADSDK_ACTION_VIDEO_LOADSUC = "advideoloadersuc";
    public static final String ADSDK_ACTION_VIDEO_LOADFAILED = "advideoloaderfailed";
    public static final String ADSDK_ACTION_VIDEO_START = "advideostart";
    public static final String ADSDK_ACTION_VIDEO_COMPLETE = "advideocomplete";
    public static final String ADSDK_ACTION_VIDEO_END = "advideoend";
    public static final String ADSDK_ACTION_VIDEO_CLICK = "advideoclick";
    public static final String ADSDK_ACTION_VIDEO_DISMISS = "advideodismiss";
    public static final String ADSDK_ACTION_VIDEO_FAILED = "advideofailed";
    /**
     * Sent with an error message when showVideo cannot get a usable ad id from its JSON.
     */
    public static final String ADSDK_ACTION_PARAMS_ERROR = "advideoparamserror";
}
