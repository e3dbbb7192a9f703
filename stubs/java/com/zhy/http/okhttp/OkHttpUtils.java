/* Stand-in for OkHttpUtils (com.zhy:okhttputils, not on Maven Central): request builders over OkHttp 3,
   run asynchronously, with callbacks on the main thread. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private volatile OkHttpClient client;
    /** Calls whose callback has not run yet: a finished call's result may still wait for the main thread. */
    public final Set<Call> pending = Collections.newSetFromMap(new ConcurrentHashMap<Call, Boolean>());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** Sets the client all requests go through (a later non-null client replaces the earlier one). */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(client);
            } else if (client != null) {
                instance.client = client;
            }
            return instance;
        }
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Cancels the calls with this tag that have not called back yet; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : pending) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
