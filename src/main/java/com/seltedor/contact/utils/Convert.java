/*
 * Translates between the IM SDK's Java objects and enums and the bridge's ReadableMap, WritableMap
 * and array types, in both directions. Outgoing methods build WritableMaps for JavaScript.
 * Incoming methods read ReadableMaps and build SDK objects. Message elements are handed to the
 * LKIM*Elem helpers according to their type, and offline push settings are built through nested
 * converters for the Android and iOS parts. Enums travel as small integer codes, and most of them
 * have an int2X / x2Int pair that falls back to a default value on any unknown code, so unexpected
 * input never throws from the switch itself.
 */
package com.seltedor.contact.utils;

import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.group.LKIMGroupMemberInfo;
import com.seltedor.contact.message.LKIMCustomElem;
import com.seltedor.contact.message.LKIMFaceElem;
import com.seltedor.contact.message.LKIMFileElem;
import com.seltedor.contact.message.LKIMGroupSystemElem;
import com.seltedor.contact.message.LKIMGroupTipsElem;
import com.seltedor.contact.message.LKIMImageElem;
import com.seltedor.contact.message.LKIMLocationElem;
import com.seltedor.contact.message.LKIMProfileTipsElem;
import com.seltedor.contact.message.LKIMSNSTipsElem;
import com.seltedor.contact.message.LKIMSoundElem;
import com.seltedor.contact.message.LKIMTextElem;
import com.seltedor.contact.message.LKIMVideoElem;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMNetworkStatus;
import com.tencent.imsdk.TIMProfileSystemElem;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSNSSystemElem;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no state, so its methods can be called from any thread without
 * setup.
 */
public final class Convert {

  /**
   * Hands the whole conversion to LKIMGroupMemberInfo.toMap, so the keys the member map gets are
   * decided there.
   */
  public static WritableMap groupMemberInfo2Map(TIMGroupMemberInfo groupMemberInfo) {
    return LKIMGroupMemberInfo.toMap(groupMemberInfo);
  }

  /**
   * A null input returns null rather than an empty map, so callers can pass the result straight to
   * putMap.
   */
  public static WritableMap stringBytes2Map(Map<String, byte[]> input) {
    if (null == input) {
      return null;
    }
    WritableMap newMap = Arguments.createMap();
    for (String key : input.keySet()) {
      // NO_WRAP keeps the Base64 text on one line; for example the bytes of "hi" become "aGk=".
      // map2StringBytes reverses this step.
      newMap.putString(key, new String(Base64.encode(input.get(key), Base64.NO_WRAP)));
    }
    return newMap;
  }

  /**
   * Expects every value to be a Base64 string written with NO_WRAP. A null map fails at
   * keySetIterator, and Android's Base64.decode throws IllegalArgumentException on malformed text.
   */
  public static Map<String, byte[]> map2StringBytes(ReadableMap input) {
    Map<String, byte[]> map = new HashMap<>();
    ReadableMapKeySetIterator iterator = input.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      map.put(key, Base64.decode(input.getString(key), Base64.NO_WRAP));
    }
    return map;
  }

  /**
   * allowType goes through stringAllowTypeToInt, so any string the switch does not list reaches
   * JavaScript as -1. Custom info maps are null when the SDK returns null maps.
   */
  public static WritableMap userProfile2Map(TIMUserProfile timUserProfile) {
    WritableMap userProfile = Arguments.createMap();
    userProfile.putInt("allowType", Convert.stringAllowTypeToInt(timUserProfile.getAllowType()));
    // Birthday, language and level are narrowed with (int), so a long value outside the int range
    // wraps to a different number.
    userProfile.putInt("birthday", (int) timUserProfile.getBirthday());
    userProfile.putMap("customInfo", stringBytes2Map(timUserProfile.getCustomInfo()));
    userProfile.putMap("customInfoUnit", stringLong2Map(timUserProfile.getCustomInfoUint()));
    userProfile.putString("faceURL", timUserProfile.getFaceUrl());
    userProfile.putInt("gender", timUserProfile.getGender());
    userProfile.putString("identifier", timUserProfile.getIdentifier());
    userProfile.putInt("language", (int) timUserProfile.getLanguage());
    userProfile.putInt("level", (int) timUserProfile.getLevel());
    userProfile.putString("location", timUserProfile.getLocation());
    userProfile.putString("nickname", timUserProfile.getNickName());
    userProfile.putString("selfSignature", timUserProfile.getSelfSignature());
    return userProfile;
  }

  /**
   * Each Long is unboxed and then narrowed with (int). A null value in the map throws
   * NullPointerException on unboxing, and values beyond the int range wrap.
   */
  public static WritableMap stringLong2Map(Map<String, Long> input) {
    if (null == input) {
      return null;
    }
    WritableMap newMap = Arguments.createMap();
    for (String key : input.keySet()) {
      newMap.putInt(key, (int) (long) input.get(key));
    }
    return newMap;
  }

  /**
   * The tip type is sent as the value() of the SDK's own enum, not as a code from
   * groupTipsType2Int.
   */
  public static WritableMap groupTipsElemGroupInfo2Map(TIMGroupTipsElemGroupInfo timGroupTipsElemGroupInfo) {
    WritableMap groupTipsElemGroupInfo = Arguments.createMap();
    groupTipsElemGroupInfo.putString("content", timGroupTipsElemGroupInfo.getContent());
    groupTipsElemGroupInfo.putInt("type", timGroupTipsElemGroupInfo.getType().value());
    return groupTipsElemGroupInfo;
  }

  /**
   * The shutup time is narrowed from long to int, like the other numeric fields in this class.
   */
  public static WritableMap groupTipsElemMemberInfo2Map(TIMGroupTipsElemMemberInfo info) {
    WritableMap groupTipsElemMemberInfo = Arguments.createMap();
    groupTipsElemMemberInfo.putString("identifier", info.getIdentifier());
    groupTipsElemMemberInfo.putInt("shutupTime", (int) info.getShutupTime());
    return groupTipsElemMemberInfo;
  }
  /**
   * Codes run from 0 for Invalid to 9 for DelGroup in declaration order, and any enum constant not
   * listed also maps to 0.
   */
  public static int groupTipsType2Int(TIMGroupTipsType timGroupTipsType) {
    switch (timGroupTipsType) {
      case Invalid:
        return 0;
      case Join:
        return 1;
      case Quit:
        return 2;
      case Kick:
        return 3;
      case SetAdmin:
        return 4;
      case CancelAdmin:
        return 5;
      case ModifyGroupInfo:
        return 6;
      case ModifyMemberInfo:
        return 7;
      case AaddGroup:
        return 8;
      case DelGroup:
        return 9;
      default:
        return 0;
    }
  }

  /**
   * A null list gives null, while an empty list gives an empty array.
   */
  public static WritableArray stringList2Array(List<String> list) {
    if (null == list) {
      return null;
    }
    WritableArray array = Arguments.createArray();
    for (String item : list) {
      array.pushString(item);
    }
    return array;
  }

  /**
   * Reads each slot with getString, so the array is expected to hold only strings. The result is
   * never null, and it is empty for an empty array.
   */
  public static List<String> array2StringList(ReadableArray array) {
    List<String> list = new ArrayList<>();
    for (int i = 0; i < array.size(); ++i) {
      list.add(array.getString(i));
    }
    return list;
  }

  /**
   * Codes 0 to 14 follow the listed cases in order, and constants not listed map to 0 like
   * INVALID.
   */
  public static int groupSystemElemType2Int(TIMGroupSystemElemType timGroupSystemElemType) {
    switch (timGroupSystemElemType) {
      case INVALID:
        return 0;
      case TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE:
        return 1;
      case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
        return 2;
      case TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE:
        return 3;
      case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
        return 4;
      case TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE:
        return 5;
      case TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE:
        return 6;
      case TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE:
        return 7;
      case TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE:
        return 8;
      case TIM_GROUP_SYSTEM_GRANT_ADMIN_TYPE:
        return 9;
      case TIM_GROUP_SYSTEM_CANCEL_ADMIN_TYPE:
        return 10;
      case TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE:
        return 11;
      case TIM_GROUP_SYSTEM_INVITE_TO_GROUP_REQUEST_TYPE:
        return 12;
      case TIM_GROUP_SYSTEM_INVITATION_ACCEPTED_TYPE:
        return 13;
      case TIM_GROUP_SYSTEM_INVITATION_REFUSED_TYPE:
        return 14;
      // The custom info type breaks the run of small numbers and maps to 255.
      case TIM_GROUP_SYSTEM_CUSTOM_INFO:
        return 255;
      default:
        return 0;
    }
  }

  /**
   * Copies the four request fields as plain strings, and no conversion is applied to any of them.
   */
  public static WritableMap friendPendencyInfo2Map(TIMFriendPendencyInfo timFriendPendencyInfo) {
    WritableMap friendPendencyInfo = Arguments.createMap();
    friendPendencyInfo.putString("fromUser", timFriendPendencyInfo.getFromUser());
    friendPendencyInfo.putString("addSource", timFriendPendencyInfo.getAddSource());
    friendPendencyInfo.putString("fromUserNickName", timFriendPendencyInfo.getFromUserNickName());
    friendPendencyInfo.putString("addWording", timFriendPendencyInfo.getAddWording());
    return friendPendencyInfo;
  }

  /**
   * The itemMap key is left out when the SDK's item map is null, so JavaScript sees an absent key
   * rather than an empty map.
   */
  public static WritableMap changeInfo2Map(TIMSNSChangeInfo timSNSChangeInfo) {
    WritableMap changeInfo = Arguments.createMap();
    changeInfo.putString("updateUser", timSNSChangeInfo.getUpdateUser());
    if (null != timSNSChangeInfo.getItemMap()) {
      WritableMap itemMap = Arguments.createMap();
      for (String key : timSNSChangeInfo.getItemMap().keySet()) {
        Object value = timSNSChangeInfo.getItemMap().get(key);
        // Only String values are copied, so entries of any other type are dropped without notice.
        if (value instanceof String) {
          itemMap.putString(key, (String) value);
        }
      }
      changeInfo.putMap("itemMap", itemMap);
    }
    return changeInfo;
  }

  /**
   * The inverse of messagePriority2Int. Any code outside 0 to 3 falls back to Normal.
   */
  public static TIMMessagePriority int2MessagePriority(int priority) {
    switch (priority) {
      case 0:
        return TIMMessagePriority.High;
      case 1:
        return TIMMessagePriority.Normal;
      case 2:
        return TIMMessagePriority.Low;
      case 3:
        return TIMMessagePriority.Lowest;
      default:
        return TIMMessagePriority.Normal;
    }
  }

  /**
   * Gives the codes that int2MessagePriority reads back, so the two stay inverse for 0 to 3, and
   * an unlisted priority maps to 1 (Normal).
   */
  public static int messagePriority2Int(TIMMessagePriority timMessagePriority) {
    switch (timMessagePriority) {
      case High:
        return 0;
      case Normal:
        return 1;
      case Low:
        return 2;
      case Lowest:
        return 3;
      default:
        return 1;
    }
  }

  /**
   * Starts from a new settings object and sets only the keys that MapUtils.isValidKey accepts, so
   * a missing key keeps whatever value the new object already holds.
   */
  public static TIMMessageOfflinePushSettings map2MessageOfflinePushSettings(ReadableMap map) {
    TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
    if (MapUtils.isValidKey(map, "enabled")) {
      settings.setEnabled(map.getBoolean("enabled"));
    }
    if (MapUtils.isValidKey(map, "descr")) {
      settings.setDescr(map.getString("descr"));
    }
    if (MapUtils.isValidKey(map, "title")) {
      settings.setTitle(map.getString("title"));
    }
    if (MapUtils.isValidKey(map, "ext")) {
      // ext is expected as NO_WRAP Base64 text, the same form messageOfflinePushSettings2Map
      // writes it in, so the bytes round-trip.
      settings.setExt(Base64.decode(map.getString("ext"), Base64.NO_WRAP));
    }
    if (MapUtils.isValidKey(map, "androidSettings")) {
      settings.setAndroidSettings(map2AndroidSettings(map.getMap("androidSettings")));
    }
    if (MapUtils.isValidKey(map, "iosSettings")) {
      settings.setIosSettings(map2IOSSettings(map.getMap("iosSettings")));
    }
    return settings;
  }

  /**
   * Applies badgeEnabled, sound and title one by one, each only when its key passes isValidKey.
   */
  public static TIMMessageOfflinePushSettings.IOSSettings map2IOSSettings(ReadableMap map) {
    TIMMessageOfflinePushSettings.IOSSettings settings = new TIMMessageOfflinePushSettings.IOSSettings();
    if (MapUtils.isValidKey(map, "badgeEnabled")) {
      settings.setBadgeEnabled(map.getBoolean("badgeEnabled"));
    }
    if (MapUtils.isValidKey(map, "sound")) {
      settings.setSound(map.getString("sound"));
    }
    if (MapUtils.isValidKey(map, "title")) {
      settings.setTitle(map.getString("title"));
    }
    return settings;
  }

  /**
   * The notifyMode integer goes through int2NotifyMode, so any nonzero value becomes Custom.
   */
  public static TIMMessageOfflinePushSettings.AndroidSettings map2AndroidSettings(ReadableMap map) {
    TIMMessageOfflinePushSettings.AndroidSettings settings = new TIMMessageOfflinePushSettings.AndroidSettings();
    if (MapUtils.isValidKey(map, "title")) {
      settings.setTitle(map.getString("title"));
    }
    if (MapUtils.isValidKey(map, "sound")) {
      // The sound string is parsed into an Android Uri, and androidSettings2Map turns it back into
      // a string with toString.
      settings.setSound(Uri.parse(map.getString("sound")));
    }
    if (MapUtils.isValidKey(map, "notifyMode")) {
      settings.setNotifyMode(Convert.int2NotifyMode(map.getInt("notifyMode")));
    }
    return settings;
  }

  /**
   * Only 0 gives Normal. For example, 5 gives Custom, which notifyMode2Int then returns as 1, so a
   * code other than 0 or 1 does not come back unchanged.
   */
  public static TIMMessageOfflinePushSettings.NotifyMode int2NotifyMode(int notifyMode) {
    if (0 == notifyMode) {
      return TIMMessageOfflinePushSettings.NotifyMode.Normal;
    }
    return TIMMessageOfflinePushSettings.NotifyMode.Custom;
  }

  /**
   * Any value other than Normal, null included, gives 1.
   */
  public static int notifyMode2Int(TIMMessageOfflinePushSettings.NotifyMode notifyMode) {
    if (TIMMessageOfflinePushSettings.NotifyMode.Normal == notifyMode) {
      return 0;
    }
    return 1;
  }

  /**
   * Picks the LKIM*Elem parser from the elementType number. Codes 1 to 5, 7, 8 and 12 are handled,
   * so an element sent with type 6, 9, 10 or 11 is not built. A missing elementType key makes
   * getInt fail before any branch runs.
   */
  public static TIMElem map2Elem(ReadableMap map) {
    int type = map.getInt("elementType");
    if (1 == type) {
      return LKIMTextElem.toObject(map);
    }
    if (2 == type) {
      return LKIMImageElem.toObject(map);
    }
    if (3 == type) {
      return LKIMSoundElem.toObject(map);
    }
    if (4 == type) {
      return LKIMCustomElem.toObject(map);
    }
    if (5 == type) {
      return LKIMFileElem.toObject(map);
    }
    if (7 == type) {
      return LKIMFaceElem.toObject(map);
    }
    if (8 == type) {
      return LKIMLocationElem.toObject(map);
    }
    if (12 == type) {
      return LKIMVideoElem.toObject(map);
    }
    // A null return means that no element could be built for the given type.
    return null;
  }

  /**
   * Dispatches on getType() and casts to the matching SDK subclass before calling the helper. The
   * cast depends on the SDK reporting the type that matches the object's class.
   */
  public static WritableMap elem2Map(TIMElem timElem) {
    TIMElemType type = timElem.getType();
    switch (type) {
      case Text:
        return LKIMTextElem.toMap((TIMTextElem) timElem);
      case Image:
        return LKIMImageElem.toMap((TIMImageElem) timElem);
      case Sound:
        return LKIMSoundElem.toMap((TIMSoundElem) timElem);
      case Custom:
        return LKIMCustomElem.toMap((TIMCustomElem) timElem);
      case File:
        return LKIMFileElem.toMap((TIMFileElem) timElem);
      case GroupTips:
        return LKIMGroupTipsElem.toMap((TIMGroupTipsElem) timElem);
      case Face:
        return LKIMFaceElem.toMap((TIMFaceElem) timElem);
      case Location:
        return LKIMLocationElem.toMap((TIMLocationElem) timElem);
      case GroupSystem:
        return LKIMGroupSystemElem.toMap((TIMGroupSystemElem) timElem);
      case SNSTips:
        return LKIMSNSTipsElem.toMap((TIMSNSSystemElem) timElem);
      case ProfileTips:
        return LKIMProfileTipsElem.toMap((TIMProfileSystemElem) timElem);
      case Video:
        return LKIMVideoElem.toMap((TIMVideoElem) timElem);
      // Element types with no case here return null, so callers must handle a missing map.
      default:
        return null;
    }
  }

  /**
   * Flattens a message locator into plain fields and also adds an instanceId string, which comes
   * from InstanceManager.addInstance for this locator.
   */
  public static WritableMap messageLocator2Map(TIMMessageLocator locator) {
    WritableMap map = Arguments.createMap();
    map.putString("conversationId", locator.getConversationId());
    map.putInt("conversationType", locator.getConversationType().value());
    // rand is written as a double rather than an int, while seq and timestamp are narrowed from
    // long to int and can wrap if they go past the int range.
    map.putDouble("rand", locator.getRand());
    map.putInt("seq", (int) locator.getSeq());
    map.putInt("timestamp", (int) locator.getTimestamp());
    map.putInt("typeValue", locator.getTypeValue());
    map.putBoolean("isSelf", locator.isSelf());
    map.putBoolean("isFromRevokeNotify", locator.isRevokedMsg());
    map.putString("instanceId", InstanceManager.addInstance(locator));
    return map;
  }

  /**
   * The nested iosSettings and androidSettings maps are added only when the SDK object has them,
   * so JavaScript sees missing keys rather than nulls.
   */
  public static WritableMap messageOfflinePushSettings2Map(TIMMessageOfflinePushSettings settings) {
    WritableMap map = Arguments.createMap();
    map.putBoolean("enabled", settings.isEnabled());
    map.putString("descr", settings.getDescr());
    // A null ext is sent as null. Otherwise the bytes are written as single-line Base64, which
    // map2MessageOfflinePushSettings decodes again.
    map.putString("ext", settings.getExt() == null ? null : new String(Base64.encode(settings.getExt(), Base64.NO_WRAP)));
    if (null != settings.getIosSettings()) {
      map.putMap("iosSettings", iosSettings2Map(settings.getIosSettings()));
    }
    if (null != settings.getAndroidSettings()) {
      map.putMap("androidSettings", androidSettings2Map(settings.getAndroidSettings()));
    }
    return map;
  }

  public static WritableMap iosSettings2Map(TIMMessageOfflinePushSettings.IOSSettings settings) {
    WritableMap map = Arguments.createMap();
    map.putString("sound", settings.getSound());
    map.putString("title", settings.getTitle());
    map.putBoolean("badgeEnabled", settings.isBadgeEnabled());
    return map;
  }

  /**
   * Writes sound as the Uri's string form, or null when no sound is set, and notifyMode as 0 or 1.
   */
  public static WritableMap androidSettings2Map(TIMMessageOfflinePushSettings.AndroidSettings settings) {
    WritableMap map = Arguments.createMap();
    map.putString("title", settings.getTitle());
    map.putString("sound", settings.getSound() == null ? null : settings.getSound().toString());
    map.putInt("notifyMode", notifyMode2Int(settings.getNotifyMode()));
    return map;
  }

  /**
   * Codes 0 to 2 are forbid, auth and any, and any other code falls back to forbid, the same as 0.
   */
  public static TIMGroupAddOpt int2GroupAddOpt(int opt) {
    switch (opt) {
      case 0:
        return TIMGroupAddOpt.TIM_GROUP_ADD_FORBID;
      case 1:
        return TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
      case 2:
        return TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
      default:
        return TIMGroupAddOpt.TIM_GROUP_ADD_FORBID;
    }
  }

  /**
   * Inverse of int2GroupAddOpt, so the three options round-trip as 0, 1 and 2.
   */
  public static int groupAddOpt2Int(TIMGroupAddOpt groupAddOpt) {
    switch (groupAddOpt) {
      case TIM_GROUP_ADD_FORBID:
        return 0;
      case TIM_GROUP_ADD_AUTH:
        return 1;
      case TIM_GROUP_ADD_ANY:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Unknown codes fall back to ReceiveAndNotify, the same as 0. groupReceiveMessageOpt2Int gives
   * the matching codes back.
   */
  public static TIMGroupReceiveMessageOpt int2GroupReceiveMessageOpt(int opt) {
    switch (opt) {
      case 0:
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
      case 1:
        return TIMGroupReceiveMessageOpt.NotReceive;
      case 2:
        return TIMGroupReceiveMessageOpt.ReceiveNotNotify;
      default:
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }
  }

  public static int groupReceiveMessageOpt2Int(TIMGroupReceiveMessageOpt groupReceiveMessageOpt) {
    switch (groupReceiveMessageOpt) {
      case ReceiveAndNotify:
        return 0;
      case NotReceive:
        return 1;
      case ReceiveNotNotify:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * The codes skip 3: Normal is 4. A 3, or any other unlisted code, falls back to All.
   */
  public static TIMGroupMemberRoleFilter int2GroupMemberRoleFilter(int filter) {
    switch (filter) {
      case 0:
        return TIMGroupMemberRoleFilter.All;
      case 1:
        return TIMGroupMemberRoleFilter.Owner;
      case 2:
        return TIMGroupMemberRoleFilter.Admin;
      // Code 4 rather than 3 matches what groupMemberRoleFilter2Int sends, so the pair
      // round-trips.
      case 4:
        return TIMGroupMemberRoleFilter.Normal;
      default:
        return TIMGroupMemberRoleFilter.All;
    }
  }

  public static int groupMemberRoleFilter2Int(TIMGroupMemberRoleFilter timGroupMemberRoleFilter) {
    switch (timGroupMemberRoleFilter) {
      case All:
        return 0;
      case Owner:
        return 1;
      case Admin:
        return 2;
      case Normal:
        return 4;
      default:
        return 0;
    }
  }

  /**
   * Codes 0 to 2 are read in the same order groupPendencyHandledStatus2Int writes them, and
   * unknown codes fall back to NOT_HANDLED.
   */
  public static TIMGroupPendencyHandledStatus int2GroupPendencyHandledStatus(int status) {
    switch (status) {
      case 0:
        return TIMGroupPendencyHandledStatus.NOT_HANDLED;
      case 1:
        return TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER;
      case 2:
        return TIMGroupPendencyHandledStatus.HANDLED_BY_SELF;
      default:
        return TIMGroupPendencyHandledStatus.NOT_HANDLED;
    }
  }

  public static int groupPendencyHandledStatus2Int(TIMGroupPendencyHandledStatus handledStatus) {
    switch (handledStatus) {
      case NOT_HANDLED:
        return 0;
      case HANDLED_BY_OTHER:
        return 1;
      case HANDLED_BY_SELF:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Only 1 means ACCEPT. Every other code, negative ones included, is treated as REFUSE.
   */
  public static TIMGroupPendencyOperationType int2GroupPendencyOperationType(int operationType) {
    switch (operationType) {
      case 0:
        return TIMGroupPendencyOperationType.REFUSE;
      case 1:
        return TIMGroupPendencyOperationType.ACCEPT;
      default:
        return TIMGroupPendencyOperationType.REFUSE;
    }
  }

  public static int groupPendencyOperationType2Int(TIMGroupPendencyOperationType timGroupPendencyOperationType) {
    switch (timGroupPendencyOperationType) {
      case REFUSE:
        return 0;
      case ACCEPT:
        return 1;
      default:
        return 0;
    }
  }

  /**
   * Unknown codes fall back to APPLY_BY_SELF. groupPendencyGetType2Int writes the same three codes
   * back.
   */
  public static TIMGroupPendencyGetType int2GroupPendencyGetType(int getType) {
    switch (getType) {
      case 0:
        return TIMGroupPendencyGetType.APPLY_BY_SELF;
      case 1:
        return TIMGroupPendencyGetType.INVITED_BY_OTHER;
      case 2:
        return TIMGroupPendencyGetType.BOTH_SELFAPPLY_AND_INVITED;
      default:
        return TIMGroupPendencyGetType.APPLY_BY_SELF;
    }
  }

  public static int groupPendencyGetType2Int(TIMGroupPendencyGetType groupPendencyGetType) {
    switch (groupPendencyGetType) {
      case APPLY_BY_SELF:
        return 0;
      case INVITED_BY_OTHER:
        return 1;
      case BOTH_SELFAPPLY_AND_INVITED:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * Copies only boolean, number and string values into a HashMap. Entries whose Dynamic type is
   * anything else are left out.
   */
  public static Map<String, Object> map2StringObject(ReadableMap map) {
    Map<String, Object> stringObjectMap = new HashMap<>();
    ReadableMapKeySetIterator iterator = map.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      Dynamic item = map.getDynamic(key);
      switch (item.getType()) {
        case Boolean:
          stringObjectMap.put(key, item.asBoolean());
          break;
        // Numbers are read with asInt, so a fractional value such as 2.7 is stored as the Integer
        // 2 and never as a Double.
        case Number:
          stringObjectMap.put(key, item.asInt());
          break;
        case String:
          stringObjectMap.put(key, item.asString());
          break;
        // Null, map and array values reach this branch and are skipped, so the key is missing from
        // the result.
        default:
      }
    }
    return stringObjectMap;
  }

  /**
   * Codes start at 1 for connected, and any status not listed is reported as 2, the same as
   * disconnected.
   */
  public static int networkStatus2Int(TIMNetworkStatus status) {
    switch (status) {
      case TIM_NETWORK_STATUS_CONNECTED: {
        return 1;
      }
      case TIM_NETWORK_STATUS_DISCONNECTED: {
        return 2;
      }
      case TIM_NETWORK_STATUS_CONNECTING: {
        return 3;
      }
      default: {
        return 2;
      }
    }
  }

  /**
   * A String switch calls hashCode on its argument, so a null allowType throws
   * NullPointerException. Any string not listed returns -1.
   */
  public static int stringAllowTypeToInt(String allowType) {
    switch (allowType) {
      case "AllowType_Type_AllowAny" : {
        return 0;
      }
      case "AllowType_Type_NeedConfirm" : {
        return 1;
      }
      case "AllowType_Type_DenyAny" : {
        return 2;
      }
      default: {
        return -1;
      }
    }
  }

  /**
   * Inverse of stringAllowTypeToInt for 0 to 2. Any other code, -1 included, gives
   * "AllowType_Type_Invalid", which stringAllowTypeToInt would turn back into -1.
   */
  public static String intAllowTypeToString(int allowType) {
    switch (allowType) {
      case 0 : {
        return "AllowType_Type_AllowAny";
      }
      case 1 : {
        return "AllowType_Type_NeedConfirm";
      }
      case 2 : {
        return "AllowType_Type_DenyAny";
      }
      default: {
        return "AllowType_Type_Invalid";
      }
    }
  }
}
