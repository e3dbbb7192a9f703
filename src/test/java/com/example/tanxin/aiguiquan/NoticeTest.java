/*
 * Drives the home notice flows under Robolectric: each test seeds the shared backend with notices
 * or résumés from one publisher, opens MainActivity, then follows each intent a screen starts by
 * launching the next activity itself. Controllers created through open are kept in opened, and
 * closeActivities destroys them after idling the main looper. Screens load asynchronously, so
 * checks go through waitFor, mostly via shows, tap and provinces, which wait until the expected
 * rows appear. The chosen province lives in PreferencesUtil's "AiGuiQuan" store under cityname and
 * cityid, written by storeCity or by a pick on the city screen and read back by pref.
 */
package com.example.tanxin.aiguiquan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.ui.my.setting.FeedbackActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.CityCheckActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.MoreActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.NoticeDetailsActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.SearchActivity;
import com.example.tanxin.aiguiquan.ui.notice.activity.SendResumeActivity;
import com.example.tanxin.aiguiquan.ui.notice.fragment.SearchNaticeFragment;
import com.example.tanxin.aiguiquan.ui.talent.fragment.TalentFragment;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** 首页's jobs: pick a province, jump to a category, search, read a notice. */
public class NoticeTest extends AppTestBase {

    /**
     * Account that posts every seeded notice and résumé; members later see this number as the
     * notice's mobile contact.
     */
    private static final String PUBLISHER = "13800000001";
    /**
     * Controllers in the order open created them; closeActivities walks the list backwards, so a
     * screen is torn down before the one that started it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Ends the activities (they register with the one EventBus); idles first, see click. */
    @After
    public void closeActivities() {
        shadowOf(getMainLooper()).idle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** A click, then the looper's queue: ButterKnife takes no click until a task the last one posted has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds and sets up the activity with the given intent (null for none) and records its
     * controller so it is destroyed after the test.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the next activity started, which must be of the type. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the oldest intent the activity started; if it started none, intent is null and the
        // check below throws instead of asserting.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Pairs alternating keys and values, e.g. form("a", "1", "b", "2") gives {a=1, b=2}; a
     * repeated key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            form.put(kv[i], kv[i + 1]);
        }
        return form;
    }

    /**
     * Registers the publisher with password 123456, posts a notice and returns the backend's id
     * for it; extra pairs are put in first, so title and province override any extra with the same
     * key.
     */
    private int notice(String title, int province, String... extra) {
        backend.addMember(PUBLISHER, null, "123456");
        Map<String, String> form = form(extra);
        // The province goes as text, e.g. 10 becomes "10".
        form.putAll(form("notificationTitle", title, "provinceId", "" + province));
        return backend.addNotice(PUBLISHER, form);
    }

    /**
     * Posts a résumé by the publisher, named 小王; it does not register the account, and each test
     * here posts a notice, which does, before its first résumé.
     */
    private void resume(String title, int province) {
        backend.addResume(PUBLISHER, form("resumeTitle", title, "name", "小王", "provinceId", "" + province));
    }

    /**
     * Lets a test start with a province already chosen, e.g. ("北京", "2"), in the same keys a pick
     * on the city screen writes.
     */
    private static void storeCity(String name, String id) {
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "AiGuiQuan", "cityname", name);
        PreferencesUtil.putString(RuntimeEnvironment.getApplication(), "AiGuiQuan", "cityid", id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        return PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "AiGuiQuan", key);
    }

    /**
     * Returns the first child whose texts include the string as a whole element, or null if none
     * does; only children currently attached to the list are checked.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Waits until a matching row is attached, then looks it up again and clicks that row.
     */
    private static void tap(final ViewGroup list, final String text) {
        waitFor(() -> row(list, text) != null);
        row(list, text).performClick();
    }

    /**
     * Opens MainActivity without an intent and waits for the home pager's adapter, which the home
     * lists are read through.
     */
    private MainActivity launcher() {
        final MainActivity main = open(MainActivity.class, null);
        waitFor(() -> HomeTest.pager(main).getAdapter() != null);
        return main;
    }

    /**
     * Waits for the progress view to be GONE, i.e. for provinces to load, then takes
     * indexableLayout's first child as the province RecyclerView.
     */
    private static RecyclerView provinces(CityCheckActivity city) {
        waitFor(() -> city.findViewById(R.id.progress).getVisibility() == View.GONE);
        return (RecyclerView) ((ViewGroup) city.findViewById(R.id.indexableLayout)).getChildAt(0);
    }

    @Test
    public void pickingAProvinceSavesItAndReloadsHomeForIt() {
        notice("北京通告", 2);
        notice("上海通告", 10);
        MainActivity main = launcher();
        final EasyRecyclerView list = HomeTest.list(HomeTest.pager(main), 0);
        // With no stored province both notices are listed, the later post first.
        shows(list, "上海通告", "北京通告");
        click(main.findViewById(R.id.tv_city));
        CityCheckActivity city = follow(main, CityCheckActivity.class);
        // The pick stores id 10 for 上海, so only the notice posted with province 10 stays on home.
        tap(provinces(city), "上海");
        assertTrue(city.isFinishing());
        assertEquals("上海", pref("cityname"));
        assertEquals("10", pref("cityid"));
        // The list read before the pick updates in place; no new MainActivity is opened.
        shows(list, "上海通告");
        assertEquals("上海", text(main, R.id.tv_city));
    }

    @Test
    public void storedProvinceFiltersHomeIsCurrentAndHotNationwideClearsIt() {
        notice("北京通告", 2);
        notice("上海通告", 10);
        storeCity("北京", "2");
        MainActivity main = launcher();
        final EasyRecyclerView list = HomeTest.list(HomeTest.pager(main), 0);
        shows(list, "北京通告");
        click(main.findViewById(R.id.tv_city));
        CityCheckActivity city = follow(main, CityCheckActivity.class);
        final RecyclerView provinces = provinces(city);
        waitFor(() -> texts(provinces).size() >= 6);
        // The first six rows are a 当前 header with the stored province, a 热门 header, then 全国 and
        // the hot provinces.
        assertEquals(Arrays.asList("当前", "北京", "热门", "全国", "北京", "上海"), texts(provinces).subList(0, 6));
        tap(provinces, "全国");
        // 全国 is stored as id 0, and the home list goes back to every notice.
        assertEquals("0", pref("cityid"));
        shows(list, "上海通告", "北京通告");
    }

    @Test
    public void typedNameOrPinyinNarrowsProvincesAndAResultPicksForSearch() {
        notice("北京通告", 2);
        notice("新疆通告", 32);
        MainActivity main = launcher();
        click(main.findViewById(R.id.lay_search));
        SearchActivity search = follow(main, SearchActivity.class);
        click(search.findViewById(R.id.tv_city));
        CityCheckActivity city = follow(search, CityCheckActivity.class);
        SearchView searchView = (SearchView) city.findViewById(R.id.searchview);
        final Fragment found = city.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        final RecyclerView results = (RecyclerView) found.getView().findViewById(R.id.recycle);
        // typed before the list may have been indexed
        searchView.setQuery("jiang", false);
        // The pinyin query also matches 新疆, whose name has no 江, and results keep the list's
        // order.
        waitFor(() -> texts(results).equals(Arrays.asList("黑龙江", "江苏", "浙江", "江西", "新疆")));
        assertFalse(found.isHidden());
        // A Chinese query matches by name, so 新疆 drops out.
        searchView.setQuery("江", false);
        waitFor(() -> texts(results).equals(Arrays.asList("黑龙江", "江苏", "浙江", "江西")));
        // When nothing matches, the result fragment shows its no-result view.
        searchView.setQuery("xyz", false);
        waitFor(() -> found.getView().findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
        // back first closes the search
        city.onBackPressed();
        waitFor(found::isHidden);
        assertEquals("", searchView.getQuery().toString());
        assertFalse(city.isFinishing());
        // Back cleared the query and hid the results; typing again shows them once more.
        searchView.setQuery("xinj", false);
        // Picking a result finishes the city screen, stores the choice and writes its name into
        // the search screen's label.
        tap(results, "新疆");
        assertTrue(city.isFinishing());
        assertEquals("32", pref("cityid"));
        assertEquals("新疆", text(search, R.id.tv_city));
        // an empty keyword searches the picked province only
        click(search.findViewById(R.id.img_search));
        EasyRecyclerView notices = searchList(search, 0);
        shows(notices, "新疆通告");
    }

    @Test
    public void homeGridOpensTheChosenTab() {
        MainActivity main = launcher();
        ViewPager pager = HomeTest.pager(main);
        // The tab that is current when the grid opens is the cell shown selected in it.
        pager.setCurrentItem(2);
        click(main.findViewById(R.id.lay_more));
        // MoreActivity is started for a result, so the test opens it from the recorded intent and
        // hands its result back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        MoreActivity more = open(MoreActivity.class, request.intent);
        final RecyclerView grid = (RecyclerView) more.findViewById(R.id.recycle);
        // The grid has nine cells, the first reading 全部.
        waitFor(() -> grid.getChildCount() == 9);
        assertEquals("全部", texts(grid).get(0));
        assertTrue(grid.getChildAt(2).findViewById(R.id.tv_type).isSelected());
        assertFalse(grid.getChildAt(0).findViewById(R.id.tv_type).isSelected());
        // Clicking cell 5 returns RESULT_OK and moves the pager to item 5, so a cell's index is
        // its tab's index.
        grid.getChildAt(5).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertEquals(5, pager.getCurrentItem());
    }

    @Test
    public void talentGridBackKeepsTheTabAndFeedbackLinkOpensFeedback() {
        MainActivity main = launcher();
        click(main.findViewById(R.id.tab_talent));
        // After the talent tab's click, the second fragment must be the TalentFragment.
        Fragment talent = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(talent instanceof TalentFragment);
        final ViewPager pager = (ViewPager) talent.getView().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        click(talent.getView().findViewById(R.id.tv_more_classify));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        MoreActivity more = open(MoreActivity.class, request.intent);
        click(more.findViewById(R.id.img_back));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(more).getResultCode());
        // A cancelled grid gives no intent, and the talent pager stays on item 0.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, pager.getCurrentItem());

        click(talent.getView().findViewById(R.id.tv_more_classify));
        request = shadowOf(main).getNextStartedActivityForResult();
        more = open(MoreActivity.class, request.intent);
        // The feedback link starts FeedbackActivity but leaves the grid open, so a cell can still
        // be picked afterwards.
        click(more.findViewById(R.id.tv_feedback));
        follow(more, FeedbackActivity.class);
        final RecyclerView grid = (RecyclerView) more.findViewById(R.id.recycle);
        waitFor(() -> grid.getChildCount() == 9);
        // Cell 4 moves the talent pager to item 4, the same index rule as on home.
        grid.getChildAt(4).performClick();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertEquals(4, pager.getCurrentItem());
    }

    /** The list of the search screen's tab: 0 notices, 1 résumés. */
    private static EasyRecyclerView searchList(SearchActivity search, int tab) {
        Fragment page = search.getSupportFragmentManager().getFragments().get(tab);
        // Checks the tab order: index 0 must be a SearchNaticeFragment and index 1 must not.
        assertTrue(page instanceof SearchNaticeFragment == (tab == 0));
        return (EasyRecyclerView) page.getView().findViewById(R.id.recycleView);
    }

    /** The title of each row shown. */
    private static List<String> titlesIn(EasyRecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getRecyclerView().getChildCount(); i++) {
            // Rows without this view are skipped; résumé rows in the search tab must carry the
            // same id, since shows is used on them too.
            View title = list.getRecyclerView().getChildAt(i).findViewById(R.id.tv_notificationTitle);
            if (title != null) {
                out.add(((TextView) title).getText().toString());
            }
        }
        return out;
    }

    /** Waits until the list shows just these titles. */
    private static void shows(EasyRecyclerView list, String... titles) {
        // Order matters and any extra row fails, e.g. shows(list) with no titles waits for an
        // empty list.
        waitFor(() -> titlesIn(list).equals(Arrays.asList(titles)));
    }

    @Test
    public void keywordFindsMatchingNoticesAndResumesOfTheProvinceOnly() {
        notice("模特招募", 2);
        notice("模特外拍", 10);
        notice("厨师招聘", 2);
        resume("平面模特", 2);
        resume("模特新人", 10);
        resume("厨师", 2);
        storeCity("北京", "2");
        MainActivity main = launcher();
        click(main.findViewById(R.id.lay_search));
        SearchActivity search = follow(main, SearchActivity.class);
        assertEquals("北京", text(search, R.id.tv_city));
        EasyRecyclerView notices = searchList(search, 0);
        EasyRecyclerView talents = searchList(search, 1);
        // Before any search the notice list is hidden.
        assertEquals(View.GONE, notices.getVisibility());
        ((TextView) search.findViewById(R.id.ed_seach)).setText("模特");
        click(search.findViewById(R.id.img_search));
        // Only the province-2 notice containing 模特 is listed; 模特外拍 was posted in province 10 and
        // 厨师招聘 does not match.
        shows(notices, "模特招募");
        // The résumé list stays hidden because the search ran for the notice tab only.
        assertEquals(View.GONE, talents.getVisibility());

        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1);
        // img_search searches the current tab, so tab 1 needs its own click after the pager moves.
        click(search.findViewById(R.id.img_search));
        shows(talents, "平面模特");

        ((TextView) search.findViewById(R.id.ed_seach)).setText("无此词");
        click(search.findViewById(R.id.img_search));
        // An unmatched keyword shows the empty background, and the adapter holds no items.
        waitFor(talents.findViewById(R.id.img_bg)::isShown);
        assertEquals(0, HomeTest.adapter(talents).getCount());
    }

    @Test
    public void searchingAgainFindsWhatWasPostedSince() throws Exception {
        notice("模特招募", 2);
        resume("平面模特", 2);
        MainActivity main = launcher();
        click(main.findViewById(R.id.lay_search));
        SearchActivity search = follow(main, SearchActivity.class);
        EasyRecyclerView notices = searchList(search, 0);
        EasyRecyclerView talents = searchList(search, 1);
        ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
        ((TextView) search.findViewById(R.id.ed_seach)).setText("模特");
        click(search.findViewById(R.id.img_search));
        shows(notices, "模特招募");
        pager.setCurrentItem(1);
        click(search.findViewById(R.id.img_search));
        shows(talents, "平面模特");

        Thread.sleep(1000); // posted in a later second than the first search
        notice("模特外拍", 2);
        resume("模特新人", 2);
        // A repeated search picks up the new posts, and the later post is listed first in both
        // tabs.
        click(search.findViewById(R.id.img_search));
        shows(talents, "模特新人", "平面模特");
        pager.setCurrentItem(0);
        click(search.findViewById(R.id.img_search));
        shows(notices, "模特外拍", "模特招募");
    }

    /**
     * Reads mobile, WeChat, QQ and email in that order, the order the details test compares
     * against.
     */
    private static List<String> contacts(Activity details) {
        List<String> out = new ArrayList<>();
        for (int view : new int[]{R.id.tv_mobile, R.id.tv_wechat, R.id.tv_QQ, R.id.tv_email}) {
            out.add(text(details, view));
        }
        return out;
    }

    @Test
    public void guestSeesLoginToSeeAndMemberSeesContactsAndMayApply() {
        // The extra contact fields are posted with the notice so the details screen has them to
        // hide or show.
        int id = notice("招平面模特", 2, "wechat", "wx_abc", "qq", "10001", "email", "a@b.cn");
        MainActivity main = launcher();
        final EasyRecyclerView list = HomeTest.list(HomeTest.pager(main), 0);
        tap(list.getRecyclerView(), "招平面模特");
        Intent details = shadowOf(main).getNextStartedActivity();
        // The notice id travels as a string extra named id.
        assertEquals("" + id, details.getStringExtra("id"));

        final NoticeDetailsActivity guest = open(NoticeDetailsActivity.class, details);
        waitFor(() -> "招平面模特".equals(text(guest, R.id.tv_title)));
        assertEquals(Collections.nCopies(4, "登录后可见"), contacts(guest));
        // Each open of the details counts one view: 1浏览 for the guest, 2浏览 later for the member.
        assertEquals("1浏览", text(guest, R.id.tv_browse));
        click(guest.findViewById(R.id.btn_send));
        // A guest's apply click only toasts and starts no screen.
        assertEquals("请登录后再尝试", toast());
        assertNull(shadowOf(guest).getNextStartedActivity());

        // A second account, not the publisher, sees the publisher's number as the mobile contact.
        login("13900000002", "123456");
        final NoticeDetailsActivity member = open(NoticeDetailsActivity.class, details);
        waitFor(() -> "2浏览".equals(text(member, R.id.tv_browse)));
        assertEquals(Arrays.asList(PUBLISHER, "wx_abc", "10001", "a@b.cn"), contacts(member));
        click(member.findViewById(R.id.btn_send));
        Intent send = shadowOf(member).getNextStartedActivity();
        assertEquals(SendResumeActivity.class.getName(), send.getComponent().getClassName());
        // The apply screen gets the notice id as a string extra named notificationId.
        assertEquals("" + id, send.getStringExtra("notificationId"));
    }
}
