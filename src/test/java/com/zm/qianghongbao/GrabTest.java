/*
 * Robolectric tests that drive the red-packet screens against the stub server and check the money
 * and lists it records. The card and packet helpers log in, or with a null phone only launch, then
 * tap a list row and return the screen that row opened. Grabbing from a card or group packet goes
 * through grab, while a private packet shows its popup without it. Assertions read the server's
 * grabs, users and packets, along with the app's static App and MyData fields. Balances add up
 * across one test's steps.
 */
package com.zm.qianghongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zm.qianghongbao.tools.App;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Grabbing packets, favourites, a card's pages and the ranking. */
public class GrabTest extends PacketTest {
    /** Opens the card's row of the home list of the phone's account; waits for the card's details. */
    private static Activity card(String phone, String name) throws Exception {
        Activity home = phone == null ? launch() : login(phone, "123456");
        row(home.findViewById(R.id.shouye_list), name).performClick();
        Activity h = opened(home);
        waitFor(() -> text(h, R.id.rank_title).equals(name));
        return h;
    }

    /** Waits out the 15 s countdown and grabs. */
    private static void grab(Activity h) {
        // Until the countdown ends the grab button has no click listener, so an early tap could
        // not grab.
        assertFalse(h.findViewById(R.id.hongbao_qiang).hasOnClickListeners());
        later(16);
        click(h, R.id.hongbao_qiang);
    }

    /** Tab 2 of the phone's account, group list or (sifa) private list; opens the packet's row. */
    private static Activity packet(String phone, boolean sifa, String liuyan) throws Exception {
        Activity home = login(phone, "123456");
        click(home, R.id.home_qiang);
        ListView list = home.findViewById(R.id.qiang_list);
        waitFor(() -> list.getAdapter() != null);
        if (sifa) click(home, R.id.qiang_sifa);
        row(list, liuyan).performClick();
        return opened(home);
    }

    @Test
    public void grabCardPacketAndEmptyPacket() throws Exception {
        Activity h = card("13800000002", "张三私房菜");
        assertEquals("超级名片", text(h, R.id.hongbao_title));
        grab(h);
        // The test waits for the server's grab list to reach two entries and reads the second one,
        // at index 1, as this grab's record.
        waitFor(() -> server.grabs.size() == 2);
        StubServer.Grab g = server.grabs.get(1);
        waitFor(() -> showing("¥" + g.money.toPlainString()));
        assertEquals("201", g.packetId);
        // The amount is picked by the server, so the expected balance is built from the recorded
        // grab. If it recorded 1.50, the balance must read "21.50".
        assertEquals(new BigDecimal("20.00").add(g.money).toPlainString(), balance("13800000002"));

        // MyData.init runs between the two accounts, before the second login.
        MyData.init();
        grab(card("13800000011", "海鲜大排档"));
        waitFor(() -> showing("手慢了，红包派完了"));
        // Grabbing from an empty packet adds no record, so the count stays at two.
        assertEquals(2, server.grabs.size());
    }

    @Test
    public void grabGroupPacket() throws Exception {
        Activity h = packet("13800000002", false, "老广早茶请您喝早茶");
        waitFor(() -> text(h, R.id.hongbao_gongxi).equals("老广早茶请您喝早茶"));
        grab(h);
        waitFor(() -> showing("¥3.00"));
        // The group packet's 3.00 added to the 20.00 balance gives 23.00.
        assertEquals("23.00", balance("13800000002"));
    }

    @Test
    public void grabPrivatePacket() throws Exception {
        // A private packet's row opens straight to its popup, so no grab call is needed.
        packet("13800000002", true, "生日快乐");
        waitFor(() -> showing("¥8.88"));
        assertTrue(showing("生日快乐"));
        // 20.00 plus the private packet's 8.88 gives 28.88.
        assertEquals("28.88", balance("13800000002"));
    }

    /** The packet's voice plays in the popup; its player is released when the screen is destroyed. */
    @Test
    public void voiceOfGrabbedPacketIsReleasedWithItsScreen() throws Exception {
        server.packets.get("204").yuyin = "/app_zrq/files/v.amr";
        // Robolectric's media player only prepares sources it has info for, so the voice URL is
        // registered as the stub server's address plus the packet's path.
        DataSource voice = DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/app_zrq/files/v.amr");
        // The info gives a duration of 3000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(voice, new ShadowMediaPlayer.MediaInfo(3000, 0));
        MyActivity h = (MyActivity) packet("13800000002", true, "生日快乐");
        waitFor(() -> showing("¥8.88"));
        // The player is read before destroy, because the state is checked afterwards on that same
        // object.
        MediaPlayer player = h.mediaPlayer;
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(h);
        // END is the shadow's state once the player has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void shareGrabToWeChat() throws Exception {
        packet("13800000002", true, "生日快乐");
        waitFor(() -> showing("¥8.88"));
        tap(R.id.pop_fenxiang);
        assertEquals(2, App.WXPAY_BACK);
    }

    @Test
    public void favouriteCard() throws Exception {
        Activity home = login("13800000002", "123456");
        // The first favourite is set from the star in the home row, and the second from the card's
        // detail screen.
        row(home.findViewById(R.id.shouye_list), "老广早茶").findViewById(R.id.item_shouye_shoucang).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        row(home.findViewById(R.id.shouye_list), "张三私房菜").performClick();
        Activity h = opened(home);
        waitFor(() -> text(h, R.id.rank_title).equals("张三私房菜"));
        click(h, R.id.hongbao_shoucang);
        waitFor(() -> server.users.get("13800000002").favourites.size() == 2);
        // The string comparison checks both the ids and the order in which they were added.
        assertEquals("[103, 101]", server.users.get("13800000002").favourites.toString());
    }

    @Test
    public void aboutPageDetailPageAndZoom() throws Exception {
        // With a null phone the card helper launches without logging in.
        Activity h = card(null, "张三私房菜");
        click(h, R.id.hongbao_guanyu);
        Activity g = opened(h);
        waitFor(() -> text(g, R.id.guanyu_content).equals("张三私房菜创办于2010年，专注粤菜。"));
        assertEquals("关于我们", text(g, R.id.guanyu_title));
        // The tap goes to the card screen h, not to the about screen g built from it.
        click(h, R.id.hongbao_shenru);
        WebView web = opened(h).findViewById(R.id.web_web);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:" + server.port() + "/app_zrq/page/shop1.html", shadowOf(web).getLastLoadedUrl());

        // Tapping the image hides it and shows the zoom view, and a tap on the zoom view swaps
        // them back.
        click(h, R.id.rank_img);
        assertEquals(View.VISIBLE, h.findViewById(R.id.photoview2).getVisibility());
        assertEquals(View.INVISIBLE, h.findViewById(R.id.rank_img).getVisibility());
        click(h, R.id.photoview2);
        // The swap back is only checked after one more time step.
        later(1);
        assertEquals(View.INVISIBLE, h.findViewById(R.id.photoview2).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.rank_img).getVisibility());
    }

    @Test
    public void ranking() throws Exception {
        Activity home = login("13800000002", "123456");
        click(home, R.id.home_qiang);
        click(home, R.id.qiang_bang);
        ListView list = opened(home).findViewById(R.id.paihang_list);
        assertEquals("[第1名 138****0002共抢红包, ¥2.00元]", texts(row(list, "¥2.00元")).toString());
    }
}
