// Stand-in for the Xiaomi push SDK's message (the project reads none of its fields).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
