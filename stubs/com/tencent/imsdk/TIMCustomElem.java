// Stand-in for the IM cloud SDK, which can't be had here: a message part holding custom bytes.
package com.tencent.imsdk;

public class TIMCustomElem {
    private byte[] mData = new byte[0];

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }
}
