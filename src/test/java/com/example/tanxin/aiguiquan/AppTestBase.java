package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the stand-in backend on 127.0.0.1 for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;
    /** Each request the app made, as the app wrote it (before the server setting points it here). */
    private final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("server", "http://127.0.0.1:" + backend.getPort());
        OkHttpClient.Builder client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        client.interceptors().add(0, chain -> {
            requests.add(chain.request().url());
            return chain.proceed(chain.request());
        });
        OkHttpUtils.initClient(client.build());
    }

    @After
    public void stopBackend() {
        // pending clicks (ButterKnife re-enables them from a posted task) and screens left open would reach later
        // tests; replies still on their way are dropped
        for (Call call : OkHttpUtils.getInstance().pending) {
            call.cancel();
        }
        shadowOf(getMainLooper()).idle();
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        launched.clear();
        backend.stop();
        System.clearProperty("server");
        for (HttpUrl url : requests) {
            assertFalse("plain http: " + url, url.scheme().equals("http"));
        }
    }

    /** How many requests the app made to this path, once every reply has come. */
    protected int requests(String path) {
        waitFor(() -> {
            for (Call call : OkHttpUtils.getInstance().pending) {
                if (!call.isCanceled()) return false;
            }
            return true;
        });
        int n = 0;
        for (HttpUrl url : requests) {
            n += url.encodedPath().equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The network goes down (every request fails to connect) or comes back. */
    protected void network(boolean up) {
        System.setProperty("server", "http://127.0.0.1:" + (up ? backend.getPort() : 1));
    }

    /** What a pull on the list does: the spinner shows and the refresh listener the list was given runs. */
    public static void pull(EasyRecyclerView list) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getChildAt(0);
        layout.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    public static boolean refreshing(EasyRecyclerView list) {
        return ((SwipeRefreshLayout) list.getChildAt(0)).isRefreshing();
    }

    /** The texts of the list's footer (load-more, no-more or error) while it is on screen. */
    public static List<String> footer(EasyRecyclerView list) {
        RecyclerView r = list.getRecyclerView();
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(r.getAdapter().getItemCount() - 1);
        return h == null ? new ArrayList<String>() : texts(h.itemView);
    }

    /** Scrolls the list to its top and back to its end as a finger does, so that the footer is shown anew. */
    public static void scrollAway(EasyRecyclerView list) {
        RecyclerView r = list.getRecyclerView();
        for (int direction : new int[]{-1, 1}) {
            while (r.canScrollVertically(direction)) {
                r.scrollBy(0, direction * 40);
                shadowOf(getMainLooper()).idle();
            }
        }
    }

    /** Makes a member at the backend and logs in through the login screen; the session is then in preferences. */
    protected void login(String phone, String password) {
        backend.addMember(phone, null, password);
        final Activity login = launch(com.example.tanxin.aiguiquan.ui.login.LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.ed_num)).setText(phone);
        ((TextView) login.findViewById(R.id.ed_psd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (AssertionError | Exception e) {
                // not yet
            }
        }
        fail("timed out waiting");
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    public static String toast() {
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
