/* Stand-in for the app's native core (libshield, not rebuilt): each native method, except loopNative, prints
 * "shield: <method> <args>" through Java's System.out, so a run or a test sees what reached the engine. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *method, jstring first, const char *number, jstring last) {
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = last ? (*env)->GetStringUTFChars(env, last, NULL) : NULL;
    size_t size = strlen(method) + (a ? strlen(a) : 0) + (b ? strlen(b) : 0) + (number ? strlen(number) : 0) + 16;
    char *line = malloc(size);
    strcpy(line, "shield: ");
    strcat(line, method);
    if (first) { strcat(line, " "); strcat(line, a); }
    if (number) { strcat(line, " "); strcat(line, number); }
    if (last) { strcat(line, " "); strcat(line, b); }
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, last, b);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    free(line);
}

static void sayNumber(JNIEnv *env, const char *method, jstring first, long long number, jstring last) {
    char text[24];
    snprintf(text, sizeof text, "%lld", number);
    say(env, method, first, text, last);
}

#define SHIELD(cls, name) JNIEXPORT void JNICALL Java_com_seltedor_shield_##cls##_##name

SHIELD(ShieldApp, runNative)(JNIEnv *env, jobject self, jobject context, jstring filesDir) { say(env, "runNative", filesDir, NULL, NULL); }
SHIELD(ShieldApp, setGameRunID)(JNIEnv *env, jclass cls, jstring id) { say(env, "setGameRunID", id, NULL, NULL); }
SHIELD(ShieldService, pushMessageNative)(JNIEnv *env, jobject self, jstring msg) { say(env, "pushMessageNative", msg, NULL, NULL); }
SHIELD(helper_TimerHelper, loopNative)(JNIEnv *env, jclass cls) { }

#define REGISTER(name) SHIELD(helper_BridgeHelper, name)(JNIEnv *env, jobject self, jstring fn, jlong id) { sayNumber(env, #name, fn, id, NULL); }
REGISTER(registerJSReflectFuncNative)
REGISTER(registerJSReflectFuncWithStrNative)
REGISTER(registerJSReflectFuncStrWithStrNative)
REGISTER(registerLuaReflectFuncNative)
REGISTER(registerLuaReflectFuncWithStrNative)
REGISTER(registerLuaReflectFuncStrWithStrNative)

#define ONE_STRING(name) SHIELD(helper_BridgeHelper, name)(JNIEnv *env, jobject self, jstring s) { say(env, #name, s, NULL, NULL); }
ONE_STRING(callStaticFunc)
ONE_STRING(excuteLuaGlobalNative)
ONE_STRING(excuteJSStringNative)
ONE_STRING(executeLuaStringNative)

#define TWO_STRINGS(name) SHIELD(helper_BridgeHelper, name)(JNIEnv *env, jobject self, jstring s, jstring t) { say(env, #name, s, NULL, t); }
TWO_STRINGS(callStaticFuncWithStr)
TWO_STRINGS(excuteLuaGlobalWithStrNative)

SHIELD(helper_BridgeHelper, excuteLuaFuncNative)(JNIEnv *env, jobject self, jint id) { sayNumber(env, "excuteLuaFuncNative", NULL, id, NULL); }
SHIELD(helper_BridgeHelper, excuteLuaFuncWithStrNative)(JNIEnv *env, jobject self, jint id, jstring s) { sayNumber(env, "excuteLuaFuncWithStrNative", NULL, id, s); }
SHIELD(helper_BridgeHelper, onLuaVMRuningNative)(JNIEnv *env, jobject self) { say(env, "onLuaVMRuningNative", NULL, NULL, NULL); }
SHIELD(helper_BridgeHelper, onJSVMRuningNative)(JNIEnv *env, jobject self) { say(env, "onJSVMRuningNative", NULL, NULL, NULL); }
