// Stand-in for the XG/TPNS push SDK's registration result (the project reads only its error code).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
