/*
 * Walks a member from their résumé or notice list, or from another member's résumé details, to a
 * package screen, pays for its first package by Alipay or WeChat, and checks what the backend and
 * later screens report. fromRow and next launch each started screen from its intent, pay picks a
 * method, presses pay and returns the toast, and refreshButton waits for the screen's requests to
 * finish before its button is read. AlipayPaid and WeChatPaid decide whether a payment reports
 * success; unpaid resets both after each test. Outcomes are read from the backend's download
 * quota, the home top badge and the refresh button's state.
 */
package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.alipay.sdk.app.AlipayPaid;
import com.example.tanxin.aiguiquan.ui.my.RefreshActivity;
import com.example.tanxin.aiguiquan.ui.my.TopActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.MyRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.MyResumeActivity;
import com.example.tanxin.aiguiquan.ui.talent.activity.TalentDetailsActivity;
import com.example.tanxin.aiguiquan.wxapi.WXPayEntryActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tencent.mm.opensdk.openapi.WeChatPaid;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paid top, refresh and download packages through the billing stand-ins (TopActivity, RefreshActivity). */
public class PayTest extends AppTestBase {

    /**
     * The member every test acts as; resume and notice log in as it and post under it, and quota
     * checks read its account.
     */
    private static final String ME = "13900000001";

    @After
    public void unpaid() {
        AlipayPaid.set(false);
        WeChatPaid.set(false);
        shadowOf(getMainLooper()).idle(); // lets ButterKnife take clicks again in the next test
    }

    /**
     * Logs in as ME and posts one résumé, returning its id.
     */
    private int resume() {
        login(ME, "123456");
        Map<String, String> form = new HashMap<>();
        form.put("resumeTitle", "我的简历");
        return backend.addResume(ME, form);
    }

    private int notice() {
        login(ME, "123456");
        Map<String, String> form = new HashMap<>();
        form.put("notificationTitle", "我的通告");
        return backend.addNotice(ME, form);
    }

    /** Opens the member's list screen, taps the button on its first row and launches the screen it starts. */
    private static Activity fromRow(Class<? extends Activity> list, int button) {
        Activity screen = launch(list, null);
        RecyclerView rows = ((EasyRecyclerView) screen.findViewById(R.id.recycleView)).getRecyclerView();
        // Rows load asynchronously; waits until the first row is bound with the button.
        waitFor(() -> rows.getChildAt(0).findViewById(button) != null);
        rows.getChildAt(0).findViewById(button).performClick();
        // The started intent is consumed, so each fromRow call opens its own screen, as the
        // refresh test relies on.
        return next(shadowOf(screen).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Intent intent) {
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the package list has rows and returns their texts, one per package, e.g.
     * "1天(体验价1.00元)" first.
     */
    private static List<String> packages(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_findpayment);
        waitFor(() -> list.getChildCount() > 0);
        return texts(list);
    }

    /** Pays on the screen with the first package, by Alipay (way 0) or WeChat (way 1); returns the screen's toast. */
    private static String pay(Activity screen, int way) {
        // Called only to wait for the packages to load; the list is discarded and the preselected
        // first package is used.
        packages(screen);
        ((RecyclerView) screen.findViewById(R.id.recycle_pay)).getChildAt(way).performClick();
        // Clears earlier toasts so the wait below sees only this payment's toast.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_pay).performClick();
        // A WeChat payment reports back through WXPayEntryActivity; the test launches the intent
        // started for it and expects that screen to finish at once.
        if (way == 1) {
            Intent[] answer = new Intent[1];
            // That intent is started on the application, not on the pay screen, so it is read
            // there; the array lets the lambda keep it.
            waitFor(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
            assertTrue(launch(WXPayEntryActivity.class, answer[0]).isFinishing());
        }
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens a new home screen and reads whether the first row of home list 1 shows the top badge;
     * the seeded notice is expected to be that row.
     */
    private static boolean topBadgeOnHome() {
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> HomeTest.pager(main).getAdapter() != null);
        RecyclerView rows = HomeTest.recycler(HomeTest.list(HomeTest.pager(main), 1));
        waitFor(() -> rows.getChildAt(0).findViewById(R.id.img_getTop) != null);
        return rows.getChildAt(0).findViewById(R.id.img_getTop).getVisibility() == View.VISIBLE;
    }

    /** The refresh button once the screen has its answers (it reads 立即刷新 before them as after). */
    private static Button refreshButton(Activity screen) {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkHttp has no running or queued calls, then idles the main looper so the
        // responses' callbacks have updated the button.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
        return (Button) screen.findViewById(R.id.btn_refresh);
    }

    @Test
    public void resumeTopFromMyResumesEndsUnpaidWithAlipay() {
        resume();
        Activity top = fromRow(MyResumeActivity.class, R.id.tv_top);
        assertTrue(top instanceof TopActivity);
        List<String> offers = packages(top);
        assertEquals("1天(体验价1.00元)", offers.get(0));
        // The first package is preselected.
        assertTrue(top.findViewById(R.id.recycle_findpayment).findViewById(R.id.img_isSelect).isSelected());
        assertEquals("[支付宝, 微信支付]", texts(top.findViewById(R.id.recycle_pay)).toString());
        // With AlipayPaid unset the payment fails and the screen stays open.
        assertEquals("支付失败", pay(top, 0));
        assertFalse(top.isFinishing());
        RecyclerView rows = ((EasyRecyclerView) launch(MyResumeActivity.class, null).findViewById(R.id.recycleView)).getRecyclerView();
        waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.img_gettop) != null);
        // After the failed payment the résumé shows no top badge in a newly opened list.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_gettop).getVisibility());
    }

    @Test
    public void noticeTopFromMyNoticesEndsUnpaidWithWeChat() {
        notice();
        Activity top = fromRow(MyRecruitActivity.class, R.id.tv_top);
        assertEquals("支付失败", pay(top, 1));
        assertFalse(top.isFinishing());
        // The notice shows no top badge on home either.
        assertFalse(topBadgeOnHome());
    }

    @Test
    public void downloadQuotaFromTalentDetailsEndsUnpaid() {
        backend.addMember("13900000002", null, "123456");
        Map<String, String> form = new HashMap<>();
        form.put("resumeTitle", "别人的简历");
        int other = backend.addResume("13900000002", form);
        login(ME, "123456");
        Activity details = launch(TalentDetailsActivity.class, new Intent().putExtra("id", "" + other));
        details.findViewById(R.id.btn_send).performClick();
        // Another member's résumé with no download quota left: the click toasts and starts the
        // download package screen.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("下载次数不足，请购买下载套餐", ShadowToast.getTextOfLatestToast());
        Activity top = next(shadowOf(details).getNextStartedActivity());
        // The download package screen is told apart by 下载 in its title bar; its first package is
        // 10 downloads.
        assertTrue(texts(top.findViewById(R.id.titlebar)).contains("下载"));
        assertEquals("10次(体验价5.00元)", packages(top).get(0));
        assertEquals("支付失败", pay(top, 0));
        // A failed payment leaves the quota at 0.
        assertEquals(0, backend.downloadQuota(ME));
    }

    @Test
    public void freeRefreshIsAcceptedOnceThenRefusedUntilTheWaitIsOver() {
        resume();
        // Two screens for the same résumé; stale loads its button state before the refresh
        // happens.
        Activity stale = fromRow(MyResumeActivity.class, R.id.tv_update);
        Activity screen = fromRow(MyResumeActivity.class, R.id.tv_update);
        Button button = refreshButton(screen);
        assertTrue(button.isEnabled());
        assertEquals("立即刷新", button.getText().toString());
        button.performClick();
        // A successful free refresh disables the button and turns its text into a countdown.
        waitFor(() -> !button.isEnabled());
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(button.getText().toString().startsWith("距离下次刷新:"));
        // the server refuses a second free refresh, also from a screen opened before the first
        refreshButton(stale).performClick();
        waitFor(() -> "刷新太频繁了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        Button again = refreshButton(fromRow(MyResumeActivity.class, R.id.tv_update));
        assertFalse(again.isEnabled());
        // A newly opened screen takes the remaining wait from the server: just under four hours.
        assertTrue(again.getText().toString().startsWith("距离下次刷新:3小时59分"));
        // Four hours of main-looper time run the countdown out, and the button comes back enabled,
        // reading 重新发送.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(4));
        assertTrue(again.isEnabled());
        assertEquals("重新发送", again.getText().toString());
    }

    @Test
    public void refreshPackageEndsUnpaidAndGrantsNoRefresh() {
        notice();
        Activity screen = fromRow(MyRecruitActivity.class, R.id.tv_update);
        // Uses up the free refresh so the package list is what remains to try.
        refreshButton(screen).performClick();
        assertFalse(refreshButton(screen).isEnabled());
        assertEquals("1天/6次(体验价1.00元)", packages(screen).get(0));
        assertEquals("支付失败", pay(screen, 0));
        // Both payment methods fail while neither flag is set.
        assertEquals("支付失败", pay(screen, 1));
        // A newly opened screen still has refresh disabled, so no refresh was granted.
        assertFalse(refreshButton(fromRow(MyRecruitActivity.class, R.id.tv_update)).isEnabled());
    }

    @Test
    public void paidAlipayPutsTheNoticeOnTopOfHome() {
        notice();
        // Set before the screen opens so the Alipay payment succeeds.
        AlipayPaid.set(true);
        Activity top = fromRow(MyRecruitActivity.class, R.id.tv_top);
        assertEquals("支付成功", pay(top, 0));
        assertTrue(top.isFinishing());
        // Success finishes the top screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
        assertTrue(topBadgeOnHome());
    }

    @Test
    public void paidWeChatGrantsDownloadsAndRefreshes() {
        resume();
        WeChatPaid.set(true);
        // The download package screen is opened directly from an intent with tag down rather than
        // from a row.
        assertEquals("支付成功", pay(next(new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)
                .putExtra("tag", "down").putExtra("down", "down")), 1));
        // The first download package adds 10 downloads, matching its 10次 label.
        assertEquals(10, backend.downloadQuota(ME));
        Activity screen = fromRow(MyResumeActivity.class, R.id.tv_update);
        refreshButton(screen).performClick();
        assertFalse(refreshButton(screen).isEnabled());
        // Buying the refresh package after the free one is used finishes the screen, and a newly
        // opened screen has refresh enabled again.
        assertEquals("支付成功", pay(screen, 1));
        assertTrue(screen.isFinishing());
        assertTrue(refreshButton(fromRow(MyResumeActivity.class, R.id.tv_update)).isEnabled());
    }

    @Test
    public void screensWithoutPackagesAskForOneAndAClosedOneTakesNoPayment() {
        int id = resume();
        // With these package sets removed, the screens list no package, so pressing pay asks for
        // one.
        backend.removePackages(3);
        backend.removePackages(4);
        Intent open = new Intent().putExtra("tag", "resume").putExtra("resume", "" + id);
        // RefreshActivity is built through its own controller so the test can destroy it and then
        // check that it left EventBus.
        ActivityController<RefreshActivity> refresh = Robolectric.buildActivity(RefreshActivity.class, open).setup();
        for (Activity screen : new Activity[]{launch(TopActivity.class, open), refresh.get()}) {
            // Used only to wait for the screen's requests; the button is ignored.
            refreshButton(screen);
            screen.findViewById(R.id.btn_pay).performClick();
            assertEquals("请选择套餐", toast());
        }
        refresh.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(refresh.get()));
    }

    @Test
    public void orderTheServerRefusesIsReportedAndNoPaymentStarts() {
        login(ME, "123456");
        // a résumé deleted since the screen was opened
        Activity top = launch(TopActivity.class, new Intent().putExtra("tag", "resume").putExtra("resume", "999"));
        packages(top);
        ((RecyclerView) top.findViewById(R.id.recycle_pay)).getChildAt(1).performClick();
        top.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "简历不存在".equals(toast()));
        // The refused order starts nothing on the application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
