/*
 * Keeps native objects reachable from JavaScript by handing out string ids with reference counts.
 * Two static maps mirror each other, one from id to wrapper and one from object to id. Registering
 * the same object again returns its existing id and raises its count. Ids come from a counter that
 * only grows, so a removed id is not handed out again while the process runs.
 */
package com.seltedor.contact.utils;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.HashMap;

public final class InstanceManager {
    /**
     * Id to wrapper; this map is the source of truth for lookups and counts.
     */
    private static HashMap<String, InstanceWrap> s_key2Wrap = new HashMap<>();
    /**
     * Reverse index from object to id, so addInstance can detect an object it has already
     * registered.
     */
    private static HashMap<Object, String> s_instance2Key = new HashMap<>();
    /**
     * Last id handed out. The first id is "1" because the counter is pre-incremented.
     */
    private static long s_count = 0;

    /**
     * Example: the first add of obj returns "1" with a count of 1, and adding obj again returns
     * "1" with a count of 2. The lookup uses equals and hashCode, so two distinct but equal
     * objects share one id.
     */
    public static String addInstance(Object obj) {
        String instanceId;
        if (s_instance2Key.containsKey(obj)) {
            instanceId = s_instance2Key.get(obj);
            InstanceWrap instanceWrap = s_key2Wrap.get(instanceId);
            instanceWrap.releaseCount++;
        } else {
            instanceId = String.valueOf(++s_count);
            InstanceWrap instanceWrap = new InstanceWrap();
            instanceWrap.releaseCount = 1;
            instanceWrap.instance = obj;

            s_key2Wrap.put(instanceId, instanceWrap);
            s_instance2Key.put(obj, instanceId);
        }

        return instanceId;
    }

    /**
     * Raises the count for a known id; an unknown id is ignored.
     */
    public static void retainInstance(String id) {
        if (s_key2Wrap.containsKey(id)) {
            InstanceWrap instanceWrap = s_key2Wrap.get(id);
            instanceWrap.releaseCount++;
        }
    }

    /**
     * Decrements the count and drops both mappings once it falls to zero or below. After two adds,
     * two releases are needed before findInstance returns null. Unknown ids are ignored.
     */
    public static void releaseInstance(String id) {
        if (s_key2Wrap.containsKey(id)) {
            InstanceWrap instanceWrap = s_key2Wrap.get(id);
            instanceWrap.releaseCount--;

            if (instanceWrap.releaseCount <= 0) {
                s_key2Wrap.remove(id);
                s_instance2Key.remove(instanceWrap.instance);
            }
        }
    }

    public static void releaseInstances(String[] ids) {
        for (String id : ids) {
            releaseInstance(id);
        }
    }

    /**
     * Ignores the count and removes the entry at once, whatever number of retains is outstanding.
     */
    public static void forceRemoveInstance(String id) {
        if (s_key2Wrap.containsKey(id)) {
            InstanceWrap instanceWrap = s_key2Wrap.get(id);
            s_key2Wrap.remove(id);

            if (s_instance2Key.containsKey(instanceWrap.instance)) {
                s_instance2Key.remove(instanceWrap.instance);
            }
        }
    }

    public static void forceRemoveInstances(String[] ids) {
        for (String id : ids) {
            forceRemoveInstance(id);
        }
    }

    /**
     * Returns null for an id that was never issued or has already been removed.
     */
    public static Object findInstance(String id) {
        InstanceWrap instanceWrap = s_key2Wrap.get(id);
        if (instanceWrap != null) {
            return instanceWrap.instance;
        }

        return null;
    }

    /**
     * Empties both maps but leaves s_count unchanged, so new ids continue from the last number
     * issued.
     */
    public static void purgeInstance() {
        s_key2Wrap.clear();
        s_instance2Key.clear();
    }

    /**
     * Returns null both when the id is unknown and when it holds an object of another type.
     */
    public static TIMGroupPendencyItem findGroupPendencyItem(String id) {
        Object object = findInstance(id);
        if (object instanceof TIMGroupPendencyItem) {
            return (TIMGroupPendencyItem) object;
        }

        return null;
    }

    /**
     * releaseCount is the number of adds and retains still not matched by a release.
     */
    private static class InstanceWrap {
        public int releaseCount = 0;
        public Object instance = null;
    }
}
