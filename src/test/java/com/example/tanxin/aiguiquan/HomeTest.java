/*
 * Tests the launcher's home pager against the backend that AppTestBase starts. notices() seeds a
 * member and that member's notices in one category. pager() and list() reach one category page's
 * list through the pager's state adapter, and each test polls the main looper until the list
 * reaches the expected state. The tests cover tab titles served by the backend, paging by ten with
 * load-more, the empty view, and a refresh that succeeds and then one that fails to connect.
 */
package com.example.tanxin.aiguiquan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 首页 on the launcher: category tabs and each category's notices. */
public class HomeTest extends AppTestBase {

    /**
     * Adds the member 13800000001 and posts count notices in category occupationId, titled
     * 通告<id>-<i>; notices(1, 12) gives 通告1-0 through 通告1-11, which the paging test checks by
     * prefix.
     */
    private void notices(int occupationId, int count) {
        backend.addMember("13800000001", null, "123456");
        for (int i = 0; i < count; i++) {
            Map<String, String> form = new HashMap<>();
            form.put("notificationTitle", "通告" + occupationId + "-" + i);
            form.put("occClass.occupationId", "" + occupationId);
            backend.addNotice("13800000001", form);
        }
    }

    static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    static EasyRecyclerView list(ViewPager pager, int position) {
        // The position is selected first; instantiateItem then returns the fragment the state
        // adapter holds for it, creating one if there is none. Its view must already exist, so
        // call this only after the pager's adapter is set and the looper has run.
        pager.setCurrentItem(position);
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        return (EasyRecyclerView) page.getView().findViewById(R.id.recycleView);
    }

    static RecyclerView recycler(EasyRecyclerView list) {
        return list.getRecyclerView();
    }

    static RecyclerArrayAdapter<?> adapter(EasyRecyclerView list) {
        // Cast to the library's array adapter so tests can read getCount and getAllData, which
        // hold the data rows and not the footer.
        return (RecyclerArrayAdapter<?>) list.getRecyclerView().getAdapter();
    }

    @Test
    public void launcherOpensOnHomeWithServerCategoriesAsTabs() {
        final MainActivity activity = launch(MainActivity.class, null);
        // The tests take the pager adapter being set as the sign that the categories have arrived
        // and the tabs are built.
        waitFor(() -> pager(activity).getAdapter() != null);
        List<String> tabs = texts(activity.findViewById(R.id.layout_tab));
        assertEquals("全部", tabs.get(0));
        assertEquals("模特", tabs.get(1));
        // 全部 comes first, then the backend's categories starting with 模特, nine texts in all.
        assertEquals(9, tabs.size());
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("首页", "人才", "我的")));
    }

    @Test
    public void tabListsItsCategoryAndLoadsTheNextPage() {
        notices(1, 12);
        notices(2, 1);
        final MainActivity activity = launch(MainActivity.class, null);
        waitFor(() -> pager(activity).getAdapter() != null);
        final EasyRecyclerView list = list(pager(activity), 1);
        // a page holds 10: the other two come through load-more once the footer shows
        waitFor(() -> adapter(list).getCount() >= 10);
        // Bringing row 10 on screen shows the footer, which asks for the second page: 10 + 2 = 12.
        recycler(list).scrollToPosition(10);
        waitFor(() -> adapter(list).getCount() == 12);
        // Category 2 also has a notice, so every row having the 通告1- prefix shows the page lists
        // only its own category.
        for (Object row : adapter(list).getAllData()) {
            assertTrue(((com.example.tanxin.aiguiquan.model.HomeListModel.DataBean.NotificationInfoBean) row)
                    .getNotificationTitle().startsWith("通告1-"));
        }
    }

    @Test
    public void categoryWithNoNoticesShowsTheEmptyView() {
        notices(1, 2);
        final MainActivity activity = launch(MainActivity.class, null);
        waitFor(() -> pager(activity).getAdapter() != null);
        // Only category 1 was seeded, so the page at position 3 gets no rows and shows the empty
        // view's text instead.
        final EasyRecyclerView list = list(pager(activity), 3);
        waitFor(() -> texts(list).contains("还没有通告，我来发一条"));
        assertEquals(0, adapter(list).getCount());
    }

    @Test
    public void refreshShowsNoticesPostedSinceAndAFailedOneOffersARetry() throws Exception {
        notices(1, 3);
        final MainActivity activity = launch(MainActivity.class, null);
        waitFor(() -> pager(activity).getAdapter() != null);
        final EasyRecyclerView list = list(pager(activity), 1);
        waitFor(() -> adapter(list).getCount() == 3);
        Thread.sleep(1000); // posted in a later second than the first page was asked for
        Map<String, String> form = new HashMap<>();
        form.put("notificationTitle", "新通告");
        form.put("occClass.occupationId", "1");
        backend.addNotice("13800000001", form);
        pull(list);
        waitFor(() -> adapter(list).getCount() == 4);

        // Later requests go to port 1 and fail to connect; the failed refresh must stop the
        // spinner and put the retry text in the footer.
        network(false);
        pull(list);
        waitFor(() -> footer(list).contains("加载失败，点击重试"));
        assertFalse(refreshing(list));
    }
}
