// Stand-in for the IM SDK's conversation draft: elements and user data, stamped when made.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private final long timestamp = System.currentTimeMillis() / 1000;
    private byte[] userData;

    public void addElem(TIMElem e) {
        if (e != null) {
            elems.add(e);
        }
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public void setUserDefinedData(byte[] data) {
        userData = data;
    }

    public byte[] getUserDefinedData() {
        return userData;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
