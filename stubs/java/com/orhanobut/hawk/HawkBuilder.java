// Stand-in for the Hawk storage library: opens the SharedPreferences that Hawk keeps its values in.
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {
    private final Context mContext;

    HawkBuilder(Context context) {
        mContext = context;
    }

    public void build() {
        Hawk.sPrefs = mContext.getSharedPreferences("Hawk", Context.MODE_PRIVATE);
    }
}
