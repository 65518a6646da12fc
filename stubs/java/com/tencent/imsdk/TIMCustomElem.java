// Stand-in for the IM SDK's custom data element.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data, ext, sound;
    private String desc;

    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public void setData(byte[] d) {
        data = d;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String d) {
        desc = d;
    }

    public String getDesc() {
        return desc;
    }

    public void setExt(byte[] e) {
        ext = e;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setSound(byte[] s) {
        sound = s;
    }

    public byte[] getSound() {
        return sound;
    }
}
