// Stand-in for the IM cloud SDK, which can't be had here: the result of an IM call.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
