/*
 * Robolectric UI tests for the account screens, run against the backend object from AppTestBase.
 * Each test logs in where needed, launches a screen, types into fields and taps views while
 * running the main looper. It then checks toasts, view visibility, shared preferences, result
 * intents and the requests or records the backend holds. Network replies arrive asynchronously, so
 * results are awaited with waitFor, and the main looper is drained after every test so queued work
 * from one test does not leak into the next.
 */
package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.model.AttestEvent;
import com.example.tanxin.aiguiquan.ui.login.LoginActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.AttestActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.MyNoticeActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.UpdateNameActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.UpdatePsdActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.adapter.TabPageAdapter;
import com.example.tanxin.aiguiquan.ui.my.setting.CheckUpdateActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.ContactusActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.FeedbackActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification, my messages, nickname, password, update, feedback and contact screens. */
public class AccountTest extends AppTestBase {

    private static final String PHONE = "13700000001";

    /** Catches the AttestEvents the certification screen posts. */
    public static class Events {
        final List<AttestEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(AttestEvent e) {
            seen.add(e);
        }
    }

    @After
    public void drainLooper() {
        // Runs whatever is still queued on the main looper once a test ends, including callbacks
        // from screens the test has left.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The preference file the assertions read the app's stored statuses, nickname and token from.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AiGuiQuan", Context.MODE_PRIVATE);
    }

    /** Clicks and runs the main looper (ButterKnife ignores a second click until its re-enable runs). */
    static void tap(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the title bar's right text. */
    static void titleRight(Activity a, String text) {
        LoginTest.click(a.findViewById(R.id.titlebar), text);
        shadowOf(getMainLooper()).idle();
    }

    /** Small PNGs in the pictures folder, for the picker. */
    static void pictures(String... names) throws Exception {
        // The files go to the public pictures folder of Robolectric's simulated storage. Each file
        // gets a different colour, starting at red plus 0x3000 and adding 0x3000 per file, so the
        // PNGs differ in content.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        int color = Color.RED;
        for (String name : names) {
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(color += 0x3000);
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Taps the image view and picks the file in the picker. */
    static void pick(View image, String name) {
        tap(image);
        // The picker is taken to be the latest AlertDialog, with one CheckBox per file whose tag
        // is the file name; confirming it and idling lets the choice reach the image view.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) d.getWindow().getDecorView().findViewWithTag(name)).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static View page(AttestActivity a, int position) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The adapter is set asynchronously, so this waits for it before taking the fragment at
        // that position from TabPageAdapter.getItem and returning its view.
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(getMainLooper()).idle();
        Fragment f = ((TabPageAdapter) pager.getAdapter()).getItem(position);
        return f.getView();
    }

    /** Personal certification through the form; leaves it under review. */
    private View submitPerson() throws Exception {
        pictures("a.png", "b.png");
        AttestActivity a = launch(AttestActivity.class, null);
        final View person = page(a, 0);
        assertTrue(shown(person, R.id.lay_notcertified));
        tap(person.findViewById(R.id.btn_sumbit));
        assertEquals("请输入姓名", toast());
        type(person, R.id.ed_name, "张三");
        tap(person.findViewById(R.id.btn_sumbit));
        assertEquals("请输入身份证号", toast());
        type(person, R.id.ed_id, "110101199001011234");
        pick(person.findViewById(R.id.img_id_face), "a.png");
        tap(person.findViewById(R.id.btn_sumbit));
        assertEquals("身份证信息不能为空", toast());
        pick(person.findViewById(R.id.img_id_hand), "b.png");
        tap(person.findViewById(R.id.btn_sumbit));
        // Submission completes asynchronously, so the test waits for the layout switch before
        // checking the success toast.
        waitFor(() -> shown(person, R.id.lay_audit) && !shown(person, R.id.lay_notcertified));
        assertEquals("提交成功，请等待审核", toast());
        return person;
    }

    @Test
    public void personalCertificationGoesToReviewAndShowsThePass() throws Exception {
        login(PHONE, "pass1234");
        submitPerson();
        assertTrue(backend.decideCertification(PHONE, false, true));
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            View person = page(launch(AttestActivity.class, null), 0);
            assertTrue(shown(person, R.id.lay_pass));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(1, prefs().getInt("personAuthStatus", -1));
        assertEquals(1, events.seen.get(0).getPersonAuthStatus());
        assertEquals(0, events.seen.get(0).getEnteAuthStatus());
    }

    @Test
    public void enterpriseCertificationChecksTheFormAndStartsAgainAfterRejection() throws Exception {
        login(PHONE, "pass1234");
        pictures("c.png");
        AttestActivity a = launch(AttestActivity.class, null);
        final View firm = page(a, 1);
        tap(((android.view.ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(1));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        type(firm, R.id.ed_name_firm, "星光传媒");
        type(firm, R.id.tv_name_preson, "李四");
        type(firm, R.id.ed_id, "12345678901234567");
        type(firm, R.id.ed_addres, "北京市朝阳区");
        tap(firm.findViewById(R.id.tv_start));
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("选择生日");
        // The picker's month is zero-based, so 2015, 2, 5 is shown as 2015-3-5.
        picker.onDayOfMonthSelected(2015, 2, 5);
        tap(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        assertEquals("2015-3-5", ((TextView) firm.findViewById(R.id.tv_start)).getText().toString());
        tap(firm.findViewById(R.id.check_long));
        assertEquals("长期", ((TextView) firm.findViewById(R.id.tv_end)).getText().toString());
        tap(firm.findViewById(R.id.btn_sumbit));
        assertEquals("请完善信息", toast());
        pick(firm.findViewById(R.id.img_photo), "c.png");
        tap(firm.findViewById(R.id.btn_sumbit));
        assertEquals("请输入正确的注册号", toast());
        type(firm, R.id.ed_id, "123456789012345678");
        tap(firm.findViewById(R.id.btn_sumbit));
        waitFor(() -> shown(firm, R.id.lay_audit));

        assertTrue(backend.decideCertification(PHONE, true, false));
        final View again = page(launch(AttestActivity.class, null), 1);
        assertTrue(shown(again, R.id.lay_fail));
        assertEquals(3, prefs().getInt("enteAuthStatus", -1));
        tap(again.findViewById(R.id.btn_again));
        waitFor(() -> shown(again, R.id.lay_notcertified) && !shown(again, R.id.lay_fail));
    }

    @Test
    public void leavingWhileTheEnterpriseFormIsSentIsSafe() throws Exception {
        login(PHONE, "pass1234");
        pictures("c.png");
        ActivityController<AttestActivity> screen = Robolectric.buildActivity(AttestActivity.class).setup();
        View firm = page(screen.get(), 1);
        type(firm, R.id.ed_name_firm, "星光传媒");
        type(firm, R.id.tv_name_preson, "李四");
        type(firm, R.id.ed_id, "123456789012345678");
        type(firm, R.id.ed_addres, "北京市朝阳区");
        tap(firm.findViewById(R.id.tv_start));
        DatePickerDialog picker = (DatePickerDialog) screen.get().getFragmentManager().findFragmentByTag("选择生日");
        picker.onDayOfMonthSelected(2015, 2, 5);
        tap(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        tap(firm.findViewById(R.id.check_long));
        pick(firm.findViewById(R.id.img_photo), "c.png");
        // performClick without idling leaves the reply pending when the activity is destroyed.
        firm.findViewById(R.id.btn_sumbit).performClick();
        screen.pause().stop().destroy();
        assertEquals(1, requests("/v1/api/mobile/member/enterpriseAuth"));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rejectedPersonStartsAgainAndSeesTheDecisionInMessages() throws Exception {
        login(PHONE, "pass1234");
        submitPerson();
        assertTrue(backend.decideCertification(PHONE, false, false));
        final View person = page(launch(AttestActivity.class, null), 0);
        assertTrue(shown(person, R.id.lay_fail));
        tap(person.findViewById(R.id.btn_again));
        waitFor(() -> shown(person, R.id.lay_notcertified));

        MyNoticeActivity notices = launch(MyNoticeActivity.class, null);
        final EasyRecyclerView list = (EasyRecyclerView) notices.findViewById(R.id.recycleView);
        waitFor(() -> texts(list).contains("您的个人认证未通过审核，请重新认证"));
        assertTrue(texts(list).contains("认证通知"));
        assertTrue(texts(list).get(1).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void nicknameIsSavedAndReturned() {
        login(PHONE, "pass1234");
        UpdateNameActivity a = launch(UpdateNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateNameActivity.class).putExtra("name", "137****0001"));
        EditText name = (EditText) a.findViewById(R.id.ed_name);
        assertEquals("137****0001", name.getText().toString());
        name.setText(" ");
        titleRight(a, "完成");
        assertEquals("请输入用户名", toast());
        backend.addMember("13900000002", null, "pass1234");
        name.setText("139****0002");
        titleRight(a, "完成");
        waitFor(() -> "该昵称已被使用".equals(toast()));
        assertFalse(a.isFinishing());
        name.setText("小王");
        titleRight(a, "完成");
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("小王", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals("小王", prefs().getString("nickname", ""));
    }

    @Test
    public void passwordChangeChecksTheOldOneThenTheNewOneLogsIn() {
        login(PHONE, "pass1234");
        UpdatePsdActivity a = launch(UpdatePsdActivity.class, null);
        tap(a.findViewById(R.id.img_see_new));
        assertTrue(((EditText) a.findViewById(R.id.ed_psd_new)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        type(a.getWindow().getDecorView(), R.id.ed_psd_new, "newpass1");
        titleRight(a, "完成");
        assertEquals("请输入密码", toast());
        type(a.getWindow().getDecorView(), R.id.ed_psd_old, "12345");
        titleRight(a, "完成");
        assertEquals("请输入6-16位密码", toast());
        type(a.getWindow().getDecorView(), R.id.ed_psd_old, "wrong123");
        titleRight(a, "完成");
        waitFor(() -> "原密码错误".equals(toast()));
        type(a.getWindow().getDecorView(), R.id.ed_psd_old, "pass1234");
        titleRight(a, "完成");
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", toast());
        // when the session runs out, the app logs in again with the password it keeps
        prefs().edit().putString("token", "expired").commit();
        UpdateNameActivity rename = launch(UpdateNameActivity.class, new Intent().putExtra("name", ""));
        type(rename.getWindow().getDecorView(), R.id.ed_name, "小王");
        titleRight(rename, "完成");
        waitFor(rename::isFinishing);

        LoginActivity login = launch(LoginActivity.class, null);
        type(login.getWindow().getDecorView(), R.id.ed_num, PHONE);
        type(login.getWindow().getDecorView(), R.id.ed_psd, "newpass1");
        tap(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
    }

    @Test
    public void checkUpdateSaysUpToDateOrOffersTheDownload() {
        CheckUpdateActivity a = launch(CheckUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckUpdateActivity.class).putExtra("isNewest", "1"));
        assertEquals("爱贵圈1.0", ((TextView) a.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.img_update).getVisibility());
        tap(a.findViewById(R.id.lay_update));
        waitFor(() -> "您已经是最新版了哦".equals(toast()));

        backend.setCurrentVersion("1.1");
        tap(a.findViewById(R.id.lay_update));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("更新提醒", "新版本:1.1\n修复了一些问题，优化了使用体验")));
        tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
        DownloadManager dm = (DownloadManager) a.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/userfiles/aiguiquan-1.1.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void feedbackIsStored() {
        FeedbackActivity a = launch(FeedbackActivity.class, null);
        titleRight(a, "提交");
        assertEquals("请输入您的意见", toast());
        type(a.getWindow().getDecorView(), R.id.ed_feedback, "希望增加夜间模式");
        type(a.getWindow().getDecorView(), R.id.ed_phone, "13700000009");
        titleRight(a, "提交");
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertEquals(Arrays.asList("希望增加夜间模式|13700000009"), backend.feedback());
    }

    @Test
    public void contactCopiesQqAndWechat() {
        ContactusActivity a = launch(ContactusActivity.class, null);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        tap(a.findViewById(R.id.lay_qq));
        assertEquals("已复制QQ号至剪贴板", toast());
        assertEquals("800012345", cm.getText().toString());
        tap(a.findViewById(R.id.lay_wechat));
        assertEquals("已复制微信号至剪贴板", toast());
        assertEquals("aiguiquan_kefu", cm.getText().toString());
    }
}
