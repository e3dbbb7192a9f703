/*
 * Exercises the register, login, password reset and agreement screens against the backend from
 * AppTestBase. Results are checked through toasts, the activity result, the AiGuiQuan shared
 * preferences and events posted on EventBus. Helpers type into fields, tap views and then idle the
 * main looper. sendCode drives the code button and returns the code the backend stored for the
 * phone, so the forms can be submitted with it.
 */
package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.model.IsLoginEvent;
import com.example.tanxin.aiguiquan.model.MyInfoModel;
import com.example.tanxin.aiguiquan.ui.login.FindPasswordActivity;
import com.example.tanxin.aiguiquan.ui.login.LoginActivity;
import com.example.tanxin.aiguiquan.ui.login.RegisterActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.AboutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, reset the password, show the password, read the agreement. */
public class LoginTest extends AppTestBase {

    /** Catches what the login flow posts. */
    public static class Events {
        /**
         * Holds events in arrival order; the email login test reads index 0 as MyInfoModel and
         * index 1 as IsLoginEvent, so it depends on the app posting them in that order.
         */
        final List<Object> seen = new ArrayList<>();

        /**
         * EventBus delivers to public methods annotated with Subscribe, and the parameter type
         * chooses which posted events arrive, so the two overloads catch the two event types.
         */
        @Subscribe
        public void on(MyInfoModel m) {
            seen.add(m);
        }

        @Subscribe
        public void on(IsLoginEvent e) {
            seen.add(e);
        }
    }

    /**
     * The preferences file the app keeps its session in. Tests read isLogin, phone, nickname,
     * token, psd and the two auth status keys from it, and one test clears it between steps.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AiGuiQuan", Context.MODE_PRIVATE);
    }

    /** Clicks and runs the main looper (ButterKnife ignores a second click until its re-enable runs). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * JUnit runs this before the base class's After method, so tasks still queued on the main
     * looper run while the activities are still open.
     */
    @After
    public void drainLooper() {
        shadowOf(getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps tv_code and waits for the countdown to start. */
    private String sendCode(Activity a, String phone) {
        type(a, R.id.ed_num, phone);
        final TextView code = (TextView) a.findViewById(R.id.tv_code);
        code.performClick();
        shadowOf(getMainLooper()).idle();
        // The button is disabled and shows a countdown ending in 秒后重发 only after the request was
        // sent; the wait polls for that state.
        waitFor(() -> !code.isEnabled() && code.getText().toString().endsWith("秒后重发"));
        assertEquals("验证码已发送", toast());
        // The backend keeps the code it issued for the phone, so the test can type a correct code.
        return backend.smsCode(phone);
    }

    @Test
    public void registerWithTheSentCodeLogsInAndCountdownEnds() {
        RegisterActivity a = launch(RegisterActivity.class, null);
        String code = sendCode(a, "13900000001");
        TextView tvCode = (TextView) a.findViewById(R.id.tv_code);
        // Advances the looper clock past a full minute. By then the countdown has ended, so the
        // button is enabled again and reads 重新发送.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(tvCode.isEnabled());
        assertEquals("重新发送", tvCode.getText().toString());

        type(a, R.id.ed_psd, "abc123");
        type(a, R.id.ed_checking, code);
        // The agreement box must be ticked, or the submit is refused with 请勾选用户协议, as
        // formsRefuseMissingOrWrongFields shows.
        tap(a, R.id.ch_protocol);
        tap(a, R.id.btn_login);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("13900000001", prefs().getString("phone", ""));
        // The nickname is the phone number with its middle four digits masked: 13900000001 becomes
        // 139****0001.
        assertEquals("139****0001", prefs().getString("nickname", ""));

        // the new account logs in from the login screen
        prefs().edit().clear().commit();
        // With the preferences cleared, only a new login can store a token, so a non-empty token
        // shows that the registered password works.
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.ed_num, "13900000001");
        type(login, R.id.ed_psd, "abc123");
        tap(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void loginWithEmailSavesTheSessionAndTellsTheApp() throws Exception {
        int id = backend.addMember("13900000002", "li@example.com", "secret88");
        // The static alias is cleared first, so the wait near the end passes only once this login
        // has set it to the member id.
        java.lang.reflect.Field alias = cn.jpush.android.api.JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        alias.set(null, null);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            LoginActivity a = launch(LoginActivity.class, null);
            type(a, R.id.ed_num, "li@example.com");
            type(a, R.id.ed_psd, "secret88");
            tap(a, R.id.btn_login);
            waitFor(a::isFinishing);
            assertEquals("登录成功", toast());
        } finally {
            // Unregistering in finally keeps the subscriber off the default bus for later tests
            // even when an assertion fails.
            EventBus.getDefault().unregister(events);
        }
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("isLogin", false));
        // The account as typed, here an email, is stored under phone, while the nickname is still
        // the masked phone number.
        assertEquals("li@example.com", p.getString("phone", ""));
        assertEquals("139****0002", p.getString("nickname", ""));
        assertEquals(32, p.getString("token", "").length());
        // the password is kept encrypted
        String psd = p.getString("psd", "");
        assertTrue(psd.length() > 100 && !psd.contains("secret88"));
        assertEquals(0, p.getInt("personAuthStatus", -1));
        assertEquals(0, p.getInt("enteAuthStatus", -1));
        MyInfoModel info = (MyInfoModel) events.seen.get(0);
        assertEquals(p.getString("token", ""), info.getToken());
        assertTrue(((IsLoginEvent) events.seen.get(1)).isLogin);
        // push alias = member id; analytics has the sign-in
        waitFor(() -> ("" + id).equals(alias.get(null)));
        SharedPreferences umeng = RuntimeEnvironment.getApplication().getSharedPreferences(
                "mobclick_agent_user_" + RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE);
        waitFor(() -> "li@example.com".equals(umeng.getString("au_u", null)));
    }

    @Test
    public void wrongPasswordIsRefused() {
        backend.addMember("13900000003", null, "right123");
        LoginActivity a = launch(LoginActivity.class, null);
        type(a, R.id.ed_num, "13900000003");
        type(a, R.id.ed_psd, "wrong123");
        tap(a, R.id.btn_login);
        // The refusal comes from the server reply, so the toast is polled rather than read at
        // once.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void resetThenLogInWithTheNewPassword() {
        backend.addMember("13900000004", null, "old12345");
        LoginActivity login = launch(LoginActivity.class, null);
        tap(login, R.id.tv_forgetpsd);
        // Robolectric records started activities instead of starting them, so the reset screen is
        // launched by hand from the recorded intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        FindPasswordActivity a = launch(FindPasswordActivity.class, next);
        String code = sendCode(a, "13900000004");
        type(a, R.id.ed_psd, "new12345");
        type(a, R.id.ed_checking, code);
        tap(a, R.id.btn_login);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("密码重置成功", toast());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("登录", "是否直接登录")));
        // Buttons are TextViews, so click() finds the dialog's 确定 button by its text.
        click(d.getWindow().getDecorView(), "确定");
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(prefs().getBoolean("isLogin", false));
        // the login screen closes on that result
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void formsRefuseMissingOrWrongFields() {
        RegisterActivity a = launch(RegisterActivity.class, null);
        String code = sendCode(a, "13900000005");
        // abc12 has five characters, one short of the 6–16 rule. The taps that follow each clear
        // one check, in this order: password, code, agreement. These toasts come at once, with no
        // wait, because the form checks them before any request.
        type(a, R.id.ed_psd, "abc12");
        tap(a, R.id.btn_login);
        assertEquals("密码必须为6-16位字符", toast());
        type(a, R.id.ed_psd, "abc123");
        tap(a, R.id.btn_login);
        assertEquals("验证码不能为空", toast());
        type(a, R.id.ed_checking, code);
        tap(a, R.id.btn_login);
        assertEquals("请勾选用户协议", toast());
        // a code that was not sent is refused by the server
        type(a, R.id.ed_checking, code.equals("111111") ? "222222" : "111111");
        tap(a, R.id.ch_protocol);
        tap(a, R.id.btn_login);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());

        FindPasswordActivity f = launch(FindPasswordActivity.class, null);
        type(f, R.id.ed_num, "13900000005");
        type(f, R.id.ed_psd, "abc123");
        tap(f, R.id.btn_login);
        assertEquals("验证码不能为空", toast());
        // 1390000 has only seven digits, so the code button refuses it with a toast.
        type(f, R.id.ed_num, "1390000");
        tap(f, R.id.tv_code);
        assertEquals("请输入正确手机号", toast());

        LoginActivity l = launch(LoginActivity.class, null);
        // li@example is taken as neither a phone number nor an email, and the form refuses it with
        // a toast.
        type(l, R.id.ed_num, "li@example");
        tap(l, R.id.btn_login);
        assertEquals("请输入正确手机号或者邮箱", toast());
    }

    @Test
    public void eyeShowsAndHidesThePasswordOnEachScreen() {
        for (Class<? extends Activity> type : Arrays.asList(LoginActivity.class, RegisterActivity.class,
                FindPasswordActivity.class)) {
            Activity a = launch(type, null);
            EditText psd = (EditText) a.findViewById(R.id.ed_psd);
            View eye = a.findViewById(R.id.img_look);
            // On each screen the first tap shows the password in plain text and the second hides
            // it again.
            eye.performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(psd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            eye.performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(psd.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void agreementLinkOpensTheServedPage() {
        RegisterActivity a = launch(RegisterActivity.class, null);
        tap(a, R.id.tv_protocol);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        final AboutActivity about = launch(AboutActivity.class, next);
        assertTrue(texts(about.findViewById(R.id.titlebar)).contains("用户协议"));
        final ShadowWebView web = shadowOf((android.webkit.WebView) about.findViewById(R.id.webview));
        // The page arrives later through loadDataWithBaseURL, so the test polls the shadow until
        // data has been loaded, then checks that it holds the agreement title.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("爱贵圈用户协议"));
    }

    /**
     * Walks the tree depth-first. A TextView whose text equals the given text exactly is clicked
     * and its search ends there, but siblings are still searched, so each matching view gets
     * clicked.
     */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                click(g.getChildAt(i), text);
            }
        }
    }
}
