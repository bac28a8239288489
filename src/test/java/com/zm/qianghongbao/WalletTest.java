/*
 * Checks the wallet pages, withdrawals and packet records by seeding the shared stub server,
 * walking the screens with MineBase's helpers, and asserting both what is shown and what the
 * server recorded. The private helpers at the end make up the withdrawal flow: method picks the
 * channel, fill types the form and confirms with the pay password, and withdraw or failed then
 * waits for the success or error toast. Replies arrive on other threads, so every read of a
 * fetched value goes through waitFor.
 */
package com.zm.qianghongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.zm.qianghongbao.fragment.FahongbaoFragment;
import com.zm.qianghongbao.tools.MyURL;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Balance, details, withdraw, help texts, records and the withdraw form's checks. */
public class WalletTest extends MineBase {

    @Test
    public void balanceRefreshesOnResumeAndSendOpensTab3() throws Exception {
        Activity home = mine(ZS);
        Activity yue = open(home, R.id.wode_qianbao);
        waitFor(() -> text(yue, R.id.ye_yue).equals("500.00元"));
        // The page fetches the balance again on resume, so a change on the server shows without
        // reopening the page.
        server.users.get(ZS).money = new BigDecimal("432.10");
        resume(yue);
        waitFor(() -> text(yue, R.id.ye_yue).equals("432.10元"));
        // The send button finishes the wallet page; home switches to the send tab only once it is
        // resumed.
        click(yue, R.id.ye_fahongbao);
        assertTrue(yue.isFinishing());
        resume(home);
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof FahongbaoFragment);
    }

    @Test
    public void balanceDetailsListTheWalletRecords() throws Exception {
        StubServer.Entry e = new StubServer.Entry();
        e.id = "900";
        e.uid = "1";
        e.type = "抢红包";
        e.code = "+";
        e.stime = "2024-06-05 10:00:00";
        e.money = new BigDecimal("5.00");
        // Added before the details page opens, so the page's first fetch includes it; the row
        // joins code and money as +5.00元.
        server.wallet.add(e);
        Activity details = open(open(mine(ZS), R.id.wode_qianbao), R.id.ye_mingxi);
        ListView list = details.findViewById(R.id.mingxi_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("抢红包", "2024-06-05 10:00:00", "+5.00元"), row(list, 0));
    }

    @Test
    public void withdrawToBankCardAlipayAndWechat() throws Exception {
        Activity yue = open(mine(ZS), R.id.wode_qianbao);
        Activity t = open(yue, R.id.ye_tixian);
        click(t, R.id.tixian_type);
        waitFor(() -> pop(R.id.ktype_grid) != null);
        GridView banks = (GridView) pop(R.id.ktype_grid);
        // Picks the second bank in the grid, which sets the type field to 中国建设银行.
        banks.getAdapter().getView(1, null, banks).performClick();
        assertEquals("中国建设银行", text(t, R.id.tixian_type));
        // A bank withdrawal takes no nickname; in the server record that slot holds the bank's
        // name instead, as the expected string shows.
        withdraw(t, "张三", "", "6222000011112222", "50");
        withdraw(method(open(yue, R.id.ye_tixian), R.id.tixian_zhifubao), "张三", "zs_ali", "zs@example.com", "30");
        withdraw(method(open(yue, R.id.ye_tixian), R.id.tixian_weixin), "张三", "zs_wx", "zs_wx_id", "20");
        assertEquals("银行卡 6222000011112222 中国建设银行 50, 支付宝 zs@example.com zs_ali 30, 微信 zs_wx_id zs_wx 20",
                server.withdrawals.stream().map(w -> w.channel + " " + w.account + " " + w.nickname + " " + w.money).collect(Collectors.joining(", ")));
        // 50 + 30 + 20 = 100, taken from the 500.00 start.
        assertEquals("400.00", server.users.get(ZS).money.toPlainString());
    }

    @Test
    public void withdrawFormChecks() throws Exception {
        Activity t = open(open(mine(ZS), R.id.wode_qianbao), R.id.ye_tixian);
        // The checks fire in form order: name, card, repeated card, amount, then whether the two
        // cards match.
        assertEquals("输入银行卡姓名", submit(t));
        type(t, R.id.tixian_name, "张三");
        assertEquals("输入银行卡卡号", submit(t));
        type(t, R.id.tixian_number, "6222");
        assertEquals("请再次银行卡卡号", submit(t));
        type(t, R.id.tixian_number2, "6223");
        // The mismatch hint shows as soon as the second card number differs, before any submit.
        assertTrue(shown(t, R.id.zhanghaobuyizhi));
        assertEquals("请输入提现金额", submit(t));
        type(t, R.id.tixian_jine, "10");
        assertEquals("两次账号不一致", submit(t));
        type(t, R.id.tixian_number2, "6222");
        assertFalse(shown(t, R.id.zhanghaobuyizhi));
        // With both numbers matching, the submit passes the form checks and opens the password
        // keypad; the second number is then changed while the keypad is open.
        submit(t);
        type(t, R.id.tixian_number2, "6223");
        keypad("666666");
        // The match is checked again after the password, so a change made while the keypad is up
        // is still caught.
        assertEquals("两次账号输入不一致，请确认", toast());
        method(t, R.id.tixian_zhifubao);
        type(t, R.id.tixian_nick_name, "");
        // Alipay needs the nickname; the name typed earlier is kept.
        assertEquals("输入支付宝昵称", submit(t));
        method(t, R.id.tixian_weixin);
        type(t, R.id.tixian_name, "");
        assertEquals("输入微信实名认证姓名", submit(t));
        // None of the refused tries reached the server.
        assertTrue(server.withdrawals.isEmpty());
    }

    @Test
    public void withdrawFailureIsShown() throws Exception {
        String card = MyURL.TiXianYinhangka, weixin = MyURL.TiXianWeiXin;
        // Port 1 on the loopback address refuses the connection, so each request fails fast; only
        // the bank and WeChat addresses are changed, matching the two channels tried.
        MyURL.TiXianYinhangka = MyURL.TiXianWeiXin = "http://127.0.0.1:1/"; // nothing listens there
        try {
            Activity yue = open(mine(ZS), R.id.wode_qianbao);
            failed(open(yue, R.id.ye_tixian));
            failed(method(open(yue, R.id.ye_tixian), R.id.tixian_weixin));
        } finally {
            MyURL.TiXianYinhangka = card;
            MyURL.TiXianWeiXin = weixin;
        }
    }

    @Test
    public void helpAndBalanceUseTexts() throws Exception {
        Activity home = login(ZS, "123456");
        // The home header's button reads 帮助 only once the login has settled.
        waitFor(() -> text(home, R.id.shouye_denglu).equals("帮助"));
        Activity help = open(home, R.id.shouye_denglu);
        waitFor(() -> text(help, R.id.bangzhu_text).equals(server.settings.get("content")));
        click(home, R.id.home_wo);
        Activity use = open(open(home, R.id.wode_qianbao), R.id.ye_shuoming);
        waitFor(() -> text(use, R.id.bangzhu_text).equals(server.settings.get("yuEShiYong")));
    }

    @Test
    public void redPacketRecordsReceivedAndSent() throws Exception {
        StubServer.Grab g = new StubServer.Grab();
        g.phone = ZS;
        g.fsphone = "13800000010";
        g.money = new BigDecimal("2.00");
        g.sdate = "2024-06-03 11:00:00";
        g.classid = "群发红包";
        server.grabs.add(g);
        Activity r = open(mine(ZS), R.id.wode_jilu);
        ListView list = r.findViewById(R.id.hbjl_list);
        // The adapter and both tab counts come from separate replies, so all three are waited for.
        waitFor(() -> list.getAdapter() != null && text(r, R.id.hbjl_sd_num).length() > 0 && text(r, R.id.hbjl_fc_num).length() > 0);
        // The sent totals come from the stub server's own packets: 8.88 + 20.00 = 28.88 over 2
        // packets.
        assertEquals("收到1个 2.00元 发出2个 28.88元", text(r, R.id.hbjl_sd_num) + " " + text(r, R.id.hbjl_sd_money) + " "
                + text(r, R.id.hbjl_fc_num) + " " + text(r, R.id.hbjl_fc_money));
        assertEquals(Arrays.asList("13800000010", "2.00元", "2024-06-03 11:00:00", "群发红包"), row(list, 0));
        click(r, R.id.hbjl_rl_fc);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).containsAll(Arrays.asList("13800000002", "8.88元", "私发红包", "剩余8.88元", "剩余1个")));
        assertTrue(row(list, 1).containsAll(Arrays.asList("20.00元", "群发红包", "剩余20.00元", "剩余12个")));
        // Tapping 收到 then 发出 leaves the 2 sent rows, and the reverse leaves the 1 received row, so
        // the last tab tapped wins however the replies land.
        assertEquals(2, rowsAfter(list, r, R.id.hbjl_rl_sd, R.id.hbjl_rl_fc));
        assertEquals(1, rowsAfter(list, r, R.id.hbjl_rl_fc, R.id.hbjl_rl_sd));
    }

    /** Taps two tabs before either reply is in; the rows shown once both replies have landed. */
    private int rowsAfter(ListView list, Activity r, int first, int second) throws InterruptedException {
        // Holding the server's lock keeps both replies waiting until both taps are made.
        synchronized (server) {
            click(r, first);
            click(r, second);
        }
        waitFor(() -> list.getAdapter() != null);
        // settle lets the second reply land too, so the count read is the final one.
        settle();
        return list.getAdapter().getCount();
    }

    private static Activity method(Activity t, int id) {
        click(t, R.id.tixian_tixianfangshi);
        tap(id);
        return t;
    }

    private static String submit(Activity t) {
        click(t, R.id.tixian_queding);
        return toast();
    }

    private static void failed(Activity t) {
        // Clears earlier toasts so that a stale 连接服务器异常 cannot satisfy the wait.
        ShadowToast.reset();
        fill(t, "1", "1", "1", "1");
        waitFor(() -> "连接服务器异常".equals(toast()));
        // A failed request leaves the form open for another try.
        assertFalse(t.isFinishing());
    }

    private static void withdraw(Activity t, String name, String nick, String account, String money) {
        fill(t, name, nick, account, money);
        waitFor(t::isFinishing);
        assertEquals("提现成功", toast());
    }

    /** Fills the withdrawal form, submits it and confirms with the pay password. */
    private static void fill(Activity t, String name, String nick, String account, String money) {
        type(t, R.id.tixian_name, name);
        type(t, R.id.tixian_nick_name, nick);
        type(t, R.id.tixian_number, account);
        type(t, R.id.tixian_number2, account);
        type(t, R.id.tixian_jine, money);
        click(t, R.id.tixian_queding);
        // The pay password is typed on the keypad that the submit opens.
        keypad("666666");
    }
}
