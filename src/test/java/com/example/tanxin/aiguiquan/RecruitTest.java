/*
 * Robolectric tests drive the job-notice screens against the backend inherited from AppTestBase.
 * They log in, fill forms through view ids, bottom sheets and pickers, publish or save, and then
 * read back what the list, home and details screens show. Actions run on the main looper (click
 * idles it first), while anything that arrives later (dialogs, rows, region data, toasts) is
 * polled with waitFor. State another member or screen would create is set up directly through
 * backend methods or through call, which posts to the HTTP API. Edit screens started for a result
 * are launched by hand, and save hands their result back to the details screen.
 */
package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.model.MyRecruitDetailModel;
import com.example.tanxin.aiguiquan.ui.login.LoginActivity;
import com.example.tanxin.aiguiquan.ui.my.UpdateIntroduceActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.AddRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.DownloadRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.MyRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.MyRecruitDetailActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.ReceivedRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.RecruitDetailsActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.UpdateMyInfoActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.UpdatePublisherActivity;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, my job notices: publish, list, edit, résumés received and downloaded. */
public class RecruitTest extends AppTestBase {

    /**
     * ME and OTHER share the password PW; enter only logs in members the backend already has, so
     * tests that use it register both with addMember first.
     */
    private static final String ME = "13800000001", OTHER = "13900000002", PW = "123456";

    /** Logs a member the backend already has in through the login screen; returns the session token. */
    private String enter(String phone) {
        // The login screen is launched directly; the phone and password fields are filled before
        // the button is clicked.
        Activity login = launch(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.ed_num)).setText(phone);
        ((TextView) login.findViewById(R.id.ed_psd)).setText(PW);
        click(login, R.id.btn_login);
        // The screen finishing is taken as the end of login, so the token is read only after it.
        waitFor(login::isFinishing);
        return token();
    }

    private static String token() {
        // Reads the token from the "AiGuiQuan" preferences, so it belongs to whoever logged in
        // last: after enter(OTHER) then enter(ME), it is ME's.
        return PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "AiGuiQuan", "token");
    }

    /** What another screen would do: a call to the backend's HTTP API with a member's token; it must succeed. */
    private void call(String path, String token, RequestBody body) throws Exception {
        // The token travels in the access_token query parameter, and the host port comes from the
        // running backend.
        Request req = new Request.Builder().url("http://127.0.0.1:" + backend.getPort() + path + "?access_token=" + token)
                .post(body).build();
        // try-with-resources closes the response after its body is read.
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            String reply = r.body().string();
            // Success means the reply text contains "error":0 literally; the whole reply is the
            // assertion message, so a failure shows what the server sent.
            assertTrue(reply, reply.contains("\"error\":0"));
        }
    }

    /**
     * Arguments alternate key and value: form("name", "李娜", "wechat", "lina_wx") gives {name=李娜,
     * wechat=lina_wx}. An odd count throws ArrayIndexOutOfBoundsException at kv[i + 1], and a
     * repeated key keeps its later value.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Clicks the view (or its nearest clickable parent) showing exactly this text. */
    private static boolean tap(View v, String text) {
        // The match is exact equality, not containment. The climb stops at the first ancestor with
        // a listener, or at a view whose parent is not a View; if that view has no listener,
        // performClick returns false and the search moves on to later siblings.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performClick();
        }
        // Depth-first. A null root (no dialog showing) returns false, which lets waitFor(() ->
        // tap(dialog(), ...)) keep retrying until the sheet appears.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Depth-first, returning the first view of the type, or null when none matches or v is null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    /** The showing dialog's window, or null. */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one counts, so taps never go
        // to a stale window.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Clicks once earlier clicks are done (ButterKnife drops a second click in the same frame). */
    private static void click(View root, int id) {
        shadowOf(getMainLooper()).idle();
        root.findViewById(id).performClick();
    }

    /** Picks an entry in the bottom sheet the view opens. */
    private static void choose(Activity a, int opener, String entry) {
        // The opener's click only asks for the sheet; the entry is tapped on a later poll, once
        // tap finds its text.
        click(a, opener);
        waitFor(() -> tap(dialog(), entry));
    }

    /** Opens the city picker once its region tree is in and confirms province/city by index. */
    private static void city(Activity a, int province, int city) {
        // tv_city is clicked again on each poll until the showing dialog has the "options1"
        // picker, so the region tree may still be loading on the first tries.
        waitFor(() -> {
            click(a, R.id.tv_city);
            return dialog().findViewWithTag("options1") != null;
        });
        View root = dialog();
        ((NumberPicker) root.findViewWithTag("options1")).setValue(province);
        ((NumberPicker) root.findViewWithTag("options2")).setValue(city);
        // The "submit" tag is the picker's confirm view; it writes the choice into tv_city.
        root.findViewWithTag("submit").performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the publish screen (company name aside) so that it passes every check; salary is custom. */
    private static void fill(AddRecruitActivity a) {
        // An 8-character title, inside the 5-15 range publishRefusesIncompleteOrWrongFields tests.
        type(a, R.id.ed_title, "招聘平面模特五名");
        choose(a, R.id.tv_type, "演员");
        choose(a, R.id.tv_sex, "女");
        choose(a, R.id.tv_salaryType, "自定义");
        // The custom salary choice opens a dialog with an EditText; the typed text becomes the
        // salary label that lists later show.
        waitFor(() -> find(dialog(), EditText.class) != null);
        ((EditText) find(dialog(), EditText.class)).setText("800元/天");
        assertTrue(tap(dialog(), "确定"));
        ((RadioButton) a.findViewById(R.id.rd_jian)).setChecked(true);
        type(a, R.id.ed_recruitNum, "5");
        type(a, R.id.ed_contacts, "王经理");
        type(a, R.id.ed_phone, "13912345678");
        type(a, R.id.ed_jobDetail, "拍摄服装画册");
        type(a, R.id.ed_companyIntroduction, "专业模特经纪");
        // Must come last among the inputs, because city waits on the region tree and reopens the
        // picker until it shows.
        city(a, 2, 1);
        assertEquals("河北-保定", text(a, R.id.tv_city));
    }

    private static EasyRecyclerView list(Activity a) {
        return (EasyRecyclerView) a.findViewById(R.id.recycleView);
    }

    private static int count(Activity a) {
        // The test list is the EasyRecyclerView's inner RecyclerView, whose adapter is a
        // RecyclerArrayAdapter.
        return ((RecyclerArrayAdapter<?>) list(a).getRecyclerView().getAdapter()).getCount();
    }

    /** Waits for the list's first row, clicks it and returns the screen it starts. */
    private static Intent openFirst(Activity a) {
        // A row can be counted before it is laid out, so the test waits for both a data item and a
        // view holder at position 0.
        waitFor(() -> ((RecyclerArrayAdapter<?>) list(a).getRecyclerView().getAdapter()).getCount() > 0
                && list(a).getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        list(a).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the start; the intent is returned so the caller can launch the
        // target with launch.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The screen the activity started for a result: class, request code, extras "tag" and "notificat". */
    private static String started(Activity a) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Keeps only the simple class name, then the request code and both extras: a top tap gives
        // "TopActivity 1000 notificat 12" when the notice id is 12.
        return r.intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + r.requestCode + " "
                + r.intent.getStringExtra("tag") + " " + r.intent.getStringExtra("notificat");
    }

    /** Saves through the title bar's 保存 and hands the result back to the details screen. */
    private static void save(Activity detail, Activity edit) {
        // The save action is found by its text inside the title bar.
        assertTrue(tap(edit.findViewById(R.id.titlebar), "保存"));
        waitFor(edit::isFinishing);
        IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        // Robolectric does not carry a finished activity's result back by itself. This takes the
        // intent the details screen started for a result and delivers the edit screen's result
        // code and data to it, as onActivityResult would receive them.
        shadowOf(detail).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void publishedNoticeShowsOnHome() {
        login(ME, PW);
        AddRecruitActivity a = launch(AddRecruitActivity.class, null);
        // For an uncertified member, the company name is editable and typed in by hand.
        assertTrue(a.findViewById(R.id.ed_companyName).isEnabled());
        type(a, R.id.ed_companyName, "星光传媒");
        fill(a);
        click(a, R.id.btn_send);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());

        MainActivity home = launch(MainActivity.class, null);
        // The home pager gets its adapter asynchronously, and its first page's list exists only
        // after that.
        waitFor(() -> HomeTest.pager(home).getAdapter() != null);
        EasyRecyclerView all = HomeTest.list(HomeTest.pager(home), 0);
        // The home row must show the title, the custom salary, the type, "兼职" from rd_jian and the
        // sex picked in fill.
        waitFor(() -> texts(all).containsAll(Arrays.asList("招聘平面模特五名", "800元/天", "演员", "兼职", "女")));
    }

    @Test
    public void certifiedMemberPublishesUnderTheEnterpriseName() throws Exception {
        login(ME, PW);
        // Posts an enterprise certification as ME, with a one-byte PNG licence, through the same
        // API the app would use.
        call("/v1/api/mobile/member/enterpriseAuth", token(), new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("enterpriseName", "星光传媒有限公司").addFormDataPart("corporateName", "王五")
                .addFormDataPart("registrationNumber", "123456789012345").addFormDataPart("operatingStart", "2010-01-01")
                .addFormDataPart("companySite", "北京").addFormDataPart("operatingEnd", "2030-01-01")
                .addFormDataPart("file", "licence.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}))
                .build());
        // The backend approves the request, so the next login sees a certified member.
        assertTrue(backend.decideCertification(ME, true, true));
        enter(ME); // the login screen keeps the enterprise name and status
        AddRecruitActivity a = launch(AddRecruitActivity.class, null);
        assertEquals("星光传媒有限公司", text(a, R.id.ed_companyName));
        // A certified member cannot edit the company name, and the certification badge shows.
        assertFalse(a.findViewById(R.id.ed_companyName).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_attest).getVisibility());
        fill(a);
        click(a, R.id.btn_send);
        waitFor(a::isFinishing);

        MyRecruitDetailActivity d = launch(MyRecruitDetailActivity.class, openFirst(launch(MyRecruitActivity.class, null)));
        waitFor(() -> text(d, R.id.tv_companyName).equals("星光传媒有限公司"));
        // The details badge is checked by the resource it was created from.
        assertEquals(R.mipmap.ic_attest_firm,
                shadowOf(((ImageView) d.findViewById(R.id.img_renzheng)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myNoticesPageTopRefreshDeleteAndOpen() {
        login(ME, PW);
        // The ids are kept so the extras of the row's Top and Refresh starts can be matched.
        int[] ids = new int[12];
        for (int i = 0; i < 12; i++) ids[i] = backend.addNotice(ME, form("notificationTitle", "我的通告" + i));
        MyRecruitActivity a = launch(MyRecruitActivity.class, null);
        waitFor(() -> count(a) >= 10); // a page holds 10, the rest comes through load-more
        // Scrolling past the first page makes the list load more, which brings the count to 12.
        list(a).getRecyclerView().scrollToPosition(10);
        waitFor(() -> count(a) == 12);
        list(a).getRecyclerView().scrollToPosition(0);
        // The row at the top must be the notice added last, "我的通告11".
        waitFor(() -> texts(list(a).getRecyclerView().getChildAt(0)).contains("我的通告11"));
        View row = list(a).getRecyclerView().getChildAt(0);

        click(row, R.id.tv_top);
        // Both starts are for results, with request codes 1000 and 1001, and both carry the top
        // row's notice id.
        assertEquals("TopActivity 1000 notificat " + ids[11], started(a));
        click(row, R.id.tv_update);
        assertEquals("RefreshActivity 1001 notificat " + ids[11], started(a));

        // The first delete is cancelled and must leave the count at 12; only the second, confirmed
        // one removes the row.
        click(row, R.id.tv_delete);
        waitFor(() -> tap(dialog(), "取消"));
        click(row, R.id.tv_delete);
        waitFor(() -> tap(dialog(), "确定"));
        waitFor(() -> count(a) == 11);
        assertEquals("删除成功", toast());

        // A fresh screen reloads from the backend; its first row is now "我的通告10".
        MyRecruitActivity again = launch(MyRecruitActivity.class, null);
        MyRecruitDetailActivity d = launch(MyRecruitDetailActivity.class, openFirst(again));
        waitFor(() -> text(d, R.id.tv_title).equals("我的通告10"));
    }

    @Test
    public void editEachPartOfMyNotice() {
        login(ME, PW);
        int id = backend.addNotice(ME, form("notificationTitle", "原来的通告标题", "jobDetail", "原职位描述",
                "companyIntroduction", "原公司介绍"));
        // The id extra is passed as a String.
        MyRecruitDetailActivity d = launch(MyRecruitDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyRecruitDetailActivity.class).putExtra("id", id + ""));
        waitFor(() -> text(d, R.id.tv_title).equals("原来的通告标题"));

        click(d, R.id.myupdate);
        // peekNextStartedActivity leaves the intent queued. The details screen started it for a
        // result, so save later takes it through getNextStartedActivityForResult.
        UpdateMyInfoActivity info = launch(UpdateMyInfoActivity.class, shadowOf(d).peekNextStartedActivity());
        type(info, R.id.ed_title, "新的通告标题");
        type(info, R.id.ed_recruitNum, "3");
        ((RadioButton) info.findViewById(R.id.rd_quan)).setChecked(true);
        choose(info, R.id.tv_type, "主持人");
        choose(info, R.id.tv_sex, "男");
        choose(info, R.id.tv_salaryType, "300-500元/天");
        city(info, 2, 1);
        save(d, info);
        waitFor(() -> text(d, R.id.tv_title).equals("新的通告标题"));
        // On the details screen, the city shows without the dash the picker field uses, and the
        // count gains the suffix "人".
        assertEquals(Arrays.asList("主持人", "男", "全职", "3人", "300-500元/天", "河北保定"), Arrays.asList(
                text(d, R.id.tv_typeName), text(d, R.id.tv_sex), text(d, R.id.tv_fulltime), text(d, R.id.tv_recruitNum),
                text(d, R.id.tv_salaryType), text(d, R.id.tv_cityName)));

        click(d, R.id.otherupdate);
        UpdatePublisherActivity pub = launch(UpdatePublisherActivity.class, shadowOf(d).peekNextStartedActivity());
        type(pub, R.id.ed_companyName, "月光文化");
        type(pub, R.id.ed_contacts, "李主管");
        type(pub, R.id.ed_phone, "13700001111");
        save(d, pub);
        waitFor(() -> text(d, R.id.tv_contacts).equals("李主管"));
        assertEquals("月光文化", text(d, R.id.tv_companyName));
        assertEquals("13700001111", text(d, R.id.tv_mobile));

        // Each pair holds the text the intro screen must open with and the text saved in its
        // place.
        String[][] parts = {{"原职位描述", "新的职位描述"}, {"原公司介绍", "新的公司介绍"}};
        int[] openers = {R.id.detailupdate, R.id.companyupdate};
        for (int i = 0; i < 2; i++) {
            click(d, openers[i]);
            UpdateIntroduceActivity intro = launch(UpdateIntroduceActivity.class, shadowOf(d).peekNextStartedActivity());
            assertEquals(parts[i][0], text(intro, R.id.ed_introduce));
            type(intro, R.id.ed_introduce, parts[i][1]);
            save(d, intro);
        }
        // The saves run in order, so once the later company text shows, the job text is checked
        // without waiting.
        waitFor(() -> texts(d.findViewById(R.id.tv_companyIntroduction)).contains("新的公司介绍"));
        assertTrue(texts(d.findViewById(R.id.tv_jobdetail)).contains("新的职位描述"));
    }

    @Test
    public void resumeSentByAnotherMemberIsReceivedAndOpens() throws Exception {
        // Both members are registered first because enter only logs in existing members.
        backend.addMember(ME, null, PW);
        backend.addMember(OTHER, null, PW);
        // OTHER logs in first so its token can be kept; ME logs in last, so the app's session is
        // ME's.
        String other = enter(OTHER);
        enter(ME);
        int notice = backend.addNotice(ME, form("notificationTitle", "招聘礼仪小姐"));
        int resume = backend.addResume(OTHER, form("name", "李娜", "resumeTitle", "礼仪模特李娜", "wechat", "lina_wx"));
        // The résumé is sent to ME's notice under OTHER's token, as OTHER's own screens would send
        // it.
        call("/v1/api/mobile/notification/sendres", other, new FormBody.Builder()
                .add("notificationId", notice + "").add("resumeId", resume + "").build());

        ReceivedRecruitActivity a = launch(ReceivedRecruitActivity.class, null);
        // openFirst already waited for the first row, so the list's texts are read without another
        // wait.
        Intent open = openFirst(a);
        assertTrue(texts(list(a)).containsAll(Arrays.asList("投递职位:招聘礼仪小姐", "李娜")));
        RecruitDetailsActivity r = launch(RecruitDetailsActivity.class, open);
        waitFor(() -> text(r, R.id.tv_name).equals("李娜"));
        // The phone shown is OTHER's login number.
        assertEquals(Arrays.asList("礼仪模特李娜", OTHER, "lina_wx"),
                Arrays.asList(text(r, R.id.tv_resumeTitle), text(r, R.id.tv_phone), text(r, R.id.tv_wechat)));
    }

    @Test
    public void downloadedResumeIsListedAndOpensWithContacts() throws Exception {
        backend.addMember(OTHER, null, PW);
        int resume = backend.addResume(OTHER, form("name", "张伟", "resumeTitle", "主持人张伟", "qq", "10001"));
        login(ME, PW);
        // One download is granted before addDownload spends it.
        backend.grantDownloads(ME, 1);
        call("/v1/api/mobile/account/addDownload", token(), new FormBody.Builder().add("resumeId", resume + "").build());

        DownloadRecruitActivity a = launch(DownloadRecruitActivity.class, null);
        Intent open = openFirst(a);
        assertTrue(texts(list(a)).containsAll(Arrays.asList("主持人张伟", "张伟")));
        RecruitDetailsActivity r = launch(RecruitDetailsActivity.class, open);
        waitFor(() -> text(r, R.id.tv_name).equals("张伟"));
        // The contacts shown on the details screen are the owner's phone and the qq given in form.
        assertEquals(Arrays.asList(OTHER, "10001"), Arrays.asList(text(r, R.id.tv_phone), text(r, R.id.tv_qq)));
    }

    @Test
    public void myNoticesRefreshShowsOnePublishedSince() throws Exception {
        login(ME, PW);
        backend.addNotice(ME, form("notificationTitle", "先发的通告"));
        MyRecruitActivity a = launch(MyRecruitActivity.class, null);
        waitFor(() -> count(a) == 1);
        Thread.sleep(1000); // published in a later second than the first page was asked for
        backend.addNotice(ME, form("notificationTitle", "后发的通告"));
        // Pull-to-refresh must bring in the notice published after the first page was loaded.
        pull(list(a));
        waitFor(() -> count(a) == 2);
    }

    @Test
    public void downloadsRefreshShowsOneDownloadedSince() throws Exception {
        backend.addMember(OTHER, null, PW);
        int[] resumes = {backend.addResume(OTHER, form("name", "张伟")), backend.addResume(OTHER, form("name", "李娜"))};
        login(ME, PW);
        // Two downloads are granted, one for each addDownload call.
        backend.grantDownloads(ME, 2);
        call("/v1/api/mobile/account/addDownload", token(), new FormBody.Builder().add("resumeId", resumes[0] + "").build());
        DownloadRecruitActivity a = launch(DownloadRecruitActivity.class, null);
        waitFor(() -> count(a) == 1);
        Thread.sleep(1000); // downloaded in a later second than the first page was asked for
        call("/v1/api/mobile/account/addDownload", token(), new FormBody.Builder().add("resumeId", resumes[1] + "").build());
        pull(list(a));
        waitFor(() -> count(a) == 2);
    }

    /** The salary id of the notice the details screen hands to its edit screen. */
    private static int salaryId(MyRecruitDetailActivity d) {
        // The click queues the edit screen's intent; peek reads the model's salary id and leaves
        // the intent queued for the caller to launch.
        click(d, R.id.myupdate);
        return ((MyRecruitDetailModel) shadowOf(d).peekNextStartedActivity().getParcelableExtra("model")).getData()
                .getSalaryId();
    }

    @Test
    public void salaryKeepsItsLabelAndACancelledCustomOneChangesNothing() {
        login(ME, PW);
        AddRecruitActivity a = launch(AddRecruitActivity.class, null);
        type(a, R.id.ed_companyName, "星光传媒");
        fill(a);
        // A listed salary is picked, and the custom choice is then cancelled; the published notice
        // must keep the listed label.
        choose(a, R.id.tv_salaryType, "300-500元/天");
        choose(a, R.id.tv_salaryType, "自定义");
        waitFor(() -> tap(dialog(), "取消"));
        click(a, R.id.btn_send);
        waitFor(a::isFinishing);

        MyRecruitDetailActivity d = launch(MyRecruitDetailActivity.class, openFirst(launch(MyRecruitActivity.class, null)));
        waitFor(() -> text(d, R.id.tv_title).equals("招聘平面模特五名"));
        assertEquals("300-500元/天", text(d, R.id.tv_salaryType));
        // The id stored with the notice must be the one belonging to the label kept.
        assertEquals(4, salaryId(d));
        // Launches the intent salaryId left queued.
        UpdateMyInfoActivity info = launch(UpdateMyInfoActivity.class, shadowOf(d).peekNextStartedActivity());
        choose(info, R.id.tv_salaryType, "面议");
        choose(info, R.id.tv_salaryType, "自定义");
        waitFor(() -> tap(dialog(), "取消"));
        // A cancelled custom choice after "面议" must also leave "面议" in place when saved.
        save(d, info);
        waitFor(() -> text(d, R.id.tv_salaryType).equals("面议"));
        assertEquals(1, salaryId(d));
    }

    @Test
    public void publishRefusesIncompleteOrWrongFields() {
        login(ME, PW);
        AddRecruitActivity a = launch(AddRecruitActivity.class, null);
        type(a, R.id.ed_companyName, "星光传媒");
        click(a, R.id.btn_send);
        assertEquals("请完善招聘信息", toast());
        fill(a);
        // 2001 copies of '字', one over the 2000-character limits these two fields test.
        String big = new String(new char[2001]).replace('\0', '字');
        Object[][] cases = {
                {R.id.ed_title, "招聘模特", "请输入5-15位标题"},
                {R.id.ed_phone, "12345678901", "请输入正确手机号"},
                {R.id.ed_contacts, "王", "联系人信息不能小于两个字符"},
                {R.id.ed_companyIntroduction, big, "公司介绍大于2000字，无法提交"},
                {R.id.ed_jobDetail, big, "职位描述大于2000字，无法提交"},
                {R.id.ed_recruitNum, "0", "请输入正确的招聘人数"}, // the server's refusal
        };
        for (Object[] c : cases) {
            // The valid value is kept and restored, so each case fails only on its own field.
            String kept = text(a, (Integer) c[0]);
            type(a, (Integer) c[0], (String) c[1]);
            click(a, R.id.btn_send);
            // waitFor rather than a direct read, since the last case is only refused after the
            // server replies.
            waitFor(() -> c[2].equals(toast()));
            type(a, (Integer) c[0], kept);
        }
        // No case reached a successful publish.
        assertFalse(a.isFinishing());

        choose(a, R.id.tv_salaryType, "自定义");
        waitFor(() -> find(dialog(), EditText.class) != null);
        // Confirming an empty custom salary is refused, and the dialog stays open.
        assertTrue(tap(dialog(), "确定"));
        assertEquals("请输入薪资", toast());
        assertTrue(dialog() != null);
    }
}
