// Stand-in for the IM SDK's emoji element.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public void setData(byte[] d) {
        data = d;
    }

    public byte[] getData() {
        return data;
    }
}
