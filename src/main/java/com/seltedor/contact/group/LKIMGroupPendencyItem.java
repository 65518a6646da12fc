package com.seltedor.contact.group;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public final class LKIMGroupPendencyItem extends ReactContextBaseJavaModule {
    public LKIMGroupPendencyItem(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "LKIMGroupPendencyItem";
    }
}
