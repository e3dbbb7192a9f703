/*
 * Robolectric tests drive the résumé screens: create, list with paging, edit each part, delete,
 * send to a notice, and the delivery records. Pictures are written to the public Pictures
 * directory so the picture picker has files to tick. next launches the intent an activity started
 * last and stores it in the static started; save and one receiveResult then use that intent to
 * hand a screen's result back to its opener, so each save must follow the next that opened that
 * screen. Lists are read through row, which waits for laid-out data. The footers are checked by
 * counting backend requests before and after scrolling.
 */
package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.db.dao.AllCityDao;
import com.example.tanxin.aiguiquan.ui.login.LoginActivity;
import com.example.tanxin.aiguiquan.ui.my.RefreshActivity;
import com.example.tanxin.aiguiquan.ui.my.TopActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.ReceivedRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.AddResumeActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.DeliveryRecordActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.MyResumeActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.MyResumeDetailsActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.NoticeDetailsActivity;
import com.example.tanxin.aiguiquan.ui.talent.fragment.TalentFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的简历: create, list, edit, delete, send to a notice, delivery records. */
public class ResumeTest extends AppTestBase {

    /**
     * ME owns the résumés and sends them; OWNER publishes the notice they are sent to.
     */
    private static final String ME = "13900000001", OWNER = "13800000001", PW = "123456";
    /**
     * Written by next and read by save, so it always refers to the screen opened last.
     */
    private static Intent started;

    private static void pictures(String... names) throws Exception {
        // The result of mkdirs is ignored, which is fine when the directory already exists.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : names) {
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The colour comes from the name's hash with alpha forced opaque, so differently named
            // pictures usually differ in their pixels.
            b.eraseColor(0xFF000000 | name.hashCode());
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Ticks the named files in the picture picker that is showing and confirms. */
    private static void pick(String... names) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (String name : names) {
            // Each file's row in the picker is tagged with the file name; a name that is not shown
            // makes findViewWithTag return null.
            d.getWindow().getDecorView().findViewWithTag(name).performClick();
        }
        // This click idles the looper afterwards, so the picker's positive action is handled
        // before the caller goes on.
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Picks province, city and area (indexes) in the options picker that is showing. */
    private static void region(int... at) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // at needs at least three indexes: province, city, area. region(2, 1, 0) yields "河北保定竞秀区"
        // on the details screen.
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) root.findViewWithTag("options" + (i + 1))).setValue(at[i]);
        }
        root.findViewWithTag("submit").performClick();
    }

    /** Picks an occupation class (index into the served list) in the bottom sheet, once it shows. */
    private static void type(int index) {
        // Only a showing BottomSheetDialog counts, so an older dialog is not mistaken for the
        // occupation sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycle), index).performClick();
    }

    /** The row view at the position, once its data has come and it is laid out (not a list footer). */
    private static View row(RecyclerView list, int position) {
        // For a RecyclerArrayAdapter, a holder alone is not enough: an empty list with only a
        // footer has a holder at position 0 but a count of 0, so the wait goes on.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null && !(list.getAdapter() instanceof
                RecyclerArrayAdapter && ((RecyclerArrayAdapter<?>) list.getAdapter()).getCount() <= position));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view under root showing the text. */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text containing the string, ignoring case; the first match is
        // clicked, and an empty result throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** A tap, then the looper runs as between two taps (ButterKnife drops a second click in the same frame). */
    private static void click(View v) {
        v.performClick();
        // Idling after the tap lets the click's posted work run before the next action.
        shadowOf(getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** TitleBar children: 0 back, 1 title, 2 right image, 3 right text. */
    private static void titleBar(Activity a, int child) {
        ((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(child).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Starts the activity the given one started last, as the system would. */
    private static Activity next(Activity from) throws Exception {
        // Kept for save, which hands the result back against this same intent.
        started = shadowOf(from).getNextStartedActivity();
        // The target class is resolved from the intent's component by reflection.
        return launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    /** Saves the screen opened last (TitleBar right text) and hands its result back to the opener. */
    private static void save(Activity from, Activity opened) {
        titleBar(opened, 3);
        waitFor(opened::isFinishing);
        // Only the result code is handed back; the data intent is null.
        shadowOf(from).receiveResult(started, shadowOf(opened).getResultCode(), null);
    }

    /** The head photo's server path, as a tap on it hands it to the image browser. */
    private static String headPhoto(Activity details) {
        click(details, R.id.img_bg);
        // Tapping the photo starts the image browser with its "images" list, whose first entry is
        // the head photo's path.
        return shadowOf(details).getNextStartedActivity().getStringArrayListExtra("images").get(0);
    }

    /** Logs in an existing member through the login screen. */
    private static void relogin(String phone) {
        final Activity login = launch(LoginActivity.class, null);
        type(login, R.id.ed_num, phone);
        type(login, R.id.ed_psd, PW);
        // This class's click idles the looper after the tap, and the screen finishing marks the
        // login as done.
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
    }

    private static RecyclerView list(Activity a, int id) {
        View v = a.findViewById(id);
        // An EasyRecyclerView wraps an inner RecyclerView, which is the one holding the rows and
        // adapter.
        return v instanceof EasyRecyclerView ? ((EasyRecyclerView) v).getRecyclerView() : (RecyclerView) v;
    }

    /** Fills every field of the create screen with valid values. */
    private static void fillValid(final AddResumeActivity add) {
        type(add, R.id.ed_name, "王小明");
        click(add, R.id.rd_man);
        // The birthday picker is found by its fragment tag; notifyOnDateListener reports its
        // current date, which the details later show as "1990-01-01".
        click(add, R.id.tv_birthday);
        ((DatePickerDialog) add.getFragmentManager().findFragmentByTag("选择生日")).notifyOnDateListener();
        // The region data must be in the local database before the tap; otherwise a tap on tv_city
        // asks for the regions again instead of showing the picker.
        waitFor(() -> new AllCityDao(add).queryAllCity(1) != null);
        click(add, R.id.tv_city);
        region(2, 1, 0);
        type(add, R.id.ed_title, "平面模特求职简历");
        click(add, R.id.tv_type);
        // Occupation index 1 is listed as "演员" in the résumé row.
        type(1);
        click(add, R.id.rd_quan);
        // The résumé phone is ME's login number.
        type(add, R.id.ed_phone, ME);
        type(add, R.id.ed_job, "三年平面拍摄经验");
    }

    /**
     * Only name, title and birthday are set; resumes made this way show "李四" as the name.
     */
    private Map<String, String> form(String title) {
        Map<String, String> f = new HashMap<>();
        f.put("name", "李四");
        f.put("resumeTitle", title);
        f.put("birthday", "1995-5-5");
        return f;
    }

    @Test
    public void createdResumeWithPhotosIsListedAndInTalent() throws Exception {
        // Three pictures, so the head photo and the two résumé photos can be ticked separately.
        pictures("a.png", "b.png", "c.png");
        login(ME, PW);
        final MyResumeActivity mine = launch(MyResumeActivity.class, null);
        waitFor(() -> texts(mine.findViewById(R.id.recycleView)).contains("暂无内容"));
        click(mine, R.id.btn_add_resume);
        final Activity add = next(mine);
        fillValid((AddResumeActivity) add);
        // The title bar's right image opens the picker for the head photo, which the details later
        // serve under "/userfiles/".
        titleBar(add, 2);
        pick("a.png");
        // The first photo row opens the picker for the résumé photos; the details later list
        // exactly these two.
        row(list(add, R.id.recycleView), 0).performClick();
        pick("b.png", "c.png");
        click(add, R.id.btn_send);
        waitFor(add::isFinishing);
        assertEquals("简历创建成功", toast());
        // The result is handed back so that the list reloads with the new résumé.
        shadowOf(mine).receiveResult(started, shadowOf(add).getResultCode(), null);

        final RecyclerView list = list(mine, R.id.recycleView);
        waitFor(() -> texts(list).contains("平面模特求职简历"));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("王小明", "演员", "全职", "河北")));
        row(list, 0).performClick();
        final Activity details = next(mine);
        waitFor(() -> list(details, R.id.recycleView).getAdapter().getItemCount() == 2);
        assertEquals("河北保定竞秀区", text(details, R.id.tv_cityName));
        assertEquals("1990-01-01", text(details, R.id.tv_birthday));
        assertTrue(headPhoto(details).startsWith("/userfiles/"));

        final MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.tab_talent);
        // Each TalentFragment found replaces found with its pager, so the last one in the list is
        // kept.
        ViewPager found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            found = f instanceof TalentFragment ? (ViewPager) f.getView().findViewById(R.id.pager) : found;
        }
        final ViewPager tabs = found;
        waitFor(() -> tabs.getAdapter() != null);
        final EasyRecyclerView talent = HomeTest.list(tabs, 0);
        // A created résumé must also appear on the talent tab's first list.
        waitFor(() -> texts(talent).contains("平面模特求职简历"));
    }

    @Test
    public void editingEachPartShowsInTheDetails() throws Exception {
        pictures("a.png", "b.png");
        login(ME, PW);
        // The same intent is reused at the end to open a fresh details screen.
        Intent open = new Intent().putExtra("id", "" + backend.addResume(ME, form("演员求职简历一份")));
        final Activity details = launch(MyResumeDetailsActivity.class, open);
        waitFor(() -> text(details, R.id.tv_name).equals("李四"));

        click(details, R.id.img_myupdate);
        final Activity info = next(details);
        type(info, R.id.ed_name, "李四娘");
        click(info, R.id.rd_women);
        waitFor(() -> new AllCityDao(info).queryAllCity(1) != null);
        click(info, R.id.tv_city);
        // Indexes (1, 0, 1) give "天津河西区" on the details screen.
        region(1, 0, 1);
        save(details, info);
        waitFor(() -> text(details, R.id.tv_name).equals("李四娘"));
        assertEquals("天津河西区", text(details, R.id.tv_cityName));

        click(details, R.id.img_otherupdate);
        Activity other = next(details);
        type(other, R.id.ed_title, "主持人求职简历");
        click(other, R.id.tv_type);
        // Occupation index 2 shows as "主持人".
        type(2);
        click(other, R.id.rd_jian);
        save(details, other);
        waitFor(() -> text(details, R.id.tv_resumeTitle).equals("主持人求职简历"));
        assertEquals("主持人", text(details, R.id.tv_typeName));
        assertEquals("兼职", text(details, R.id.tv_fullTime));

        click(details, R.id.img_contactupdate);
        Activity contacts = next(details);
        type(contacts, R.id.ed_wechat, "wx_lisi");
        save(details, contacts);
        waitFor(() -> text(details, R.id.tv_wechat).equals("wx_lisi"));

        click(details, R.id.img_photo);
        Activity photos = next(details);
        // The fiv view inside the first photo row opens the picture picker.
        row(list(photos, R.id.recycleView), 0).findViewById(R.id.fiv).performClick();
        pick("a.png", "b.png");
        save(details, photos);
        waitFor(() -> list(details, R.id.recycleView).getAdapter().getItemCount() == 2);

        // Each pair holds the edit button and the text view it changes; the new text includes the
        // view id, so each saved text differs.
        int[][] texts = {{R.id.img_jobdetails, R.id.tv_workExperience}, {R.id.img_experdetails, R.id.tv_educExperience},
                {R.id.img_introduction, R.id.tv_introduction}};
        for (final int[] t : texts) {
            click(details, t[0]);
            Activity intro = next(details);
            type(intro, R.id.ed_introduce, "新的内容" + t[1]);
            save(details, intro);
            waitFor(() -> texts(details.findViewById(t[1])).contains("新的内容" + t[1]));
        }

        // On the details screen, the title bar's right image changes the head photo and confirms
        // with a toast.
        titleBar(details, 2);
        pick("a.png");
        waitFor(() -> "头像修改成功".equals(toast()));
        final Activity again = launch(MyResumeDetailsActivity.class, open);
        waitFor(() -> text(again, R.id.tv_name).equals("李四娘"));
        assertTrue(headPhoto(again).startsWith("/userfiles/"));
    }

    @Test
    public void listPagesOpensTopAndRefreshAndDeletesAfterConfirm() throws Exception {
        login(ME, PW);
        for (int i = 0; i < 11; i++) {
            backend.addResume(ME, form("我的简历标题" + i));
        }
        final MyResumeActivity mine = launch(MyResumeActivity.class, null);
        final RecyclerView list = list(mine, R.id.recycleView);
        final RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) list.getAdapter();
        // Waits for the first page before scrolling, so the scroll reaches the end and loads the
        // rest.
        row(list, 0);
        list.scrollToPosition(10);
        waitFor(() -> adapter.getCount() == 11);
        list.scrollToPosition(0);

        row(list, 0).findViewById(R.id.tv_top).performClick();
        Intent top = shadowOf(mine).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        row(list, 0).findViewById(R.id.tv_update).performClick();
        Intent refresh = shadowOf(mine).getNextStartedActivity();
        assertEquals(RefreshActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals("resume", refresh.getStringExtra("tag"));
        // Top and Refresh are started for the same résumé.
        assertEquals(top.getStringExtra("resume"), refresh.getStringExtra("resume"));

        String first = ((TextView) row(list, 0).findViewById(R.id.tv_notificationTitle)).getText().toString();
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        // The latest dialog is the delete confirmation; it shows its heading and the résumé's
        // title.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(confirm).containsAll(Arrays.asList("删除简历", first)));
        clickText(confirm, "确定");
        waitFor(() -> adapter.getCount() == 10);
        assertEquals("删除成功", toast());
        // After the refresh, item 0 must be a different object, which shows the list was reloaded
        // rather than kept.
        final Object kept = adapter.getItem(0);
        pull((EasyRecyclerView) mine.findViewById(R.id.recycleView));
        waitFor(() -> adapter.getCount() == 10 && adapter.getItem(0) != kept);
        assertTrue(!texts(list).contains(first));
    }

    /** Once the list has its 8 rows: the no-more footer and, after a refresh fails, the error footer ask nothing when
     *  scrolled back into view. */
    private void footersAskNothingWhenShownAgain(final EasyRecyclerView list, String path) throws Exception {
        waitFor(() -> HomeTest.adapter(list).getCount() == 8);
        scrollAway(list);
        waitFor(() -> footer(list).contains("没有更多了"));
        // Counts requests made to the path; an unchanged count after scrolling means the footer
        // asked nothing.
        int asked = requests(path);
        scrollAway(list);
        assertEquals(asked, requests(path));
        // With the network off, the refresh fails, and the error footer replaces the no-more
        // footer.
        network(false);
        pull(list);
        waitFor(() -> footer(list).contains("加载失败，点击重试"));
        asked = requests(path);
        scrollAway(list);
        assertEquals(asked, requests(path));
    }

    @Test
    public void listAsksNothingMoreAtItsEndOrAfterAFailedRefresh() throws Exception {
        login(ME, PW);
        for (int i = 0; i < 8; i++) backend.addResume(ME, form("我的简历标题" + i));
        MyResumeActivity mine = launch(MyResumeActivity.class, null);
        footersAskNothingWhenShownAgain((EasyRecyclerView) mine.findViewById(R.id.recycleView), "/v1/api/mobile/resume/myResume");
    }

    @Test
    public void deliveryRecordsAskNothingMoreAtTheirEndOrAfterAFailedRefresh() throws Exception {
        login(OWNER, PW);
        // The notice needs no fields; it only gives the deliveries something to point to.
        int noticeId = backend.addNotice(OWNER, new HashMap<String, String>());
        login(ME, PW);
        for (int i = 0; i < 8; i++) backend.addDelivery(backend.addResume(ME, form("我的简历标题" + i)), noticeId);
        Activity records = launch(DeliveryRecordActivity.class, null);
        ViewPager pager = (ViewPager) records.findViewById(R.id.pager);
        // instantiateItem on the shown page returns the fragment already in place, whose list is
        // the one checked.
        pager.setCurrentItem(1);
        footersAskNothingWhenShownAgain((EasyRecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView()
                .findViewById(R.id.recycleView), "/v1/api/mobile/resume/sendRecord");
    }

    /** The region list failed to come as the screen opened: that is shown, a tap on 地区 asks again, the next shows the picker. */
    private void regionsAskedAgain(final Activity a) {
        // Only the start of the toast is compared.
        waitFor(() -> toast().startsWith("服务器炸了"));
        network(true);
        // The first tap only asks for the regions again, and the second, after they are stored,
        // shows the picker.
        click(a, R.id.tv_city);
        waitFor(() -> new AllCityDao(a).queryAllCity(1) != null);
        click(a, R.id.tv_city);
        region(1, 0, 1);
        assertEquals("天津-河西区", text(a, R.id.tv_city));
    }

    @Test
    public void createScreenAsksForTheRegionsAgainAfterTheyFailed() {
        login(ME, PW);
        // The network is cut before launch, so the regions fail as the screen opens.
        network(false);
        regionsAskedAgain(launch(AddResumeActivity.class, null));
    }

    @Test
    public void basicInfoScreenAsksForTheRegionsAgainAfterTheyFailed() throws Exception {
        login(ME, PW);
        final Activity details = launch(MyResumeDetailsActivity.class, new Intent().putExtra("id", "" + backend.addResume(ME, form("演员求职简历一份"))));
        waitFor(() -> text(details, R.id.tv_name).equals("李四"));
        // The network is cut only now, so the details load but the basic-info screen's regions
        // fail.
        network(false);
        click(details, R.id.img_myupdate);
        regionsAskedAgain(next(details));
    }

    @Test
    public void sentResumeIsInDeliveryRecordsAndReceivedByTheOwner() throws Exception {
        login(OWNER, PW);
        Map<String, String> notice = new HashMap<>();
        notice.put("notificationTitle", "招聘礼仪模特");
        int noticeId = backend.addNotice(OWNER, notice);
        login(ME, PW);
        backend.addResume(ME, form("礼仪模特求职简历"));

        final Activity detail = launch(NoticeDetailsActivity.class, new Intent().putExtra("id", "" + noticeId));
        waitFor(() -> text(detail, R.id.tv_title).equals("招聘礼仪模特"));
        // Send opens the screen for choosing a résumé; its first row is the only résumé ME has.
        click(detail, R.id.btn_send);
        final Activity send = next(detail);
        row(list(send, R.id.recycle), 0).performClick();
        click(send, R.id.btn_send);
        waitFor(send::isFinishing);
        assertEquals("投递成功", toast());

        final Activity records = launch(DeliveryRecordActivity.class, null);
        // Tapping the "未查看" tab must move the pager to page 1, whose list holds the new delivery.
        clickText(records.findViewById(R.id.tab_layout), "未查看");
        ViewPager pager = (ViewPager) records.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View row = row(((EasyRecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView()
                .findViewById(R.id.recycleView)).getRecyclerView(), 0);
        assertTrue(texts(row).containsAll(Arrays.asList("招聘礼仪模特", "模特", "性别不限", "全职/兼职")));
        row.performClick();
        final Activity applied = next(records);
        waitFor(() -> text(applied, R.id.tv_title).equals("招聘礼仪模特"));
        // The notice's delivery count shows the one sending.
        assertEquals("1投递", text(applied, R.id.tv_sendNum));
        assertEquals("性别不限", text(applied, R.id.tv_sex));

        // The session switches to OWNER through the login screen, so the received list is OWNER's.
        relogin(OWNER);
        final Activity received = launch(ReceivedRecruitActivity.class, null);
        assertTrue(texts(row(list(received, R.id.recycleView), 0)).containsAll(Arrays.asList("投递职位:招聘礼仪模特", "李四")));
    }

    @Test
    public void createScreenRefusesIncompleteOrOverlongInput() {
        login(ME, PW);
        final AddResumeActivity add = launch(AddResumeActivity.class, null);
        type(add, R.id.ed_name, "王小明");
        click(add, R.id.btn_send);
        assertEquals("请完善用户信息", toast());
        fillValid(add);
        // Each case holds the field, a value that breaks one rule, and the toast expected in
        // reply.
        Object[][] cases = {{R.id.ed_name, "王", "请输入2-12位用户名"}, {R.id.ed_title, "模特简历", "请输入5-20位标题"},
                {R.id.ed_phone, "1234567890", "请输入正确手机号"}, {R.id.ed_job, words(2001), "工作经验大于2000字，无法提交"},
                {R.id.ed_education, words(501), "教育经历大于500字，无法提交"}, {R.id.ed_remarks, words(201), "备注大于200字，无法提交"}};
        for (Object[] c : cases) {
            String valid = text(add, (Integer) c[0]);
            type(add, (Integer) c[0], (String) c[1]);
            click(add, R.id.btn_send);
            // Read right after the click without waiting, so these refusals come before any
            // request.
            assertEquals(c[2], toast());
            type(add, (Integer) c[0], valid);
        }
        // the limits themselves pass
        type(add, R.id.ed_job, words(2000));
        // Exactly 500 and 200 characters pass, like the 2000 set just above.
        type(add, R.id.ed_education, words(500));
        type(add, R.id.ed_remarks, words(200));
        click(add, R.id.btn_send);
        waitFor(add::isFinishing);
        assertEquals("简历创建成功", toast());
    }

    private static String words(int n) {
        // words(3) gives "字字字"; the checks count these characters against the limits.
        return String.join("", Collections.nCopies(n, "字"));
    }
}
