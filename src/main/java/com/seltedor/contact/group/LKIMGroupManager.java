/*
 * Exposes three group calls to JS as promise methods: changing a member's info, listing members
 * filtered by role, and listing pending group requests. Each method hands its JS arguments to the
 * TIMGroupManager singleton and settles the promise later, from the SDK callback. Results become
 * bridge maps through LKIMGroupMemberInfo.toMap and LKIMGroupPendencyItem.toMap. The latter also
 * registers each request, so JS can answer it afterwards through the LKIMGroupPendencyItem module.
 */
package com.seltedor.contact.group;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.seltedor.contact.utils.Convert;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * React Native bridge over the TIMGroupManager singleton, with LKIMFriendshipManager's rule: SDK
 * onError rejects the promise with the numeric error code as a string and the SDK message, and
 * onSuccess resolves it once.
 */
public final class LKIMGroupManager extends ReactContextBaseJavaModule {
    public LKIMGroupManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JS finds the module under this name in NativeModules, so it must match the name the JS
        // side uses.
        return "LKIMGroupManager";
    }

    /**
     * On success the promise resolves with null, because the SDK's TIMCallBack reports success
     * with no value.
     */
    @ReactMethod
    public void modifyMemberInfo(final ReadableMap params, final Promise promise) {
        // The param is built from the raw params by LKIMModifyMemberInfoParam.toObject.
        TIMGroupManager.getInstance().modifyMemberInfo(LKIMModifyMemberInfoParam.toObject(params), new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                // The int SDK code is turned into a string because Promise.reject takes its code
                // as a string; JS sees, for example, "7013" rather than 7013.
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }
        });
    }

    /**
     * groupId goes to the SDK unchanged, while the numeric filter is first turned into the SDK's
     * role filter by Convert.
     */
    @ReactMethod
    public void getGroupMembersByFilter(final ReadableMap params, final Promise promise) {
        // "filter" is one of Convert's member-role filter codes: 0 all, 1 owner, 2 admin, 4 normal.
        TIMGroupManager.getInstance().getGroupMembersByFilter(
                params.getString("groupId"),
                Convert.int2GroupMemberRoleFilter(params.getInt("filter")),
                new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> members) {
                        // Members are copied in the order the SDK returns them. An empty list
                        // resolves as an empty array, not null.
                        WritableArray data = Arguments.createArray();

                        for (TIMGroupMemberInfo member : members) {
                            data.pushMap(LKIMGroupMemberInfo.toMap(member));
                        }

                        // The promise resolves only after every member has been converted, so JS
                        // gets the whole list in one value.
                        promise.resolve(data);
                    }
                });
    }

    @ReactMethod
    public void getGroupPendencyList(final Promise promise) {
        // Each item is registered with InstanceManager; LKIMGroupPendencyItem answers it by that id.
        TIMGroupManager.getInstance().getGroupPendencyList(new TIMValueCallBack<List<TIMGroupPendencyItem>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(List<TIMGroupPendencyItem> items) {
                // Every call to this method passes each item through toMap, which adds the item to
                // InstanceManager again. Repeated fetches therefore register the same requests
                // more than once.
                WritableArray data = Arguments.createArray();

                for (TIMGroupPendencyItem item : items) {
                    data.pushMap(LKIMGroupPendencyItem.toMap(item));
                }

                promise.resolve(data);
            }
        });
    }
}
