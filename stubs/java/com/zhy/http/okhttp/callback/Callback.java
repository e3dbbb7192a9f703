/* Stand-in for OkHttpUtils (com.zhy:okhttputils, not on Maven Central): result callback, called on the main thread. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Upload progress (0..1) of a POST body. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Runs on OkHttp's thread, for a 2xx reply. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
