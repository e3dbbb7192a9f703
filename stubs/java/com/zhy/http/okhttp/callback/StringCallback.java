/* Stand-in for OkHttpUtils (com.zhy:okhttputils, not on Maven Central): hands the reply body over as a String. */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
