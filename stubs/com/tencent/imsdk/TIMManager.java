// Stand-in for the IM cloud SDK, which can't be had here: IM clients that log in with an id and a
// signature and exchange messages with the other clients of this process. getInstance() is the
// app's client; a run or test plays a visitor with a second client, new TIMManager().
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    public interface MessageListener {
        void onNewMessage(TIMMessage msg);
    }

    static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final HashMap<String, TIMManager> sOnline = new HashMap<>();
    private static TIMManager sInstance;
    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile String mUser;

    public static synchronized TIMManager getInstance() {
        if (sInstance == null) sInstance = new TIMManager();
        return sInstance;
    }

    static TIMManager online(String user) {
        synchronized (sOnline) {
            return sOnline.get(user);
        }
    }

    public void login(final String user, String userSig, final TIMValueCallBack<String> callback) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(userSig)) {
            sMain.post(() -> callback.onError(6017, "user id or signature is empty"));
            return;
        }
        logout();
        synchronized (sOnline) {
            sOnline.put(user, this);
        }
        mUser = user;
        sMain.post(() -> callback.onSuccess(user));
    }

    public void logout() {
        synchronized (sOnline) {
            if (mUser != null && sOnline.get(mUser) == this) sOnline.remove(mUser);
        }
        mUser = null;
    }

    public String getLoginUser() {
        return mUser;
    }

    public void addMessageListener(MessageListener listener) {
        mListeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        mListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, peer);
    }

    void deliver(final TIMMessage msg) {
        sMain.post(() -> {
            for (MessageListener l : mListeners) l.onNewMessage(msg);
        });
    }
}
