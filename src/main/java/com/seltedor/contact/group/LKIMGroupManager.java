package com.seltedor.contact.group;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public final class LKIMGroupManager extends ReactContextBaseJavaModule {
    public LKIMGroupManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "LKIMGroupManager";
    }
}
