package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Call;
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
    /** The scheme of each request the app made, as the app wrote it (before the server setting points it here). */
    private final List<String> schemes = new CopyOnWriteArrayList<>();
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("server", "http://127.0.0.1:" + backend.getPort());
        OkHttpClient.Builder client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        client.interceptors().add(0, chain -> {
            schemes.add(chain.request().url().scheme());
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
        assertFalse("a request went over plain http", schemes.contains("http"));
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
