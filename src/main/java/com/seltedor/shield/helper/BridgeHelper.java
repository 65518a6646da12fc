/*
 * The Java side of a bridge to a JS VM and a Lua VM that run in native code. A singleton, created
 * on first use, holds one running flag for each VM. The static entry points forward to the native
 * methods only while the matching flag is set and otherwise return silently, so calls made before
 * a VM reports that it is running, or after it is destroyed, are dropped. onLuaVMRuning and
 * onJSVMRuning set the flag and then notify native code, while the destroy methods only clear it.
 */
package com.seltedor.shield.helper;

public class BridgeHelper {
	static final String TAG = "BridgeHelper";
	
	/**
	 * Every guarded static entry point reads these flags.
	 */
	private boolean mJSVMRuning = false;
	private boolean mLuaVMRuning = false;

	public boolean isJSVMRuning() {
		return mJSVMRuning;
	}

	public void setJSVMRun(boolean runing) {
		mJSVMRuning = runing;
	}

	public boolean isLuaVMRuning() {
		return mLuaVMRuning;
	}

	public void setLuaVMRun(boolean runing) {
		mLuaVMRuning = runing;
	}

	private static BridgeHelper mInstance = null;

	public static BridgeHelper getInstance() {
		// Created on first use and then reused by every static method.
		if (mInstance == null) {
			mInstance = new BridgeHelper();
		}
		return mInstance;
	}

	private native void registerJSReflectFuncNative(String jfName,
			long nId);

	private native void registerJSReflectFuncWithStrNative(String jfName,
			long nId);

	private native void registerJSReflectFuncStrWithStrNative(String jfName,
			long nId);

	/**
	 * These public natives are called directly and do not check either VM flag, unlike the static
	 * wrappers below.
	 */
	public native void callStaticFunc(String name);

	public native void callStaticFuncWithStr(String name, String param);

	private native void registerLuaReflectFuncNative(String jfName,
			long nId);

	private native void registerLuaReflectFuncWithStrNative(String jfName,
			long nId);

	private native void registerLuaReflectFuncStrWithStrNative(String jfName,
			long nId);

	private native void excuteLuaGlobalNative(String name);

	private native void excuteLuaGlobalWithStrNative(String name, String param);

	private native void excuteLuaFuncNative(int nId);

	private native void excuteLuaFuncWithStrNative(int nId,
			String param);

	private native void excuteJSStringNative(String jss);

	private native void onLuaVMRuningNative();

	private native void onJSVMRuningNative();

	private native void executeLuaStringNative(String lua);

	public static void registerJSReflectFunc(String jfName,  long nId) {
		// JS entry points check only the JS flag, so they work while the Lua VM is down.
		if (!BridgeHelper.getInstance().isJSVMRuning()) {
			return;
		}
		getInstance()
				.registerJSReflectFuncNative(jfName, nId);
	}

	public static void registerJSReflectFuncWithStr(String jfName,
			 long nId) {
		if (!BridgeHelper.getInstance().isJSVMRuning()) {
			return;
		}
		getInstance().registerJSReflectFuncWithStrNative(jfName,
				nId);
	}

	public static void registerJSReflectFuncStrWithStr(String jfName,
			 long nId) {
		if (!BridgeHelper.getInstance().isJSVMRuning()) {
			return;
		}
		getInstance().registerJSReflectFuncStrWithStrNative(jfName,
				nId);
	}

	public static void registerLuaReflectFunc(String jfName,  long nId) {
		// Lua entry points check only the Lua flag.
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance()
				.registerLuaReflectFuncNative(jfName, nId);
	}

	public static void registerLuaReflectFuncWithStr(String jfName,
			 long nId) {
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance().registerLuaReflectFuncWithStrNative(jfName,
				nId);
	}

	public static void registerLuaReflectFuncStrWithStr(String jfName,
			 long nId) {
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance().registerLuaReflectFuncStrWithStrNative(jfName,
				nId);
	}

	public static void excuteLuaGlobal(String name) {
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance().excuteLuaGlobalNative(name);
	}

	public static void excuteLuaGlobalWithStr(String name,
			String param) {
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance().excuteLuaGlobalWithStrNative(name, param);
	}

	public static void excuteLuaFunc(int nId) {
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance().excuteLuaFuncNative(nId);
	}

	public static void excuteLuaFuncWithStr(
			int nId, String param) {
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance().excuteLuaFuncWithStrNative(nId, param);
	}

	public static void excuteLuaString(String lua) {
		if (!BridgeHelper.getInstance().isLuaVMRuning()) {
			return;
		}
		getInstance().executeLuaStringNative(lua);
	}

	public static void excuteJSString(String jss) {
		if (!BridgeHelper.getInstance().isJSVMRuning()) {
			return;
		}
		getInstance().excuteJSStringNative(jss);
	}

	public static void onLuaVMRuning() {
		// The flag is set before the native notification, so native code that reacts to it can
		// already call back through the guarded entry points.
		getInstance().setLuaVMRun(true);
		getInstance().onLuaVMRuningNative();
	}

	public static void onLuaVMDestroy() {
		// Only the flag is cleared; native code gets no notice. From here on, every Lua call
		// returns without effect.
		getInstance().setLuaVMRun(false);
	}

	public static void onJSVMRuning() {
		getInstance().setJSVMRun(true);
		getInstance().onJSVMRuningNative();
	}

	public static void onJSVMDestroy() {
		getInstance().setJSVMRun(false);
	}
}
