// Stand-in for the okhttputils wrapper, which no registry here serves: the callback the app's
// requests report to, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Runs on the caller's thread before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Reads the reply on okhttp's thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
