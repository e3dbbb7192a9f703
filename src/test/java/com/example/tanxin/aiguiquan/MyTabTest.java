/*
 * Tests the 我的 tab of MainActivity against the backend. myTab() launches the launcher, waits until
 * the OkHttp dispatcher has no running or queued calls, switches to the tab and returns
 * MyFragment's view. opened() taps a view and returns the intent it started. The tests check view
 * visibility, the badge's resource id, the colour at the centre of served and drawn images,
 * preference values and dialogs recorded by ShadowDialog. login() from the base class runs either
 * before myTab(), so the tab starts logged in, or after it, so the open tab must react.
 */
package com.example.tanxin.aiguiquan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.model.AttestEvent;
import com.example.tanxin.aiguiquan.ui.login.LoginActivity;
import com.example.tanxin.aiguiquan.ui.login.RegisterActivity;
import com.example.tanxin.aiguiquan.ui.my.MyFragment;
import com.example.tanxin.aiguiquan.ui.my.account.activity.AttestActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.MyNoticeActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.UpdateNameActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.UpdatePsdActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.AddRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.DownloadRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.MyRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.ReceivedRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.AddResumeActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.DeliveryRecordActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.MyResumeActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.AboutActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.CheckUpdateActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.ContactusActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.FeedbackActivity;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.widget.imagebrower.ImageBrowseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** 我的 tab on the launcher: header, avatar, log out, push red dots, every row joined. */
public class MyTabTest extends AppTestBase {

    /**
     * The member's phone; login(ME, "123456") creates the member, and its masked form 139****0001
     * is the name the tab shows.
     */
    private static final String ME = "13900000001";
    /**
     * Set by each myTab() call, so opened() reads the intents started from the most recent
     * launcher.
     */
    private MainActivity main;

    @After
    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the launcher once every request it made has been answered, then its 我的 tab; returns the tab's view. */
    private View myTab() {
        main = launch(MainActivity.class, null);
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // When both counts are zero, every request the launcher sent has finished, so later
        // replies cannot change the header after the assertions.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(getMainLooper()).idle(); // the replies' callbacks
        click(main.findViewById(R.id.tab_my));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        // Reached only when no MyFragment is attached after tab_my has been clicked.
        throw new AssertionError("no 我的 tab");
    }

    /** Clicks and lets ButterKnife take the next click (it ignores clicks until the main looper runs). */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Intent opened(View tab, int id) {
        click(tab.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    private static int visibility(View tab, int id) {
        return tab.findViewById(id).getVisibility();
    }

    private static int badge(View tab) {
        // Tells images apart by the resource id the shadow drawable was created from, for example
        // ic_attest_no before any attestation.
        return shadowOf(((ImageView) tab.findViewById(R.id.img_renzheng)).getDrawable()).getCreatedFromResId();
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the given text, ignoring case, and this
        // returns the first match, or null if there is none.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static int centre(Bitmap bitmap) {
        // Samples the middle pixel; for the 800×1000 album picture that is (400, 500), inside the
        // green square.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha, so images that were
        // decoded or scaled can still match; (20,160,90) against (22,158,95) gives 2 + 2 + 5 = 9,
        // which passes.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The centre colour of the image the backend serves at the path. */
    private int served(String path) throws Exception {
        // The test reads the image with URL.openStream, not through the app's OkHttp client, so
        // the base class's interceptor never records this request.
        try (InputStream in = new URL("http://127.0.0.1:" + backend.getPort() + path).openStream()) {
            return centre(BitmapFactory.decodeStream(in));
        }
    }

    private static int shown(ImageView view) {
        // Draws the view into a bitmap of its own size, so the view must already be laid out with
        // a size above zero, or createBitmap throws.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return centre(b);
    }

    @Test
    public void loggedOutHeaderOffersLoginAndRegisterThenShowsTheMember() {
        // The backend reports version 2.0 before the launcher starts; with that, the tab shows the
        // update mark.
        backend.setCurrentVersion("2.0");
        View tab = myTab();
        assertEquals(View.VISIBLE, visibility(tab, R.id.img_update));
        assertEquals(View.VISIBLE, visibility(tab, R.id.nologin));
        // Logged out, the name view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, visibility(tab, R.id.tv_name));
        assertEquals(RegisterActivity.class.getName(), opened(tab, R.id.tv_register).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), opened(tab, R.id.tv_login).getComponent().getClassName());
        // The tab is already open when this login happens, so the name appearing shows that the
        // tab reacts to a later login.
        login(ME, "123456");
        waitFor(() -> visibility(tab, R.id.tv_name) == View.VISIBLE);
        assertEquals("139****0001", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.INVISIBLE, visibility(tab, R.id.nologin));
        assertEquals(R.mipmap.ic_attest_no, badge(tab));
        // The badge is checked straight after each post without idling the looper, so the tab must
        // switch its badge during post: (1,0) gives the personal badge and (1,1) the firm badge.
        EventBus.getDefault().post(new AttestEvent(1, 0));
        assertEquals(R.mipmap.ic_attest_personal, badge(tab));
        EventBus.getDefault().post(new AttestEvent(1, 1));
        assertEquals(R.mipmap.ic_attest_firm, badge(tab));
        assertEquals(UpdatePsdActivity.class.getName(), opened(tab, R.id.lay_acc_pas).getComponent().getClassName());
    }

    @Test
    public void systemAvatarIsUploadedAndShown() throws Exception {
        login(ME, "123456");
        View tab = myTab();
        ImageView head = (ImageView) tab.findViewById(R.id.imgHead);
        click(head);
        // The head dialog's tv_paizao row opens a second dialog with a grid of nine system icons.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_paizao).performClick();
        RecyclerView icons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        waitFor(() -> icons.getChildCount() == 9);
        // Toasts from earlier steps are cleared, so the wait below sees only the upload's toast.
        ShadowToast.reset();
        icons.getChildAt(0).performClick();
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The imghead preference holds the path of the uploaded image on the backend. Its centre
        // colour must match the bundled icon, first as served and then as drawn in the ImageView.
        String path = PreferencesUtil.getString(main, "AiGuiQuan", "imghead");
        int icon = centre(BitmapFactory.decodeResource(main.getResources(), R.mipmap.sys_icon_1));
        assertTrue(near(icon, served(path)));
        waitFor(() -> near(icon, shown(head)));
        click(head);
        Intent big = opened(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_bigimage);
        assertEquals(ImageBrowseActivity.class.getName(), big.getComponent().getClassName());
        // The browser gets an images list whose first entry is the end part of the stored path.
        assertTrue(path.endsWith(big.getStringArrayListExtra("images").get(0)));
    }

    @Test
    public void albumAvatarIsUploaded() throws Exception {
        // a.png is written to the public pictures folder so the picker dialog can list it by that
        // file name.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // a large picture (noise around a green middle), so that the upload reports its progress
        Bitmap picture = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise on each run. Random noise compresses poorly, so the
        // PNG stays large.
        java.util.Random noise = new java.util.Random(1);
        for (int i = 0; i < 800 * 1000; i++) {
            // A pixel is in the middle when |x − 400| < 100 and |y − 500| < 100, which covers
            // columns 301–499 and rows 401–599. Pixels outside it are noise with alpha forced to
            // ff.
            boolean middle = Math.abs(i % 800 - 400) < 100 && Math.abs(i / 800 - 500) < 100;
            picture.setPixel(i % 800, i / 800, middle ? Color.rgb(20, 160, 90) : noise.nextInt() | 0xff000000);
        }
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "a.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        login(ME, "123456");
        View tab = myTab();
        click(tab.findViewById(R.id.imgHead));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) picker.getWindow().getDecorView().findViewWithTag("a.png")).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog that was shown; the upload must have shown one with the
        // 上传中， message and closed it by the end.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            progress = d instanceof ProgressDialog ? (ProgressDialog) d : progress;
        }
        assertTrue(shadowOf(progress).getMessage().toString().startsWith("上传中，"));
        assertFalse(progress.isShowing());
        // The served centre being green shows that the picked picture, not an icon, was uploaded.
        assertTrue(near(Color.rgb(20, 160, 90), served(PreferencesUtil.getString(main, "AiGuiQuan", "imghead"))));
    }

    @Test
    public void logOutAfterTheConfirmClearsTheSession() {
        login(ME, "123456");
        View tab = myTab();
        click(tab.findViewById(R.id.lay_set_out));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), "注销当前登录帐号"));
        // withText returns the first view containing 确定, which is the dialog's confirm button.
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isShowing());
        assertFalse(PreferencesUtil.getBoolean(main, "AiGuiQuan", "isLogin"));
        assertEquals("", PreferencesUtil.getString(main, "AiGuiQuan", "token"));
        assertEquals(View.VISIBLE, visibility(tab, R.id.nologin));
        assertEquals(View.INVISIBLE, visibility(tab, R.id.tv_name));
        // IsLoginEvent(false) reached the tab: the rows ask for a login again
        assertEquals(LoginActivity.class.getName(), opened(tab, R.id.lay_resume_my).getComponent().getClassName());
    }

    @Test
    public void everyRowOpensItsScreenOrTheLoginScreen() {
        // Thirteen rows need a login. The first eleven match screens in order; imgHead and
        // lay_set_out lie past the end of screens, so they are checked only while logged out.
        int[] gated = {R.id.lay_acc_renzheng, R.id.lay_acc_pas, R.id.lay_acc_name, R.id.lay_acc_noc, R.id.lay_resume_my,
                R.id.lay_resume_add, R.id.lay_resume_send, R.id.lay_recruitment_my, R.id.lay_recruitment_send,
                R.id.lay_recruitment_get, R.id.lay_recruitment_download, R.id.imgHead, R.id.lay_set_out};
        Class<?>[] screens = {AttestActivity.class, UpdatePsdActivity.class, UpdateNameActivity.class,
                MyNoticeActivity.class, MyResumeActivity.class, AddResumeActivity.class, DeliveryRecordActivity.class,
                MyRecruitActivity.class, AddRecruitActivity.class, ReceivedRecruitActivity.class,
                DownloadRecruitActivity.class};
        // These rows open their screens even when logged out; lay_set_protocol and lay_set_about
        // both open AboutActivity.
        int[] free = {R.id.lay_set_update, R.id.lay_set_feedback, R.id.lay_set_protocol, R.id.lay_set_contact,
                R.id.lay_set_about};
        Class<?>[] freeScreens = {CheckUpdateActivity.class, FeedbackActivity.class, AboutActivity.class,
                ContactusActivity.class, AboutActivity.class};
        View out = myTab();
        for (int id : gated) {
            assertEquals(LoginActivity.class.getName(), opened(out, id).getComponent().getClassName());
        }
        for (int i = 0; i < free.length; i++) {
            Intent intent = opened(out, free[i]);
            assertEquals(freeScreens[i].getName(), intent.getComponent().getClassName());
            // resolveActivity is non-null only when the target activity is declared in the
            // manifest.
            assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
        }
        login(ME, "123456");
        // A new launcher is opened after the login, so this tab starts logged in.
        View tab = myTab();
        for (int i = 0; i < screens.length; i++) {
            Intent intent = opened(tab, gated[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
        }
        assertEquals("139****0001", opened(tab, R.id.lay_acc_name).getStringExtra("name"));
        assertEquals("用户协议", opened(tab, R.id.lay_set_protocol).getStringExtra("name"));
        // In this test, where the backend version was not set, the update row passes isNewest as
        // the string 1.
        assertEquals("1", opened(tab, R.id.lay_set_update).getStringExtra("isNewest"));
    }

    @Test
    public void headerCollapsesWhileThePageScrolls() {
        View tab = myTab();
        NestedScrollView scroll = (NestedScrollView) tab.findViewById(R.id.my_scroll);
        View head = tab.findViewById(R.id.lay_head);
        assertEquals(1f, head.getScaleX(), 0.01f);
        // Scrolling to the bottom shrinks the head to 0.3 of its size, and the scaled background
        // height equals R.dimen.height to within one pixel.
        scroll.scrollTo(0, scroll.getMaxScrollAmount());
        waitFor(() -> Math.abs(head.getScaleX() - 0.3f) < 0.01f);
        View background = tab.findViewById(R.id.background);
        assertEquals(tab.getResources().getDimensionPixelSize(R.dimen.height),
                background.getHeight() * background.getScaleY(), 1f);
        scroll.scrollTo(0, 0);
        waitFor(() -> head.getScaleX() == 1f);
    }

    @Test
    public void pushMessageTurnsItsDotOnAndTheScreenClearsIt() {
        login(ME, "123456");
        // Sent with flag 3 before any 我的 tab exists; the tab created afterwards still shows the
        // img_recruitment_get dot, so the state outlives this moment.
        JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), "新消息", "{\"flag\":\"3\"}");
        shadowOf(getMainLooper()).idle(); // pushed while no 我的 tab exists
        View tab = myTab();
        assertEquals(View.VISIBLE, visibility(tab, R.id.img_recruitment_get));
        int[] dots = {R.id.img_natice, R.id.img_attest};
        // Flag 9 must not turn on either checked dot, because each one is asserted INVISIBLE at
        // the start of the loop.
        JPushInterface.sendCustomMessage(main, "新消息", "{\"flag\":\"9\"}");
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < dots.length; i++) {
            assertEquals(View.INVISIBLE, visibility(tab, dots[i]));
            // Flag i + 1 turns on dots[i]: flag 1 turns on img_natice and flag 2 turns on
            // img_attest.
            JPushInterface.sendCustomMessage(main, "新消息", "{\"flag\":\"" + (i + 1) + "\"}");
            final int dot = dots[i];
            waitFor(() -> visibility(tab, dot) == View.VISIBLE);
        }
        View again = myTab();
        assertEquals(View.VISIBLE, visibility(again, R.id.img_natice));
        // Opening the notice screen hides the notice dot on the tab and sets isNotice to false,
        // while the attest dot stays on.
        launch(MyNoticeActivity.class, opened(again, R.id.lay_acc_noc));
        assertEquals(View.INVISIBLE, visibility(again, R.id.img_natice));
        assertFalse(PreferencesUtil.getBoolean(main, "AiGuiQuan", "isNotice"));
        assertEquals(View.VISIBLE, visibility(again, R.id.img_attest));
    }
}
