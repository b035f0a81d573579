// Stand-in for the IM cloud SDK, which can't be had here: conversation kinds (one-to-one only).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
