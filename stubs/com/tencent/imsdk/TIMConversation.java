// Stand-in for the IM cloud SDK, which can't be had here: a one-to-one conversation between two
// clients of this process.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMManager mOwner;
    private final String mPeer;

    TIMConversation(TIMManager owner, String peer) {
        mOwner = owner;
        mPeer = peer;
    }

    /** Stamps the sender and hands the message to the peer, if it is logged in. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        String self = mOwner.getLoginUser();
        if (self == null) {
            TIMManager.sMain.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        msg.mSender = self;
        TIMManager peer = TIMManager.online(mPeer);
        if (peer != null) peer.deliver(msg);
        TIMManager.sMain.post(() -> callback.onSuccess(msg));
    }
}
