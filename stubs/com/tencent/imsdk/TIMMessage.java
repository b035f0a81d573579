// Stand-in for the IM cloud SDK, which can't be had here: a message of custom parts, stamped with
// its sender when it is sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMCustomElem> mElements = new ArrayList<>();
    String mSender;

    public void addElement(TIMCustomElem elem) {
        mElements.add(elem);
    }

    public TIMCustomElem getElement(int i) {
        return mElements.get(i);
    }

    public String getSender() {
        return mSender;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("TIMMessage{sender=" + mSender);
        for (TIMCustomElem e : mElements) s.append(", ").append(new String(e.getData()));
        return s.append('}').toString();
    }
}
