/* Stand-in for OkHttpUtils (com.zhy:okhttputils, not on Maven Central): enqueues the request on OkHttp and delivers
   the result on the main thread; a non-2xx reply goes to onError, a cancelled call calls nothing. */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    private final Request.Builder builder;
    private final RequestBody body; // null for GET
    /**
     * Callbacks always get id 0 here; okhttputils passes the id set with the builder's id(int),
     * which this stub's builders do not have.
     */
    private final int id = 0;

    public RequestCall(Request.Builder builder, RequestBody body) {
        this.builder = builder;
        this.body = body;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public <T> void execute(final Callback<T> callback) {
        if (body != null) builder.post(progressBody(body, callback));
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.build());
        OkHttpUtils.getInstance().pending.add(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                fail(call, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    final T result;
                    try {
                        result = callback.parseNetworkResponse(response, id);
                    } catch (Exception e) {
                        fail(call, e, callback);
                        return;
                    }
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void fail(final Call call, final Exception e, final Callback<T> callback) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    /** Runs the callback on the main thread unless the call was cancelled before it got there. */
    private static void deliver(final Call call, final Runnable callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance().pending.remove(call);
                // A cancelled call gets no callback here, unlike okhttputils, whose execute sends
                // a cancelled call to onError with a "Canceled!" IOException.
                if (!call.isCanceled()) callback.run();
            }
        });
    }

    /** Wraps the body so that written bytes are reported to inProgress on the main thread. */
    private <T> RequestBody progressBody(final RequestBody inner, final Callback<T> callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return inner.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return inner.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final float progress = total > 0 ? written * 1.0f / total : 1f;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress, total, id);
                            }
                        });
                    }
                });
                inner.writeTo(counting);
                counting.flush();
            }
        };
    }
}
