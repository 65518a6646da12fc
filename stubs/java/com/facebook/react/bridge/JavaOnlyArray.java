// Stand-in for React Native's bridge array (a host, not rebuilt): keeps its values in an ArrayList.
package com.facebook.react.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * No equals or hashCode here, unlike React Native's JavaOnlyArray, so two arrays holding the same
 * values compare unequal.
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBackingList.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return new Dynamic(mBackingList.get(index)).getType();
    }

    // Nested maps and arrays come out as HashMaps and ArrayLists.
    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : mBackingList) {
            list.add(v instanceof ReadableMap ? ((ReadableMap) v).toHashMap()
                    : v instanceof ReadableArray ? ((ReadableArray) v).toArrayList() : v);
        }
        return list;
    }

    @Override
    public void pushNull() {
        mBackingList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add(value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        mBackingList.add(value);
    }

    // JSON, as the JS side would see it.
    @Override
    public String toString() {
        // fastjson with WriteMapNullValue, so null entries print as null; React Native's
        // JavaOnlyArray returns its backing list's toString instead.
        return JSON.toJSONString(toArrayList(), SerializerFeature.WriteMapNullValue);
    }
}
