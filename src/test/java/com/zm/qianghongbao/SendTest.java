/*
 * Drives the app's packet-sending screens under Robolectric against the shared stub server, and
 * checks the result both on screen and in the server's orders, packets and users. The private
 * helpers chain together: sendTab logs in and opens tab 3, tiers opens the tier screen, pay fills
 * one tier and waits for the pay screen's conditions, and payByBalance confirms with a keypad
 * password. Each test then waits on the app's background replies with waitFor and reads the latest
 * toast. In these tests 666666 is accepted as the pay password of 13800000001.
 */
package com.zm.qianghongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zm.qianghongbao.activity.QunfahongbaoActivity;
import com.zm.qianghongbao.activity.QunfazhifuActivity;
import com.zm.qianghongbao.tools.App;
import com.zm.qianghongbao.wxapi.WXPayEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Sending group and private packets, the pay password and the WeChat pay result. */
public class SendTest extends PacketTest {
    /** Logs in and opens tab 3 (发红包). */
    private static Activity sendTab(String phone) throws Exception {
        Activity home = login(phone, "123456");
        click(home, R.id.home_fa);
        return home;
    }

    /** 查找 with the choices made on tab 3, and the tiers screen it opens. */
    private static Activity tiers(Activity home) throws Exception {
        // Uses whatever sex, age and area choices tab 3 holds at that moment; opened waits for the
        // activity the click starts and builds it, so the screen returned is the tier screen, not
        // home.
        click(home, R.id.fa_qunfa_chazhao);
        return opened(home);
    }

    /** One tier of count packets of money each, 下一步, and the pay screen with its conditions loaded. */
    private static Activity pay(Activity q, String money, String count) throws Exception {
        type(q, R.id.view_fhb_money, money);
        type(q, R.id.view_fhb_num, count);
        click(q, R.id.fhb_next);
        Activity z = opened(q);
        // The pay screen fetches its send conditions in the background; until fhb_geshutj has
        // text, a tap on pay gets a different answer (see tierChecksAndSendConditions).
        waitFor(() -> text(z, R.id.fhb_geshutj).length() > 0);
        return z;
    }

    /** The pay button, 确定 with the balance chosen, the password on the keypad and its 确定. */
    private static void payByBalance(Activity a, int button, String password) {
        // No payment method is tapped before zf_tv_next, so this relies on the balance being the
        // choice already selected in the pay popup.
        click(a, button);
        tap(R.id.zf_tv_next);
        keys(password);
        tap(R.id.pop_mm_ok);
    }

    private static StubServer.Packet last() {
        // Treats the final element in the map's iteration order as the newest packet; get throws
        // NoSuchElementException if the server holds none.
        return server.packets.values().stream().reduce((a, b) -> b).get();
    }

    @Test
    public void sendGroupPacket() throws Exception {
        Activity q = tiers(sendTab("13800000001"));
        // The count shown is the server's answer for the default tab-3 choices.
        assertEquals("14 人", text(q, R.id.fhb_num));
        waitFor(() -> text(q, R.id.qfhb_pjje).equals("红包平均金额不得少于0.10元"));
        Activity z = pay(q, "1.00", "2");
        // 2 packets × 1.00 = 2.00, plus 2% = 2.04.
        assertEquals("应付金额2.04元", text(z, R.id.fhb_yingfujine));
        click(z, R.id.fhb_lijizhifu);
        // The WeChat attempt only registers an order; no WeChat app answers, so the screen stays
        // open and the balance is untouched.
        tap(R.id.zf_tv_wx);
        tap(R.id.zf_tv_next);
        waitFor(() -> server.orders.size() == 1);
        click(z, R.id.fhb_lijizhifu);
        // The Alipay attempt also registers an order and then fails, which is why two orders exist
        // while the balance still reads 500.00.
        tap(R.id.zf_tv_zfb);
        tap(R.id.zf_tv_next);
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(2, server.orders.size());
        assertEquals(4, server.packets.size());
        assertEquals("500.00", balance("13800000001"));
        payByBalance(z, R.id.fhb_lijizhifu, "666666");
        waitFor(z::isFinishing);
        assertTrue(q.isFinishing());
        assertEquals("红包发送成功", toast());
        // 500.00 − 2.04 = 497.96; left holds the new packet's two unclaimed 1.00 shares.
        assertEquals("497.96", balance("13800000001"));
        assertEquals("1", last().uid);
        assertEquals("[1.00, 1.00]", last().left.toString());
    }

    @Test
    public void sendPrivatePacket() throws Exception {
        Activity home = sendTab("13800000001");
        click(home, R.id.fa_sifa);
        type(home, R.id.fa_sifa_number, "13800000002");
        click(home, R.id.fa_sifa_next);
        Activity s = opened(home);
        waitFor(() -> text(s, R.id.sifa_name).equals("李四"));
        type(s, R.id.sifa_number, "5");
        payByBalance(s, R.id.sifa_liji, "666666");
        waitFor(s::isFinishing);
        assertEquals("赠送成功！", toast());
        assertEquals("13800000002", last().to);
        // A private packet is one share of the whole amount with no surcharge: 500.00 − 5 =
        // 495.00.
        assertEquals("[5]", last().left.toString());
        assertEquals("495.00", balance("13800000001"));
    }

    /** As on rotation: the home screen is recreated while tab 3 shows; tab 3's child goes with tab 3. */
    @Test
    public void homeScreenRecreatedOnSendTab() throws Exception {
        Activity home = sendTab("13800000001");
        // There is no assertion: the test fails only if recreating the activity, or the work
        // later(1) lets run afterwards, throws.
        home.recreate();
        later(1);
    }

    @Test
    public void setPayPassword() throws Exception {
        Activity home = sendTab("13800000002");
        // For this user the fhb_szmm view shows once the account reply is in; the flow below then
        // sets the pay password.
        waitFor(() -> home.findViewById(R.id.fhb_szmm).isShown());
        click(home, R.id.mm_anquanmima);
        Activity d = opened(home);
        // Confirms the dialog that asks for a verification code, after which the server records a
        // code for the phone.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.lastCode("13800000002") != null);
        String code = server.lastCode("13800000002");
        // The code is spread one digit per box, yz_1 to yz_6, so it must have at least six
        // characters or substring throws.
        for (int i = 0; i < 6; i++) type(d, id("yz_" + (i + 1)), code.substring(i, i + 1));
        Activity m = opened(d);
        for (char c : "135790".toCharArray()) click(m, id("number_" + c));
        click(m, R.id.number_ok);
        // The second dialog confirms the new password, which the server then holds as payPass.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(m::isFinishing);
        assertEquals("135790", server.users.get("13800000002").payPass);
    }

    @Test
    public void weChatPayResultFinishesSendScreens() throws Exception {
        Activity q = tiers(sendTab("13800000001"));
        Activity z = pay(q, "1.00", "2");
        click(z, R.id.fhb_lijizhifu);
        tap(R.id.zf_tv_wx);
        tap(R.id.zf_tv_next);
        // The app sets this flag on its WeChat branch; waiting for it ensures that branch has run
        // before the result is delivered.
        waitFor(() -> App.WXPAY_BACK == 1);
        // No WeChat app exists here, so the entry activity is built directly and handed a response
        // the way the SDK would deliver one.
        WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        BaseResp paid = new BaseResp() {
            public int getType() { return 5; }
            public boolean checkArgs() { return true; }
        };
        // A response with errCode 0 must close the entry activity and both send screens.
        paid.errCode = 0;
        w.onResp(paid);
        assertTrue(w.isFinishing() && z.isFinishing() && q.isFinishing());
    }

    @Test
    public void tierChecksAndSendConditions() throws Exception {
        // This is changed before any screen asks the server, so every reply below sees it.
        server.settings.put("num", "50");
        Activity q = tiers(sendTab("13800000001"));
        click(q, R.id.fhb_next);
        assertEquals("你的第1个红包要发多少啊", toast());
        type(q, R.id.view_fhb_money, "1");
        type(q, R.id.view_fhb_num, "0");
        // A count of 0 counts as missing, so the message is about the count, not the money.
        click(q, R.id.fhb_next);
        assertEquals("你的第1个红包要发几个啊", toast());
        type(q, R.id.view_fhb_num, "2");
        // Adds a second tier row and sets only its money, directly on the view, so the count check
        // names tier 2.
        click(q, R.id.fhb_iv_add);
        ViewGroup rows = q.findViewById(R.id.fhb_ll);
        ((TextView) rows.getChildAt(1).findViewById(R.id.view_fhb_money)).setText("1");
        click(q, R.id.fhb_next);
        assertEquals("你的第2个红包要发几个啊", toast());
        // Removing the second row leaves one tier for the remaining checks.
        rows.getChildAt(1).findViewById(R.id.view_fhb_back).performClick();
        assertEquals("红包总个数不得小于7个", refused(q, "1", "2"));
        assertEquals("红包金额过大，请联系管理", refused(q, "20000", "7"));
        // 0.05 per packet is below the 0.10 average floor shown on the tier screen.
        assertEquals("平均金额不得少于0.10元", refused(q, "0.05", "7"));
        Activity big = pay(q, "1234.56", "10");
        // 1234.56 × 10 = 12345.60, plus 2% = 12592.512, shown rounded to 12592.51; the average is
        // per packet.
        assertEquals("平均金额：1234.56元 应付金额12592.51元", text(big, R.id.fhb_pjje) + " " + text(big, R.id.fhb_yingfujine));
        // Both clicks, and the wait inside opened, happen while this thread holds the server's
        // lock, so the pay tap comes before the pay screen has any reply.
        synchronized (server) { // the conditions are not in yet
            click(q, R.id.fhb_next);
            click(opened(q), R.id.fhb_lijizhifu);
        }
        assertEquals("连接服务器异常", toast());
    }

    private static String refused(Activity q, String money, String count) throws Exception {
        // pay waits until the conditions have loaded, so the toast is the verdict on them and not
        // the no-reply error.
        click(pay(q, money, count), R.id.fhb_lijizhifu);
        return toast();
    }

    @Test
    public void payPasswordKeypadAndSecondTry() throws Exception {
        Activity z = pay(tiers(sendTab("13800000001")), "1.00", "2");
        click(z, R.id.fhb_lijizhifu);
        tap(R.id.zf_tv_next);
        // Five digits are refused at confirm; of the next two keys the first fills the sixth place
        // and the second is rejected, leaving 111111.
        keys("11111");
        tap(R.id.pop_mm_ok);
        assertEquals("请输入6位完整密码", toast());
        keys("12");
        assertEquals("密码已经6位了...", toast());
        // Standard output is captured only around the confirm tap that sends the wrong password,
        // to check that the app does not print it.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log));
        tap(R.id.pop_mm_ok);
        System.setOut(out);
        assertFalse("pay password logged", log.toString().contains("111111"));
        waitFor(() -> "支付密码错误".equals(toast()));
        // Clears the keys already entered, so the correct password can be typed into the same
        // popup.
        tap(R.id.mima_qingkong);
        keys("666666");
        tap(R.id.pop_mm_ok);
        waitFor(z::isFinishing);
        assertEquals("497.96", balance("13800000001"));
        // Each field appears once, so the second try did not stack its values on the first try's
        // in the shared params.
        for (String key : new String[]{"liuyan", "zf", "phone", "nikename", "ser", "pass"}) {
            assertEquals(key, 1, QunfahongbaoActivity.params.getParams(key).size());
        }
    }

    @Test
    public void privateSendChecks() throws Exception {
        // An empty birth date must not stop the recipient screen from loading; that screen still
        // shows 女.
        server.users.get("13800000002").dateOfBirth = "";
        Activity home = sendTab("13800000001");
        click(home, R.id.fa_sifa);
        click(home, R.id.fa_sifa_next);
        assertEquals("请输入对方账号", toast());
        type(home, R.id.fa_sifa_number, "13800000002");
        click(home, R.id.fa_sifa_next);
        Activity s = opened(home);
        waitFor(() -> text(s, R.id.sifa_yer).equals("女"));
        click(s, R.id.sifa_liji);
        assertEquals("请输入转账金额", toast());
        type(s, R.id.sifa_number, "0");
        click(s, R.id.sifa_liji);
        assertEquals("转账金额要大于0哦", toast());
        // A lone dot counts as no amount at all and gets the same message as an empty field.
        type(s, R.id.sifa_number, ".");
        click(s, R.id.sifa_liji);
        assertEquals("请输入转账金额", toast());
        type(s, R.id.sifa_number, "1");
        // Three digits are refused before anything is sent.
        payByBalance(s, R.id.sifa_liji, "666");
        assertEquals("请输入6位完整密码", toast());
    }

    @Test
    public void voiceKeptWhenThePayScreenComesBack() throws Exception {
        Activity z = pay(tiers(sendTab("13800000001")), "1.00", "2");
        // Opens the recording popup; the one-byte file written below takes the place of a real
        // recording.
        click(z, R.id.fhb_luyin);
        File take = QunfazhifuActivity.audioFile;
        take.getParentFile().mkdirs();
        Files.write(take.toPath(), new byte[]{1}); // as a recording leaves it
        // Stopping the activity while the popup is up models the screen going to the background
        // mid-recording; the down and up touches on ly_btn then end the recording.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(z);
        popup().findViewById(R.id.ly_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        popup().findViewById(R.id.ly_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        payByBalance(z, R.id.fhb_lijizhifu, "666666");
        waitFor(z::isFinishing);
        take.delete();
        assertTrue(last().yuyin.startsWith("/app_zrq/files/"));
    }

    @Test
    public void anyAgeStaysAnyAgeWhenNobodyMatches() throws Exception {
        Activity home = sendTab("13800000001");
        synchronized (server) {
            // Done under the server's lock so that no reply is built mid-change; every female user
            // is frozen, so choosing 女 matches nobody.
            server.users.values().forEach(u -> u.frozen |= u.sex.equals("女"));
        }
        click(home, R.id.fa_qunfa_sex);
        tap(R.id.sex_nv);
        click(home, R.id.fa_qunfa_nianling);
        ShadowDialog.getLatestDialog().findViewById(R.id.numberpicker_buxian).performClick();
        Activity q = tiers(home);
        assertEquals("0 人", text(q, R.id.fhb_num));
        // Both age bounds must still read 不限 in the intent even though nobody matches.
        assertEquals("不限", q.getIntent().getStringExtra("age1"));
        assertEquals("不限", q.getIntent().getStringExtra("age2"));
    }
}
