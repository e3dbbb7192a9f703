package com.example.tanxin.aiguiquan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Silent login: exchanges the phone (or email) and the RSA-encrypted password stored in prefs "psd"
 * for a new access token, saves it as pref "token" and reports it to the listener set by setLogin.
 * Callers set the listener after getcode; the reply always arrives later, on the main thread.
 */
public class LoginUtils {
    /** Token endpoint (OAuth2 password grant); the password is the Base64 RSA ciphertext. */
    static final String LOGIN_URL = "https://www.portal.example/oauth/token";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Login login;

    public interface Login {
        void onSuccess(String token);

        void onFail(String message);
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public void getcode(final Context context, String username, String psd) {
        OkHttpUtils.post().url(LOGIN_URL)
                .addParams("grant_type", "password")
                .addParams("username", username == null ? "" : username)
                .addParams("password", psd == null ? "" : psd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail("账号或密码错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String token = null;
                        String message = null;
                        try {
                            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                            token = string(json, "access_token");
                            if (token == null && json.has("data") && json.get("data").isJsonObject()) {
                                token = string(json.getAsJsonObject("data"), "access_token");
                            }
                            message = string(json, "message");
                            if (message == null) {
                                message = string(json, "error_description");
                            }
                        } catch (RuntimeException ignored) {
                        }
                        if (token == null || token.isEmpty()) {
                            fail(message == null || message.isEmpty() ? "账号或密码错误" : message);
                            return;
                        }
                        PreferencesUtil.putString(context, "AiGuiQuan", "token", token);
                        final String newToken = token;
                        // Posted, so the listener set right after getcode is in place even if a reply came at once.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (login != null) {
                                    login.onSuccess(newToken);
                                }
                            }
                        });
                    }
                });
    }

    private void fail(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (login != null) {
                    login.onFail(message);
                }
            }
        });
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
