/*
 * Wraps the app's HTTP calls to the backend; each is a POST built with OkHttpUtils to UrlUtil.Url
 * plus a path. Authenticated calls read the access token and app key from MMKV at call time, with
 * empty strings as the default. Results come back in one of three ways: logging only, the static
 * GuideInfoCallback for guide statistics, or a Handler message after a token refresh, which writes
 * the new token back to MMKV for later calls. checkVersion can start Downloader to fetch a newer
 * package.
 */
package com.brarorio.redcat.tourguide.resp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baseframe.core.utils.Print;
import com.brarorio.redcat.tourguide.DataLocation;
import com.brarorio.redcat.tourguide.bean.LoginBean;
import com.brarorio.redcat.tourguide.service.EventProcessorNoCallback;
import com.brarorio.redcat.tourguide.utils.GsonUtils;
import com.brarorio.redcat.tourguide.utils.UrlUtil;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponses {

    /**
     * Single listener for loadGuideInfo results. It is read when a response arrives, so a later
     * setGuideInfoCallback also takes effect for requests already in flight.
     */
    private static EventProcessorNoCallback.GuideInfoCallback mGuideInfoCallback;

    /**
     * Posts a guide log entry with museum, user id and time. The reply is only logged and parsed,
     * and a parse failure just prints a stack trace.
     */
    public static void uploadGuideDur(String userId,String museum,String time) {
        String token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
        String key = MMKV.defaultMMKV().decodeString("MMKV_APP_KEY", "");
        OkHttpUtils.post()
                .url(UrlUtil.Url + "api/center/GuideLogAdd")
                .addParams("museum", museum)
                .addParams("user_id",userId)
                .addParams("time",time)
                .addParams("access_token", token)
                .addParams("app_key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        Print.d(i);
                        Print.d("GuideLogAdd:" + result);
                        try {
                            new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Requests guide statistics for a museum and a date range, and passes the count and the time
     * string to mGuideInfoCallback.
     */
    public static void loadGuideInfo(String museum, String time) {
        String token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
        String key = MMKV.defaultMMKV().decodeString("MMKV_APP_KEY", "");
        OkHttpUtils.post()
                .url(UrlUtil.Url + "api/center/GuideLog")
                .addParams("date", time.replace('-', ',').replace('.', '-'))
                .addParams("museum", museum)
                .addParams("access_token", token)
                .addParams("app_key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        Print.d("GuideLog:" + result);
                        try {
                            JSONObject content = new JSONObject(result);
                            // Only code 200 reaches the callback; any other code or a missing code
                            // is dropped without notice. A missing content, num or time throws
                            // JSONException, which is caught and printed.
                            if (content.has("code") && content.getInt("code") == 200) {
                                JSONObject detail = content.getJSONObject("content");
                                if (mGuideInfoCallback != null) {
                                    mGuideInfoCallback.onGuideInfo(detail.getInt("num"), detail.getString("time"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Reports login state to the guide user info endpoint as "1" for logged in and "2" for logged
     * out; the reply is only logged.
     */
    public static void loginStatus(boolean isLogin) {
        String token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
        String key = MMKV.defaultMMKV().decodeString("MMKV_APP_KEY", "");
        OkHttpUtils.post()
                .url(UrlUtil.Url + "api/center/GuideUserInfoEdit")
                .addParams("login", isLogin ? "1" : "2")
                .addParams("access_token", token)
                .addParams("app_key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Print.d(e);
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        Print.d("GuideUserInfoEdit:isLogin" + result + isLogin);
                    }
                });
    }


    /**
     * Same endpoint and encoding as loginStatus, but it sets isCall instead of login.
     */
    public static void callStatus(boolean isCall) {
        String token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
        String key = MMKV.defaultMMKV().decodeString("MMKV_APP_KEY", "");
        OkHttpUtils.post()
                .url(UrlUtil.Url + "api/center/GuideUserInfoEdit")
                .addParams("isCall", isCall ? "1" : "2")
                .addParams("access_token", token)
                .addParams("app_key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Print.d(e);
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        Print.d("GuideUserInfoEdit:isCall" + result + isCall);
                    }
                });
    }

    public static void setGuideInfoCallback(EventProcessorNoCallback.GuideInfoCallback callback) {
        mGuideInfoCallback = callback;
    }

    /**
     * Asks the server for the latest Android version, sending no token or key.
     */
    public static void checkVersion(Context ctx) {
        OkHttpUtils.post()
                .url(UrlUtil.Url + "api/center/version")
                .addParams("field", "Android")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("UPDATE", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optInt falls back to 1 when the version is absent, which never
                            // exceeds 2, so no download starts. A missing content object makes
                            // optJSONObject return null, and the next call then throws; the catch
                            // below handles it.
                            int v = obj.optJSONObject("content").optInt("Android_version", 1);
                            // Only the first entry of Android_url is used, and the file is saved
                            // as app_ followed by the version, for example app_3.
                            String url = obj.getJSONObject("content").getJSONArray("Android_url").getString(0);
                            // the installed version is 2; download when the server offers a newer one
                            if (2 < v) {
                                Downloader.download(ctx, url, "app_" + v);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * Requests a new token for the stored login account and reports through h. It sends what 0
     * after saving the new token to MMKV, and what 1 when loginBean is null or its code isn't 200.
     * On a network error no message is sent, so the handler receives nothing.
     */
    public static void refreshToken(Handler h) {

        // Created once per call; what is set in the response callback just before sending.
        Message m = new Message();
        String name = DataLocation.getLoginAccount();
        OkHttpUtils.post()
                .url(UrlUtil.Url + "api/login/App_refresh")
                .addParams("name", name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Print.d("App_refresh: error:" + e);
                    }

                    @Override
                    public void onResponse(String result, int i) {
                        LoginBean loginBean = (LoginBean) GsonUtils.JsonToBean(result, LoginBean.class);
                        Print.d("App_refresh:" + result);
                        if (loginBean != null && loginBean.getCode() == 200) {
                            MMKV.defaultMMKV().encode("MMKV_USER_TOKEN", loginBean.getContent().getAccess_token());
                            m.what = 0;
                        } else {
                            m.what = 1;
                        }
                        h.sendMessage(m);

                    }
                });
    }
}
