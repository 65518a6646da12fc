/*
 * Bridges the IM SDK's friendship and profile API to React Native JavaScript. Each exported method
 * reads its arguments from a ReadableMap, converts them with the Convert, MapUtils and LKIM helper
 * classes, and calls the shared TIMFriendshipManager singleton. The module holds no state of its
 * own; any state lives in that singleton. Asynchronous SDK calls reject the JS promise with the
 * numeric error code as a string plus the SDK message, and resolve with converted maps or arrays.
 * The synchronous query methods resolve null instead of rejecting when the SDK returns nothing.
 */
package com.seltedor.contact.friend;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.seltedor.contact.utils.Convert;
import com.seltedor.contact.utils.MapUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Registered with the React Native bridge as a native module. Its methods need a
 * ReactApplicationContext, which is passed straight to the base class.
 */
public final class LKIMFriendshipManager extends ReactContextBaseJavaModule {
    public LKIMFriendshipManager(ReactApplicationContext context) {
        super(context);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches this module under this exact string through NativeModules, so
        // renaming it breaks every JS caller.
        return "LKIMFriendshipManager";
    }

    @Nonnull
    @Override
    public Map<String, Object> getConstants() {
        // A fresh map is built on each call and handed to the bridge, which exposes it to JS as
        // constants on the module object.
        final Map<String, Object> constants = new HashMap<>();

        // These values are the same literal keys that modifySelfProfile looks for in its params.
        // JS can therefore build a params object keyed by these constants and have each field
        // picked up.
        constants.put("PROFILE_TYPE_KEY_NICK", "Tag_Profile_IM_Nick");
        constants.put("PROFILE_TYPE_KEY_FACEURL", "Tag_Profile_IM_Image");
        constants.put("PROFILE_TYPE_KEY_ALLOWTYPE", "Tag_Profile_IM_AllowType");
        constants.put("PROFILE_TYPE_KEY_GENDER", "Tag_Profile_IM_Gender");
        constants.put("PROFILE_TYPE_KEY_BIRTHDAY", "Tag_Profile_IM_BirthDay");
        constants.put("PROFILE_TYPE_KEY_LOCATION", "Tag_Profile_IM_Location");
        constants.put("PROFILE_TYPE_KEY_LANGUAGE", "Tag_Profile_IM_Language");
        constants.put("PROFILE_TYPE_KEY_LEVEL", "Tag_Profile_IM_Level");
        constants.put("PROFILE_TYPE_KEY_ROLE", "Tag_Profile_IM_Role");
        constants.put("PROFILE_TYPE_KEY_SELFSIGNATURE", "Tag_Profile_IM_SelfSignature");
        // The custom prefix is not a field of its own. modifySelfProfile reads a nested map stored
        // under this key and prepends the prefix to each inner key.
        constants.put("PROFILE_TYPE_KEY_CUSTOM_PREFIX", "Tag_Profile_Custom_");

        // Friend-level keys are read by modifyFriend from its nested profileMap argument, not from
        // the top-level params.
        constants.put("FRIEND_PROFILE_TYPE_KEY_REMARK", "Tag_SNS_IM_Remark");
        constants.put("FRIEND_PROFILE_TYPE_KEY_GROUP", "Tag_SNS_IM_Group");
        // Works like the profile custom prefix. Inner keys of the nested map under this key are
        // appended to it when the friend is modified.
        constants.put("FRIEND_PROFILE_TYPE_KEY_CUSTOM_PREFIX", "Tag_SNS_Custom_");

        return constants;
    }

    /**
     * Calls the SDK's init on the singleton and resolves with null right away; no SDK callback is
     * awaited here.
     */
    @ReactMethod
    public void init(final Promise promise) {
        TIMFriendshipManager.getInstance().init();
        promise.resolve(null);
    }

    /**
     * Expects params with an identifiers array and a forceUpdate boolean. Both are read without a
     * presence check, unlike the optional fields in modifySelfProfile.
     */
    @ReactMethod
    public void getUsersProfile(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().getUsersProfile(
                Convert.array2StringList(params.getArray("identifiers")),
                params.getBoolean("forceUpdate"),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Every SDK error callback in this module rejects the same way, with the
                        // numeric code turned into a string as the promise code. For example,
                        // error 6014 reaches JS as code "6014" with the SDK's message.
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> userProfiles) {
                        WritableArray data = Arguments.createArray();

                        // Profiles are pushed in the order the SDK returns them, so index i of the
                        // JS array matches index i of the SDK list. An empty list resolves to an
                        // empty array.
                        for (TIMUserProfile profile : userProfiles) {
                            data.pushMap(Convert.userProfile2Map(profile));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * The asynchronous counterpart of querySelfProfile. It waits for the SDK callback and resolves
     * with the converted profile map.
     */
    @ReactMethod
    public void getSelfProfile(final Promise promise) {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                promise.resolve(Convert.userProfile2Map(profile));
            }
        });
    }

    /**
     * Returns the SDK's result synchronously, without a callback.
     */
    @ReactMethod
    public void querySelfProfile(final Promise promise) {
        TIMUserProfile profile = TIMFriendshipManager.getInstance().querySelfProfile();
        // A null profile resolves the promise with null rather than rejecting it. JS must
        // therefore treat null as "no data" and not as an error.
        if (profile != null) {
            promise.resolve(Convert.userProfile2Map(profile));
        } else {
            promise.resolve(null);
        }
    }

    /**
     * Reads a single identifier string and resolves with that user's converted profile, or null
     * when the SDK returns none.
     */
    @ReactMethod
    public void queryUserProfile(final ReadableMap params, final Promise promise) {
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(params.getString("identifier"));
        if (profile != null) {
            promise.resolve(Convert.userProfile2Map(profile));
        } else {
            promise.resolve(null);
        }
    }

    /**
     * Builds a partial update. Only keys that pass MapUtils.isValidKey are copied, so fields JS
     * leaves out are not sent to modifySelfProfile.
     */
    @ReactMethod
    public void modifySelfProfile(final ReadableMap params, final Promise promise) {
        // The map uses the SDK's tag strings as keys. Values are Strings, Integers or whatever
        // Convert returns, depending on the field.
        HashMap<String, Object> profileMap = new HashMap<>();
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_Nick")) {
            profileMap.put("Tag_Profile_IM_Nick", params.getString("Tag_Profile_IM_Nick"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_Image")) {
            profileMap.put("Tag_Profile_IM_Image", params.getString("Tag_Profile_IM_Image"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_AllowType")) {
            // The allow type arrives from JS as an int and is passed through
            // Convert.intAllowTypeToString before it is stored. Every other numeric field is
            // stored as the raw int.
            profileMap.put("Tag_Profile_IM_AllowType", Convert.intAllowTypeToString(params.getInt("Tag_Profile_IM_AllowType")));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_Gender")) {
            // Gender, birthday, language, level and role are all read with getInt and boxed as
            // Integer values in the map.
            profileMap.put("Tag_Profile_IM_Gender", params.getInt("Tag_Profile_IM_Gender"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_BirthDay")) {
            profileMap.put("Tag_Profile_IM_BirthDay", params.getInt("Tag_Profile_IM_BirthDay"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_Location")) {
            profileMap.put("Tag_Profile_IM_Location", params.getString("Tag_Profile_IM_Location"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_Language")) {
            profileMap.put("Tag_Profile_IM_Language", params.getInt("Tag_Profile_IM_Language"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_Level")) {
            profileMap.put("Tag_Profile_IM_Level", params.getInt("Tag_Profile_IM_Level"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_Role")) {
            profileMap.put("Tag_Profile_IM_Role", params.getInt("Tag_Profile_IM_Role"));
        }
        if (MapUtils.isValidKey(params, "Tag_Profile_IM_SelfSignature")) {
            profileMap.put("Tag_Profile_IM_SelfSignature", params.getString("Tag_Profile_IM_SelfSignature"));
        }
        // Custom fields come as a nested map, for example {"Tag_Profile_Custom_": {"Hobby":
        // "chess"}}.
        if (MapUtils.isValidKey(params, "Tag_Profile_Custom_")) {
            // The nested map is turned into a raw Map by Convert.map2StringBytes. Its key set is
            // then cast unchecked to Set<String>, so a non-String key would fail during iteration.
            Map customMap = Convert.map2StringBytes(params.getMap("Tag_Profile_Custom_"));
            for (String key : (Set<String>) customMap.keySet()) {
                // Each inner key is prefixed, so the example entry "Hobby" is stored as
                // "Tag_Profile_Custom_Hobby" with its converted value.
                profileMap.put("Tag_Profile_Custom_" + key, customMap.get(key));
            }
        }

        // An empty profileMap, when JS sent no recognised keys, is still passed to the SDK. How
        // that is handled is left to the SDK callback.
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }
        });
    }

    /**
     * Fetches the friend list through the SDK callback and converts each TIMFriend with
     * LKIMFriend.toMap, keeping the SDK order.
     */
    @ReactMethod
    public void getFriendList(final Promise promise) {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                WritableArray data = Arguments.createArray();

                for (TIMFriend timFriend : timFriends) {
                    data.pushMap(LKIMFriend.toMap(timFriend));
                }

                promise.resolve(data);
            }
        });
    }

    /**
     * The synchronous form of getFriendList. A null list from the SDK resolves null, while an
     * empty list resolves an empty array, so JS can tell the two apart.
     */
    @ReactMethod
    public void queryFriendList(final Promise promise) {
        List<TIMFriend> timFriends = TIMFriendshipManager.getInstance().queryFriendList();
        if (timFriends != null) {
            WritableArray data = Arguments.createArray();

            for (TIMFriend timFriend : timFriends) {
                data.pushMap(LKIMFriend.toMap(timFriend));
            }

            promise.resolve(data);
        } else {
            promise.resolve(null);
        }
    }

    /**
     * Looks up one friend by identifier. If the SDK has no such friend, the promise resolves null.
     */
    @ReactMethod
    public void queryFriend(final ReadableMap params, final Promise promise) {
        TIMFriend timFriend = TIMFriendshipManager.getInstance().queryFriend(params.getString("identifier"));
        if (timFriend != null) {
            promise.resolve(LKIMFriend.toMap(timFriend));
        } else {
            promise.resolve(null);
        }
    }

    /**
     * The whole params map is handed to LKIMFriendRequest.toObject, so the request's field names
     * are defined there and not here. A single TIMFriendResult is resolved as one map.
     */
    @ReactMethod
    public void addFriend(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().addFriend(LKIMFriendRequest.toObject(params), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                promise.resolve(LKIMFriendResult.toMap(result));
            }
        });
    }

    /**
     * Expects an identifiers array and an int delFriendType, passed unchanged to the SDK. Each
     * per-identifier result becomes one map in the returned array.
     */
    @ReactMethod
    public void deleteFriends(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().deleteFriends(
                Convert.array2StringList(params.getArray("identifiers")),
                params.getInt("delFriendType"),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendResult result : results) {
                            data.pushMap(LKIMFriendResult.toMap(result));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * Unlike modifySelfProfile, fields are nested: the target is params.identifier and the changes
     * sit under params.profileMap, for example {identifier: "u1", profileMap:
     * {"Tag_SNS_IM_Remark": "Bob"}}.
     */
    @ReactMethod
    public void modifyFriend(final ReadableMap params, final Promise promise) {
        HashMap<String, Object> profileMap = new HashMap<>();

        // getMap is called before any key checks, so the nested profileMap is what
        // MapUtils.isValidKey inspects for each optional field.
        ReadableMap profileMapInMap = params.getMap("profileMap");
        if (MapUtils.isValidKey(profileMapInMap, "Tag_SNS_IM_Remark")) {
            profileMap.put("Tag_SNS_IM_Remark", profileMapInMap.getString("Tag_SNS_IM_Remark"));
        }
        if (MapUtils.isValidKey(profileMapInMap, "Tag_SNS_IM_Group")) {
            profileMap.put("Tag_SNS_IM_Group", profileMapInMap.getString("Tag_SNS_IM_Group"));
        }
        // Same expansion as the profile custom fields: inner key "Tier" under "Tag_SNS_Custom_"
        // becomes "Tag_SNS_Custom_Tier".
        if (MapUtils.isValidKey(profileMapInMap, "Tag_SNS_Custom_")) {
            Map customMap = Convert.map2StringBytes(profileMapInMap.getMap("Tag_SNS_Custom_"));
            for (String key : (Set<String>) customMap.keySet()) {
                profileMap.put("Tag_SNS_Custom_" + key, customMap.get(key));
            }
        }

        // Only keys gathered above are sent; a friend field left out of profileMap is not part of
        // the update.
        TIMFriendshipManager.getInstance().modifyFriend(params.getString("identifier"), profileMap, new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }
        });
    }

    /**
     * Converts params with LKIMFriendResponse.toObject and resolves with the single result map
     * from the SDK.
     */
    @ReactMethod
    public void doResponse(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().doResponse(LKIMFriendResponse.toObject(params), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                promise.resolve(LKIMFriendResult.toMap(result));
            }
        });
    }

    /**
     * Takes two string arrays, groupNames and identifiers, and resolves with one result map per
     * entry the SDK reports, in its order.
     */
    @ReactMethod
    public void createFriendGroup(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().createFriendGroup(
                Convert.array2StringList(params.getArray("groupNames")),
                Convert.array2StringList(params.getArray("identifiers")),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendResult result : results) {
                            data.pushMap(LKIMFriendResult.toMap(result));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * Resolves with an array of group maps built by LKIMFriendGroup.toMap, one for each
     * TIMFriendGroup the SDK returns for the given groupNames.
     */
    @ReactMethod
    public void getFriendGroups(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().getFriendGroups(
                Convert.array2StringList(params.getArray("groupNames")),
                new TIMValueCallBack<List<TIMFriendGroup>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendGroup> groups) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendGroup group : groups) {
                            data.pushMap(LKIMFriendGroup.toMap(group));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * Deletes the named groups. Success carries no data, so the promise resolves null.
     */
    @ReactMethod
    public void deleteFriendGroup(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().deleteFriendGroup(
                Convert.array2StringList(params.getArray("groupNames")),
                new TIMCallBack() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        promise.resolve(null);
                    }
                });
    }

    /**
     * Reads the oldName and newName strings at the top level of params and resolves null once the
     * SDK reports success.
     */
    @ReactMethod
    public void renameFriendGroup(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().renameFriendGroup(params.getString("oldName"), params.getString("newName"), new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }
        });
    }

    /**
     * The target group name is a single string, while the friends to add are an identifiers array.
     * Each identifier's outcome comes back as one result map.
     */
    @ReactMethod
    public void addFriendsToFriendGroup(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup(
                params.getString("groupName"),
                Convert.array2StringList(params.getArray("identifiers")),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendResult result : results) {
                            data.pushMap(LKIMFriendResult.toMap(result));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * Mirrors addFriendsToFriendGroup with the same params shape, removing the listed identifiers
     * from the named group instead.
     */
    @ReactMethod
    public void deleteFriendsFromFriendGroup(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().deleteFriendsFromFriendGroup(
                params.getString("groupName"),
                Convert.array2StringList(params.getArray("identifiers")),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendResult result : results) {
                            data.pushMap(LKIMFriendResult.toMap(result));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * Params are converted with LKIMFriendPendencyRequest.toObject, and the SDK's single response
     * object is converted with LKIMFriendPendencyResponse.toMap.
     */
    @ReactMethod
    public void getPendencyList(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().getPendencyList(LKIMFriendPendencyRequest.toObject(params), new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                promise.resolve(LKIMFriendPendencyResponse.toMap(response));
            }
        });
    }

    /**
     * The int type and the identifiers array go to the SDK as they are, and the result list is
     * mapped to an array in SDK order.
     */
    @ReactMethod
    public void deletePendency(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().deletePendency(
                params.getInt("type"),
                Convert.array2StringList(params.getArray("identifiers")),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendResult result : results) {
                            data.pushMap(LKIMFriendResult.toMap(result));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * The timestamp is read with getInt, so JS must send a value that fits a 32-bit signed int for
     * it to reach the SDK unchanged. Success resolves null.
     */
    @ReactMethod
    public void pendencyReport(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().pendencyReport(params.getInt("timestamp"), new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }
        });
    }

    /**
     * Blacklisted users arrive as TIMFriend objects and reuse the same LKIMFriend.toMap conversion
     * as the friend list, so JS sees the same map shape.
     */
    @ReactMethod
    public void getBlackList(final Promise promise) {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                WritableArray data = Arguments.createArray();

                for (TIMFriend timFriend : timFriends) {
                    data.pushMap(LKIMFriend.toMap(timFriend));
                }

                promise.resolve(data);
            }
        });
    }

    /**
     * Adds every identifier in the array to the blacklist and resolves with the result maps in the
     * order the SDK returns them.
     */
    @ReactMethod
    public void addBlackList(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().addBlackList(
                Convert.array2StringList(params.getArray("identifiers")),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendResult result : results) {
                            data.pushMap(LKIMFriendResult.toMap(result));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * The reverse of addBlackList, with the same identifiers-array input and result-array output.
     */
    @ReactMethod
    public void deleteBlackList(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().deleteBlackList(
                Convert.array2StringList(params.getArray("identifiers")),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        promise.reject(String.valueOf(errCode), errMsg);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        WritableArray data = Arguments.createArray();

                        for (TIMFriendResult result : results) {
                            data.pushMap(LKIMFriendResult.toMap(result));
                        }

                        promise.resolve(data);
                    }
                });
    }

    /**
     * LKIMFriendCheckInfo.toObject builds the check request from params. Each TIMCheckFriendResult
     * is converted by LKIMCheckFriendResult.toMap rather than the generic friend result converter,
     * because the SDK returns a different result type here.
     */
    @ReactMethod
    public void checkFriends(final ReadableMap params, final Promise promise) {
        TIMFriendshipManager.getInstance().checkFriends(LKIMFriendCheckInfo.toObject(params), new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                promise.reject(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> results) {
                WritableArray data = Arguments.createArray();

                for (TIMCheckFriendResult result : results) {
                    data.pushMap(LKIMCheckFriendResult.toMap(result));
                }

                promise.resolve(data);
            }
        });
    }
}
