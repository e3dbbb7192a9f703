/*
 * Sets up networking and analytics when the process starts. onCreate builds one OkHttp client with
 * 10-second connect and read timeouts and a redirecting interceptor. It hands that client to
 * OkHttpUtils for API calls and registers it as Glide's loader for GlideUrl, so image loads share
 * the timeouts and the server override.
 */
package com.example.tanxin.aiguiquan;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the one OkHttp client of the app, for OkHttpUtils and for Glide, and starts the analytics. The system property
 * {@code server} (e.g. http://127.0.0.1:8080) sends every request there, keeping path and query.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
        OkHttpUtils.initClient(client);
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "default",
                MobclickAgent.EScenarioType.E_UM_NORMAL, false));
    }

    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("server");
            // The property is read on every request, so it can be set or cleared while the app
            // runs. If it is unset, empty, or not a URL HttpUrl.parse accepts, target is null and
            // the request goes out unchanged.
            HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
            if (target != null) {
                // Only scheme, host and port come from the override. target.port() falls back to
                // the scheme's default when the value names no port, so an http value without a
                // port sends requests to port 80.
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
