/*
 * A process-wide registry that holds objects under numeric ids, stored in the map as the id's
 * decimal string. add takes the next id and stores the object in one step. getId only reserves an
 * id for a later put. The counter starts at 0, so the first id handed out is 1.
 */
package com.seltedor.sdk.common;

import java.util.HashMap;
import java.util.Map;

public final class InstanceCache {
    private static long genId = 0;
    private static Map<String, Object> objects = new HashMap<>();

    public static long getId() {
        ++genId;
        return genId;
    }

    public static void put(long id, Object obj) {
        objects.put(Long.toString(id), obj);
    }

    public static long add(Object obj) {
        ++genId;
        objects.put(Long.toString(genId), obj);
        return genId;
    }

    public static void remove(long id) {
        objects.remove(Long.toString(id));
    }

    public static Object get(long id) {
        return objects.get(Long.toString(id));
    }
}
