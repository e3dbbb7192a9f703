/*
 * Robolectric tests of the 人才 tab and the screens it leads to, run against the backend that
 * AppTestBase exposes as backend. Each test seeds résumés through resume(), which registers OWNER
 * once per test instance. It then drives MainActivity, TalentDetailsActivity, MoreActivity,
 * TopActivity or ImageBrowseActivity, and polls with waitFor until asynchronous loads appear.
 * Helpers find the tab's ViewPager and its per-category lists, and they read started intents from
 * the Robolectric shadow. Other helpers sample rendered image colours, so photo order can be
 * checked by colour. VIEWER is the account that logs in to read, download and create.
 */
package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.db.DBHelper;
import com.example.tanxin.aiguiquan.db.bean.AllType;
import com.example.tanxin.aiguiquan.db.dao.AllTypeDao;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.ui.my.TopActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.AddResumeActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.MoreActivity;
import com.example.tanxin.aiguiquan.ui.talent.activity.TalentDetailsActivity;
import com.example.tanxin.aiguiquan.ui.talent.fragment.TalentFragment;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.widget.imagebrower.ImageBrowseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.example.tanxin.aiguiquan.HomeTest.adapter;
import static com.example.tanxin.aiguiquan.HomeTest.list;
import static com.example.tanxin.aiguiquan.HomeTest.recycler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 人才 on the launcher: résumés by category, a résumé's details and photos, downloading its contacts. */
public class TalentTest extends AppTestBase {

    /**
     * Every résumé posted here belongs to OWNER, and its number is also the phone that tv_mobile
     * must show once contacts are unlocked.
     */
    static final String OWNER = "13800000001";
    static final String VIEWER = "13900000002";

    /**
     * This flag makes addMember run once even when a test creates several résumés; JUnit builds a
     * fresh instance for each test, so each test registers OWNER anew.
     */
    private boolean ownerAdded;

    /** A résumé of OWNER (the stand-in's defaults: 北京东城区, 皆可, phone = OWNER) with the given fields. */
    private int resume(String title, int occupationId, String... more) {
        if (!ownerAdded) {
            backend.addMember(OWNER, null, "123456");
            ownerAdded = true;
        }
        Map<String, String> form = new HashMap<>();
        // The array alternates key and value; the wechat, qq and email values are the ones the
        // download test later expects to see unlocked.
        String[] fields = {"name", "李娜", "resumeTitle", title, "occClass.occupationId", "" + occupationId,
                "wechat", "lina_wx", "qq", "10001", "email", "lina@example.com"};
        for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
        // Extra pairs go in after the defaults, so a repeated key overrides a default; an
        // odd-length more throws ArrayIndexOutOfBoundsException at more[i + 1].
        for (int i = 0; i < more.length; i += 2) form.put(more[i], more[i + 1]);
        // Returns the id the backend assigned; tests pass it on, as a String, as the details
        // screen's id extra.
        return backend.addResume(OWNER, form);
    }

    /**
     * Produces a solid 40x40 PNG of one colour, so that sampling any pixel of the displayed image
     * later recovers which upload it was.
     */
    private static RequestBody png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return RequestBody.create(MediaType.parse("image/png"), out.toByteArray());
    }

    /** The colour in the middle of the image the view shows, 0 while it shows none. */
    private static int shown(ImageView view) {
        // 0 is the sentinel for no image; it equals fully transparent black, so a transparent
        // image would also read as none.
        if (view.getDrawable() == null) return 0;
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Drawing into a 10x10 bitmap scales the image to that size, and (5,5) is its centre; with
        // solid test PNGs every pixel has the same colour anyway.
        view.getDrawable().setBounds(0, 0, 10, 10);
        view.getDrawable().draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    /** Opens the full-screen view, waits for its current image, swipes on; returns that image's colour. */
    private static int browse(Intent intent, String index) {
        // Fails early if the tap started something other than the image browser.
        assertEquals(ImageBrowseActivity.class.getName(), intent.getComponent().getClassName());
        final ImageBrowseActivity a = launch(ImageBrowseActivity.class, intent);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.browse_pager);
        // The label reads position/count, for example 2/2 when the second of two photos was
        // tapped.
        assertEquals(index, text(a, R.id.browse_index));
        final int[] color = new int[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The page whose left edge equals the pager's scroll offset is the one on screen;
                // polling repeats while its colour is still 0, meaning the image has not loaded.
                if (page.getLeft() == pager.getScrollX()) color[0] = shown((ImageView) page);
            }
            return color[0] != 0;
        });
        // With two pages, 1 - current flips 0 to 1 or 1 to 0, and the label must follow; going
        // from the second page to the first gives 1/2. The flip and the fixed /2 cover only
        // two-page browsers.
        if (pager.getAdapter().getCount() > 1) {
            pager.setCurrentItem(1 - pager.getCurrentItem());
            assertEquals((pager.getCurrentItem() + 1) + "/2", text(a, R.id.browse_index));
        }
        // The returned colour was sampled before the swipe.
        return color[0];
    }

    /** Opens 人才 on the launcher and waits for its category tabs. */
    private static TalentFragment talent(MainActivity main) {
        // Clicking the tab attaches the fragment; the last TalentFragment found is used, and if
        // none is found tab stays null and pager() throws.
        main.findViewById(R.id.tab_talent).performClick();
        TalentFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TalentFragment) tab = (TalentFragment) f;
        }
        final ViewPager pager = pager(tab);
        // A non-null adapter is taken as the sign that the category pages are in place.
        waitFor(() -> pager.getAdapter() != null);
        return tab;
    }

    private static ViewPager pager(TalentFragment tab) {
        return (ViewPager) tab.getView().findViewById(R.id.pager);
    }

    private static TalentDetailsActivity details(String id) {
        final TalentDetailsActivity a = launch(TalentDetailsActivity.class, new Intent().putExtra("id", id));
        // A non-empty name marks that the résumé has loaded.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_name)).length() > 0);
        return a;
    }

    private static boolean locked(Activity a) {
        // Both panels are checked, so a layout that is only half switched does not count as
        // locked.
        return a.findViewById(R.id.lay_nodownload).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.lay_yesdownload).getVisibility() == View.GONE;
    }

    private static Intent next(Activity a) {
        // Each call consumes one started intent and returns null when nothing further was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void talentListsTheResumesOfTheChosenCategoryPageByPage() {
        // Twelve résumés in category 1 are more than the first batch, of which at least 10 are
        // awaited, so scrolling to row 10 must fetch the remaining two.
        for (int i = 0; i < 12; i++) resume("模特" + i, 1);
        int actor = resume("话剧演员", 2);
        MainActivity main = launch(MainActivity.class, null);
        // as on a first start before 首页 has stored the categories: 人才 asks the server
        new DBHelper(main).getWritableDatabase().delete(DBHelper.TABLE_ALLTYPE, null, null);
        TalentFragment tab = talent(main);
        assertEquals(Arrays.asList("全部", "模特", "演员", "主持人", "歌手", "舞蹈", "礼仪", "摄影", "化妆造型"),
                texts(tab.getView().findViewById(R.id.layout_tab)));
        // Page 2 is 演员 in the asserted tab order; only the one résumé with occupation 2 may appear
        // there.
        final EasyRecyclerView actors = list(pager(tab), 2);
        waitFor(() -> adapter(actors).getCount() == 1 && texts(actors).contains("话剧演员"));
        final EasyRecyclerView models = list(pager(tab), 1);
        waitFor(() -> adapter(models).getCount() >= 10);
        recycler(models).scrollToPosition(10);
        waitFor(() -> adapter(models).getCount() == 12);
        // a row opens the résumé
        waitFor(() -> recycler(actors).findViewHolderForAdapterPosition(0) != null);
        recycler(actors).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = next(main);
        assertEquals(TalentDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The row's intent must carry the id that resume() returned, compared as a string.
        assertEquals("" + actor, open.getStringExtra("id"));
    }

    @Test
    public void listAsksNothingMoreAtItsEndAndAFailedRefreshOffersARetry() throws Exception {
        for (int i = 0; i < 8; i++) resume("模特" + i, 1);
        MainActivity main = launch(MainActivity.class, null);
        final EasyRecyclerView models = list(pager(talent(main)), 1);
        waitFor(() -> adapter(models).getCount() == 8);
        // Eight résumés all arrive in one load, so scrolling to the end shows the no-more footer.
        scrollAway(models);
        waitFor(() -> footer(models).contains("没有更多了"));
        // Comparing the request count before and after a second scroll proves that an exhausted
        // list asks the server nothing more.
        int asked = requests("/mobile/resume/resumeHome");
        scrollAway(models);
        assertEquals(asked, requests("/mobile/resume/resumeHome"));
        assertTrue(footer(models).contains("没有更多了"));

        // With the network off, a pull-to-refresh fails; the footer must offer a retry and the
        // refresh indicator must have stopped.
        network(false);
        pull(models);
        waitFor(() -> footer(models).contains("加载失败，点击重试"));
        assertFalse(refreshing(models));
    }

    @Test
    public void moreOpensTheCategoryGridAndThePickedCategoryIsShown() {
        MainActivity main = launch(MainActivity.class, null);
        TalentFragment tab = talent(main);
        tab.getView().findViewById(R.id.tv_more_classify).performClick();
        Intent request = next(main);
        assertEquals(MoreActivity.class.getName(), request.getComponent().getClassName());
        final MoreActivity more = launch(MoreActivity.class, request);
        final RecyclerView grid = (RecyclerView) more.findViewById(R.id.recycle);
        // Position 4 must be bound before it can be clicked; the grid has nine entries.
        waitFor(() -> grid.findViewHolderForAdapterPosition(4) != null);
        assertEquals(9, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(more.isFinishing());
        // The result is handed back to MainActivity by hand, as the framework would on return, and
        // the pager must then move to page 4.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertEquals(4, pager(tab).getCurrentItem());
    }

    @Test
    public void emptyCategoryOffersCreatingAResumeToMembersOnly() {
        MainActivity main = launch(MainActivity.class, null);
        // Nothing was created in category 3, so its list shows the empty view with the create
        // button.
        final EasyRecyclerView list = list(pager(talent(main)), 3);
        waitFor(() -> texts(list).contains("还没有这样的人才，就是我了"));
        TextView create = (TextView) list.findViewById(R.id.tv_btn);
        create.performClick();
        assertEquals("此项功能需要登录才能使用哦", toast());
        // As a guest, the tap only shows a toast and starts nothing; after login the same button
        // opens AddResumeActivity.
        assertNull(next(main));
        login(VIEWER, "123456");
        create.performClick();
        assertEquals(AddResumeActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void guestAndMemberReadAResumeWithContactsLockedUntilDownloaded() {
        String id = "" + resume("平面模特", 1);
        TalentDetailsActivity guest = details(id);
        List<String> seen = texts(guest.getWindow().getDecorView());
        // 1浏览 shows that the guest's opening counted as a view; the member's later opening raises
        // it to 2浏览.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("李娜", "平面模特", "模特", "全职/兼职", "北京东城区", "1浏览", "0下载")));
        assertTrue(locked(guest));
        guest.findViewById(R.id.btn_send).performClick();
        assertEquals("请登录后再尝试", toast());
        login(VIEWER, "123456");
        TalentDetailsActivity member = details(id);
        seen = texts(member.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("李娜", "平面模特", "皆可", "2浏览")));
        assertTrue(locked(member));
    }

    @Test
    public void aResumeDeletedSinceTheListWasShownIsReportedToGuestAndMember() {
        // Id 999 is never created; it plays a résumé removed after listing, and the guest and the
        // member must both get the same toast.
        launch(TalentDetailsActivity.class, new Intent().putExtra("id", "999"));
        waitFor(() -> "简历不存在".equals(toast()));
        // The reset keeps the second wait from being satisfied by the first toast.
        ShadowToast.reset();
        login(VIEWER, "123456");
        launch(TalentDetailsActivity.class, new Intent().putExtra("id", "999"));
        waitFor(() -> "简历不存在".equals(toast()));
    }

    @Test
    public void photosOpenFullScreenOnTheTappedOne() throws Exception {
        // the owner puts up a résumé with a head photo and two photos, as the app uploads them
        login(OWNER, "123456");
        // The token stored by login authorises the direct multipart upload below.
        String token = PreferencesUtil.getString(app(), "AiGuiQuan", "token");
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String[] fields = {"name", "李娜", "sex", "0", "birthday", "1995-06-01", "provinceId", "2", "cityId", "201",
                "areaId", "20101", "resumeTitle", "平面模特", "occClass.occupationId", "1", "fullTime", "1", "phoneNumber", OWNER};
        for (int i = 0; i < fields.length; i += 2) form.addFormDataPart(fields[i], fields[i + 1]);
        // file1 is the head photo, and the two file2 parts form the gallery in the order green,
        // blue, so each colour identifies which image is shown.
        form.addFormDataPart("file1", "head.png", png(Color.RED));
        form.addFormDataPart("file2", "a.png", png(Color.GREEN));
        form.addFormDataPart("file2", "b.png", png(Color.BLUE));
        // Posts straight to the backend's addResume endpoint with the token as access_token;
        // closing the response releases the connection.
        new OkHttpClient().newCall(new Request.Builder().post(form.build()).url("http://127.0.0.1:" + backend.getPort()
                + "/v1/api/mobile/resume/addResume?access_token=" + token).build()).execute().close();
        MainActivity main = launch(MainActivity.class, null);
        final EasyRecyclerView all = list(pager(talent(main)), 0);
        waitFor(() -> adapter(all).getCount() > 0 && recycler(all).findViewHolderForAdapterPosition(0) != null);
        recycler(all).findViewHolderForAdapterPosition(0).itemView.performClick();
        final TalentDetailsActivity a = launch(TalentDetailsActivity.class, next(main));
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.recycleView);
        // The strip's second holder exists once both gallery photos are bound.
        waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        a.findViewById(R.id.img_bg).performClick();
        // The head photo opens alone as 1/1 and shows red.
        assertEquals(Color.RED, browse(next(a), "1/1"));
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_photo).performClick();
        // Tapping the second gallery photo opens at 2/2 and shows blue, so the browser starts on
        // the tapped photo rather than the first.
        assertEquals(Color.BLUE, browse(next(a), "2/2"));
    }

    @Test
    public void downloadWithQuotaUnlocksTheContactsOnTheNextOpening() {
        String id = "" + resume("平面模特", 1);
        login(VIEWER, "123456");
        // One download is granted, and the toast that follows reports 0 left.
        backend.grantDownloads(VIEWER, 1);
        TalentDetailsActivity first = details(id);
        first.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "下载成功，剩余下载次数0".equals(toast()));
        // a second download of it needs no quota: no purchase screen
        first.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "您已下载过该简历".equals(toast()));
        assertNull(next(first));
        // The repeated download took no quota; the backend still reports 0.
        assertEquals(0, backend.downloadQuota(VIEWER));
        // A fresh opening must show the contacts unlocked and one download counted.
        TalentDetailsActivity again = details(id);
        assertFalse(locked(again));
        assertTrue(texts(again.getWindow().getDecorView()).contains("1下载"));
        assertEquals(Arrays.asList(OWNER, "lina_wx", "10001", "lina@example.com"), Arrays.asList(
                text(again, R.id.tv_mobile), text(again, R.id.tv_wechat), text(again, R.id.tv_QQ), text(again, R.id.tv_email)));
    }

    @Test
    public void downloadWithoutQuotaLeadsToTheDownloadPackages() {
        String id = "" + resume("平面模特", 1);
        login(VIEWER, "123456");
        TalentDetailsActivity a = details(id);
        a.findViewById(R.id.btn_send).performClick();
        // No quota was granted, so the tap shows a toast and starts TopActivity.
        waitFor(() -> "下载次数不足，请购买下载套餐".equals(toast()));
        Intent buy = next(a);
        assertEquals(TopActivity.class.getName(), buy.getComponent().getClassName());
        final TopActivity top = launch(TopActivity.class, buy);
        // The package text appears only after the packages load from the backend.
        waitFor(() -> texts(top.getWindow().getDecorView()).contains("10次(体验价5.00元)"));
        assertTrue(texts(top.getWindow().getDecorView()).contains("下载")); // its title
        // Reopening proves the refused download left the contacts locked.
        assertTrue(locked(details(id)));
    }

    @Test
    public void cachedCategoriesGiveTheTabsWithoutAskingTheServer() {
        final MainActivity main = launch(MainActivity.class, null);
        // 首页 has stored the server's categories; the stored ones are what 人才 shows
        waitFor(() -> HomeTest.pager(main).getAdapter() != null);
        // Overwrites cached row 1 with a one-category JSON after 首页 stored its own, so the tabs
        // can only be 全部 plus 摄影 if they come from this cache.
        new AllTypeDao(main).update(new AllType(1, "{\"data\":[{\"occupationId\":7,\"typeName\":\"摄影\"}]}"));
        TalentFragment tab = talent(main);
        assertEquals(Arrays.asList("全部", "摄影"), texts(tab.getView().findViewById(R.id.layout_tab)));
    }

    @Test
    public void listFollowsTheChosenCity() {
        resume("北京模特", 1);
        resume("天津模特", 1, "provinceId", "3", "cityId", "301", "areaId", "30101");
        // cityid 3 is stored before launch, so the first load must return only the résumé posted
        // with provinceId 3.
        PreferencesUtil.putString(app(), "AiGuiQuan", "cityid", "3");
        final EasyRecyclerView all = list(pager(talent(launch(MainActivity.class, null))), 0);
        waitFor(() -> adapter(all).getCount() == 1 && texts(all).contains("天津模特"));
        // a city picked on 首页 reaches the list
        EventBus.getDefault().post(new MessageEvent("北京", 2));
        // After the event carrying 2, the list must reload and hold only the résumé that kept the
        // default location.
        waitFor(() -> adapter(all).getCount() == 1 && texts(all).contains("北京模特"));
    }

    @Test
    public void expiredSessionLogsInAgainForReadingAndDownloading() {
        String id = "" + resume("平面模特", 1);
        login(VIEWER, "123456");
        backend.grantDownloads(VIEWER, 1);
        // Replacing the stored token makes the session invalid. The app must still load the résumé
        // locked, and the download must still go through.
        PreferencesUtil.putString(app(), "AiGuiQuan", "token", "expired");
        TalentDetailsActivity a = details(id);
        assertTrue(locked(a));
        a.findViewById(R.id.btn_send).performClick();
        // The backend quota dropping to 0 is the sign that the download succeeded despite the
        // expired token.
        waitFor(() -> backend.downloadQuota(VIEWER) == 0);
        assertFalse(locked(details(id)));
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
