/*
 * Robolectric tests of launching the app and of the home, category and keyword lists, each of
 * which loads pages of ten rows from the stub server. A list pages on when the test scrolls to its
 * end: scrollHome does this for the home page's scroll view, and scrollToEnd for a ListView. When
 * no more rows exist a "没有更多数据了" toast appears. The stub server holds 13 cards by default, which
 * gives the counts of 10, then 13, then 20 once seven more are added. count, row and pick read
 * rows through the adapters, and pick taps through the region popup one level at a time.
 */
package com.zm.qianghongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zm.qianghongbao.activity.HomeActivity;
import com.zm.qianghongbao.activity.SeekActivity;
import com.zm.qianghongbao.activity.SousuoActivity;
import com.zm.qianghongbao.activity.Web2Activity;
import com.zm.qianghongbao.fragment.ShouyeFragment;
import com.zm.qianghongbao.tools.MyURL;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Start, the home list, its region, category results and keyword search. */
public class HomeTest extends AppTest {

    @Test
    public void startOpensHomeTab() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof ShouyeFragment);
        // The home tab's own button is disabled while the home tab is the one shown.
        assertFalse(home.findViewById(R.id.home_shou).isEnabled());
        assertEquals("全国", text(home, R.id.shouye_dingwei));
    }

    @Test
    public void homeListPagesOnScrollAndAdOpensItsPage() throws Exception {
        Activity home = launch();
        ListView list = home.findViewById(R.id.shouye_list);
        waitFor(() -> count(list) == 10);
        scrollHome(home);
        // With 13 cards, page two adds 3 rows: 10 + 3 = 13.
        waitFor(() -> count(list) == 13);
        assertEquals("王五英语培训 联系：13800000003 微信：ww_en 西湖区北山街道2号 收藏", row(list, 12));
        // Clearing toasts here means the next check sees only the toast from the third scroll.
        ShadowToast.reset();
        scrollHome(home);
        assertEquals("没有更多数据了", toast());

        View ad = home.findViewById(R.id.shouye_img1);
        // The ad may not be bound yet, so the click is repeated until a start is recorded.
        waitFor(() -> {
            ad.performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Activity web = next(home);
        assertTrue(web instanceof Web2Activity);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_web)).getLastLoadedUrl().endsWith("/app_zrq/page/ad1.html"));
    }

    @Test
    public void regionPickerReloadsHomeList() throws Exception {
        Activity home = launch();
        ListView list = home.findViewById(R.id.shouye_list);
        waitFor(() -> count(list) == 10);
        click(home, R.id.shouye_dingwei);
        pick("广东省", "深圳市", "南山区", "粤海街道");
        // Picking 粤海街道 reloads the list with only that area's two cards.
        waitFor(() -> count(list) == 2);
        assertEquals("粤海街道", text(home, R.id.shouye_dingwei));
        assertTrue(row(list, 0).startsWith("海鲜大排档") && row(list, 1).startsWith("南山咖啡馆"));
    }

    @Test
    public void categoryResultsPageAndSearchWithin() throws Exception {
        Activity home = launch();
        waitFor(() -> home.findViewById(R.id.view_grid) != null && ((ViewGroup) home.findViewById(R.id.view_grid)).getChildCount() > 0);
        ViewGroup grid = home.findViewById(R.id.view_grid);
        // The test clicks each tile in the grid whose texts include 餐饮.
        for (int i = 0; i < grid.getChildCount(); i++) if (texts(grid.getChildAt(i)).contains("餐饮")) grid.getChildAt(i).performClick();
        SousuoActivity s = next(home);
        ListView list = s.findViewById(R.id.ss_list);
        waitFor(() -> count(list) == 10);
        // 11 results exist, but the first page shows 10 rows.
        assertEquals("共搜索到11条数据", text(s, R.id.ss_result));
        String url = MyURL.YeMianChuShiHuaUrl;
        // Port 1 has nothing listening, so the next page load fails and shows the connection-error
        // toast. The URL is restored afterwards so that the retry can succeed.
        MyURL.YeMianChuShiHuaUrl = "http://127.0.0.1:1/app_zrq/init.act";
        scrollToEnd(list);
        waitFor(() -> "连接服务器异常".equals(toast()));
        MyURL.YeMianChuShiHuaUrl = url;
        // The test scrolls back up and then to the end again, so that the list stops at its last
        // row once more and asks for page two.
        list.smoothScrollBy(-100000, 100);
        scrollToEnd(list);
        waitFor(() -> count(list) == 11);

        type(s, R.id.ss_edit, "甜");
        click(s, R.id.ss_ss);
        waitFor(() -> text(s, R.id.ss_result).equals("共搜索到2条数据"));
        assertEquals(2, count(list));

        // The results screen is built directly from the same extras it reads, to check paging of
        // keyword results: 10 rows, then 11.
        SousuoActivity k = Robolectric.buildActivity(SousuoActivity.class, new Intent().putExtra("content", "美食").putExtra("title", "全国")).setup().get();
        ListView kl = k.findViewById(R.id.ss_list);
        waitFor(() -> count(kl) == 10);
        scrollToEnd(kl);
        waitFor(() -> count(kl) == 11);
    }

    @Test
    public void keywordSearchPagesAndRegionPicker() throws Exception {
        Activity home = launch();
        EditText box = home.findViewById(R.id.shouye_sousuo);
        box.setText("美食");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SeekActivity s = next(home);
        ListView list = s.findViewById(R.id.seek_list);
        waitFor(() -> count(list) == 10);
        assertEquals("共找到11条数据", text(s, R.id.seek_result));
        scrollToEnd(list);
        waitFor(() -> count(list) == 11);

        click(s, R.id.seek_dingwei);
        pick("浙江省");
        tap(R.id.dizhi2_ok);
        // Narrowing 美食 to 浙江省 reruns the search and leaves 3 results.
        waitFor(() -> text(s, R.id.seek_result).equals("共找到3条数据"));
        assertEquals("浙江省", text(s, R.id.seek_dingwei));

        SeekActivity k = Robolectric.buildActivity(SeekActivity.class, new Intent().putExtra("content", "粤菜").putExtra("title", "全国")).setup().get();
        ListView kl = k.findViewById(R.id.seek_list);
        // 粤菜 matches one card, and a new search for 美食 on the same screen replaces the results
        // with 10 and then pages to 11.
        waitFor(() -> count(kl) == 1);
        ((EditText) k.findViewById(R.id.seek_sousuo)).setText("美食");
        ((EditText) k.findViewById(R.id.seek_sousuo)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(kl) == 10);
        scrollToEnd(kl);
        waitFor(() -> count(kl) == 11);
    }

    @Test
    public void homeListOfTwentyHasTwoPages() throws Exception {
        // Seven cards with ids 300 to 306 are added, sharing card 101's image, so the 13 default
        // cards become 20, exactly two full pages.
        for (int i = 0; i < 7; i++) {
            StubServer.Card c = new StubServer.Card();
            c.id = "30" + i;
            c.uid = "1";
            c.name = c.contact = c.weixin = c.address = "店" + i;
            c.img = server.cards.get("101").img;
            server.cards.put(c.id, c);
        }
        Activity home = launch();
        ListView list = home.findViewById(R.id.shouye_list);
        waitFor(() -> count(list) == 10);
        ShadowToast.reset();
        scrollHome(home);
        waitFor(() -> count(list) == 20);
        // A full second page brings no toast; only the third scroll finds no more data.
        assertNull(toast());
        scrollHome(home);
        assertEquals("没有更多数据了", toast());
    }

    /** A page the server has no cards for at that moment is asked for again on a later scroll. */
    @Test
    public void homePageNotServedIsAskedForAgain() throws Exception {
        Activity home = launch();
        ListView list = home.findViewById(R.id.shouye_list);
        waitFor(() -> count(list) == 10);
        Map<String, StubServer.Card> cards;
        // The lock is on the server because its request threads read the cards. A LinkedHashMap
        // copy keeps their order so they can be put back unchanged.
        synchronized (server) {
            cards = new LinkedHashMap<>(server.cards);
            server.cards.clear();
        }
        scrollHome(home);
        // The empty page's reply is let through before the cards return.
        settle();
        synchronized (server) {
            server.cards.putAll(cards);
        }
        // The scrolling repeats until a later request is served the restored cards and the list
        // reaches 13.
        waitFor(() -> {
            scrollHome(home);
            return count(list) == 13;
        });
    }

    static int count(ListView l) {
        // -1 when no adapter is set yet, so any count wait simply fails until data arrives.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    /** The shown texts of the list's row i. */
    static String row(ListView l, int i) {
        // Passing a null convertView makes the adapter build a fresh row for index i.
        return String.join(" ", texts(l.getAdapter().getView(i, null, l)));
    }

    /** Taps the named places, one level after another, in the region picker shown last. */
    static void pick(String... names) {
        ListView l = popup().findViewById(R.id.dizhi2_list);
        for (String n : names) {
            // A one-element array lets the lambda store the index it found.
            int[] at = {-1};
            waitFor(() -> {
                // The loop searches backwards from the last row for exact text. waitFor repeats it
                // until this level's list has loaded.
                for (at[0] = count(l) - 1; at[0] >= 0 && !row(l, at[0]).equals(n); at[0]--) ;
                return at[0] >= 0;
            });
            // Position and id are both the row index, and the view is null.
            l.performItemClick(null, at[0], at[0]);
        }
    }

    /** Scrolls the home page to its bottom and moves a finger there, as ShouyeFragment's handler expects. */
    private static void scrollHome(Activity home) {
        later(1);
        ScrollView s = home.findViewById(R.id.home_scroll);
        // This is the bottom offset, the content height minus the viewport height; for example,
        // 3000 − 800 = 2200.
        s.scrollTo(0, s.getChildAt(0).getMeasuredHeight() - s.getHeight());
        // A move event at the origin is enough to fire the handler after the scroll.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    /** Flings the list to its last row; it reports the idle state when it stops there. */
    private static void scrollToEnd(ListView l) {
        later(1);
        // The list is flung 100000 px over 100 ms, far past any list end, with a time step before
        // and after so the fling can start and settle.
        l.smoothScrollBy(100000, 100);
        later(1);
    }
}
