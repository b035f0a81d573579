// Stand-in for the okhttputils wrapper, which no registry here serves: the calls the app makes,
// handed on to okhttp3. Form POSTs and GETs run on okhttp's threads; callbacks run on the main
// thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static Builder post() {
        return new Builder(true);
    }

    public static Builder get() {
        return new Builder(false);
    }

    public static class Builder {
        private final boolean mPost;
        private String mUrl;
        private final Map<String, String> mParams = new LinkedHashMap<>();

        Builder(boolean post) {
            mPost = post;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder().url(mUrl);
            // For a GET the params are dropped, unlike okhttputils, which appends them to the URL
            // as a query string.
            if (mPost) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : mParams.entrySet()) form.add(p.getKey(), p.getValue());
                request.post(form.build());
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        public <T> void execute(final Callback<T> callback) {
            // Every request reports id 0, while okhttputils passes the id set on its builder.
            final int id = 0;
            callback.onBefore(mRequest, id);
            sClient.newCall(mRequest).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sMain.post(() -> callback.onError(call, e, id));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) throw new IOException("request failed, response's code is : " + r.code());
                        T result = callback.parseNetworkResponse(r, id);
                        sMain.post(() -> callback.onResponse(result, id));
                    } catch (Exception e) {
                        sMain.post(() -> callback.onError(call, e, id));
                    }
                }
            });
        }
    }
}
