/*
 * Robolectric tests of the 我的 tab and the screens behind it, driven against the stub server's
 * users, cards, orders, files and real-name records. Each test logs in as one of the three test
 * accounts, opens a row's screen through MineBase.open, and checks both the screen's texts and the
 * server state the action changed. When a form screen finishes, the caller is brought back with
 * resume so it reloads. Private helpers fill the card form's category, press create to read its
 * toast, and walk the super-card upgrade and payment popups.
 */
package com.zm.qianghongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.qianghongbao.activity.ChongzhiActivity;
import com.zm.qianghongbao.activity.GerenziliaoActivity;
import com.zm.qianghongbao.activity.Guanyu;
import com.zm.qianghongbao.activity.GuanyuActivity;
import com.zm.qianghongbao.activity.HongbaojiluActivity;
import com.zm.qianghongbao.activity.WebActivity;
import com.zm.qianghongbao.activity.WodemingpianActivity;
import com.zm.qianghongbao.activity.WodeshoucangActivity;
import com.zm.qianghongbao.activity.WodeyueActivity;
import com.zm.qianghongbao.activity.XitongxiaoxiActivity;
import com.zm.qianghongbao.activity.YaoqingActivity;
import com.zm.qianghongbao.fragment.ShouyeFragment;
import com.zm.qianghongbao.tools.App;
import com.zm.qianghongbao.tools.MyData;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Favourites, my card, super card, personal info, messages, invite, about, recharge, the 我的 tab and the card form's checks. */
public class MineTest extends MineBase {
    /**
     * The order of these fields matches both the values typed when creating a card and the
     * messages expected in cardCreateChecks, index by index.
     */
    private static final int[] CARD_FIELDS = {R.id.build_name, R.id.build_phone, R.id.build_wx, R.id.build_dizhi, R.id.build_gjz, R.id.build_biaoti, R.id.build_content};

    /** A successful delete shows its message and reloads the list; a tick survives scrolling. */
    @Test
    public void favouritesListEditAndDelete() throws Exception {
        // ZS starts this test with two favourites, 103 and 105.
        server.users.get(ZS).favourites.addAll(Arrays.asList("103", "105"));
        Activity f = open(mine(ZS), R.id.wode_shoucang);
        ListView list = f.findViewById(R.id.wdsc_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("老广早茶", "联系：13800000005", "微信lg_zc", "天河区石牌街道10号"), row(list, 0));
        // Edit mode shows the delete bar and a tick box on each row.
        click(f, R.id.wdsc_bianji);
        assertTrue(shown(f, R.id.wdsc_layout));
        View row = list.getAdapter().getView(0, null, list), box = row.findViewById(R.id.item_sc_box);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        // The row is reused for the other card and bound again, as on scrolling: the tick stays, so a tap takes it off.
        list.getAdapter().getView(1, row, list);
        list.getAdapter().getView(0, row, list);
        // The tick on card 0 comes off, then card 1 is ticked, so only 105 is deleted and 103
        // stays.
        box.performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_sc_box).performClick();
        click(f, R.id.wdsc_shanchu);
        // The delete is confirmed in its dialog.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除收藏成功", toast());
        assertEquals("老广早茶", row(list, 0).get(0));
        assertEquals(Collections.singleton("103"), server.users.get(ZS).favourites);
        click(f, R.id.wdsc_back);
    }

    @Test
    public void myCardCreateViewEditDelete() throws Exception {
        // Storage is reported as mounted before the image is picked and saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity mp = open(mine(LS), R.id.wode_mingpian);
        // LS has no card, so the empty view shows.
        waitFor(() -> shown(mp, R.id.wdmp_meiyou));
        Activity b = open(mp, R.id.wdmp_build);
        assertEquals("创建名片", text(b, R.id.build_top_name));
        pickCategory(b);
        String[] card = {"李四烘焙", "13800000002", "ls_hb", "天河区石牌街道18号", "面包 蛋糕", "新店开张", "手工面包每日现烤。"};
        for (int i = 0; i < card.length; i++) type(b, CARD_FIELDS[i], card[i]);
        click(b, R.id.build_img);
        pickImage(b);
        click(b, R.id.build_cj);
        waitFor(b::isFinishing);
        assertEquals("创建成功", toast());
        // The new card is found by uid "2", the uid the real-name record also carries for LS.
        StubServer.Card c = server.cards.values().stream().filter(x -> x.uid.equals("2")).findFirst().get();
        // 餐饮 comes from picking the first category.
        assertEquals("餐饮 李四烘焙 13800000002 ls_hb 天河区石牌街道18号 面包 蛋糕 新店开张 手工面包每日现烤。",
                String.join(" ", c.classes, c.name, c.contact, c.weixin, c.address, c.signature, c.title, c.content));
        // The file name after the last slash of the card's image path must be one the server
        // received.
        assertTrue(server.files.containsKey(c.img.substring(c.img.lastIndexOf('/') + 1)));
        // The form has finished, so the card screen is resumed to reload the card.
        resume(mp);
        waitFor(() -> shown(mp, R.id.wdmp_mingpian));
        assertEquals("李四烘焙 新店开张 联系：13800000002 微信：ls_hb 地址：天河区石牌街道18号", String.join(" ", text(mp, R.id.wdmp_title),
                text(mp, R.id.wdmp_title2), text(mp, R.id.wdmp_phone), text(mp, R.id.wdmp_wx), text(mp, R.id.wdmp_dizhi)));
        Activity e = openCard(mp);
        assertEquals("编辑名片", text(e, R.id.build_top_name));
        type(e, R.id.build_biaoti, "新品上市");
        click(e, R.id.build_cj);
        waitFor(e::isFinishing);
        // c is the server's own object, so its title shows the edit.
        assertEquals("修改成功 新品上市", toast() + " " + c.title);
        resume(mp);
        waitFor(() -> text(mp, R.id.wdmp_title2).equals("新品上市"));
        Activity d = openCard(mp);
        click(d, R.id.build_shanchu);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(d::isFinishing);
        assertEquals("删除成功", toast());
        assertFalse(server.cards.containsValue(c));
        resume(mp);
        waitFor(() -> shown(mp, R.id.wdmp_meiyou));
    }

    @Test
    public void cardCreateChecks() throws Exception {
        Activity mp = open(mine(LS), R.id.wode_mingpian);
        waitFor(() -> shown(mp, R.id.wdmp_meiyou));
        Activity b = open(mp, R.id.wdmp_build);
        // With an empty form, the category is the first thing asked for.
        assertEquals("请选择名片分类", create(b));
        pickCategory(b);
        String[] need = {"请设置名称", "请填写联系方式", "请填写微信", "请填写地址", "请输入关键字", "还未输入宣传标题", "请填写宣传内容"};
        // Each press names the first empty field, which is then filled. Message i therefore
        // appears once fields 0 to i−1 hold "x".
        for (int i = 0; i < need.length; i++) {
            assertEquals(need[i], create(b));
            type(b, CARD_FIELDS[i], "x");
        }
        // With all text filled, only the image is missing, and no card is created.
        assertEquals("请选择图片", create(b));
        assertFalse(b.isFinishing());
        assertTrue(server.cards.values().stream().noneMatch(c -> c.uid.equals("2")));
    }

    @Test
    public void upgradeToSuperCardByBalanceWhileWechatAndAlipayStayUnpaid() throws Exception {
        // WW's card 102 is not yet a super card.
        Activity mp = open(mine(WW), R.id.wode_mingpian);
        waitFor(() -> shown(mp, R.id.wdmp_mingpian));
        assertTrue(shown(mp, R.id.wdmp_chaoji));
        upgrade(mp);
        // With no pay password set, paying from the balance is refused.
        waitFor(() -> "您还未设置支付密码，请前往设置".equals(toast()));
        server.users.get(WW).payPass = "666666";
        payBy(mp, R.id.zf_tv_wx);
        payBy(mp, R.id.zf_tv_zfb);
        // WeChat and Alipay each leave an order, but neither pays, so card 102 stays ordinary.
        waitFor(() -> server.orders.size() == 2);
        assertFalse(server.cards.get("102").vip());
        payBy(mp, R.id.zf_tv_ye);
        // Five digits are refused with a toast.
        keypad("66666");
        assertEquals("请输入6位完整密码", toast());
        // Pressing one more digit after the refusal completes 666666 and the upgrade succeeds.
        keypad("6");
        waitFor(() -> "升级超级名片成功".equals(toast()));
        waitFor(() -> shown(mp, R.id.wdmp_anniu));
        assertFalse(shown(mp, R.id.wdmp_chaoji));
        assertTrue(server.cards.get("102").vip());
        // What remains of WW's balance after paying for the upgrade.
        assertEquals("1.00", server.users.get(WW).money.toPlainString());
    }

    @Test
    public void superCardLinkAndAboutPageAreReadBack() throws Exception {
        Activity mp = open(mine(ZS), R.id.wode_mingpian);
        waitFor(() -> shown(mp, R.id.wdmp_mingpian));
        Activity b = openCard(mp);
        assertTrue(shown(b, R.id.mp_vip_tuozhan));
        click(b, R.id.mp_vip_shenru);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_chaolianjie)).setText("www.example.com/zs");
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "添加成功！".equals(toast()));
        Activity add = open(b, R.id.mp_vip_guanyuwomen);
        type(add, R.id.addgy_title, "店铺故事");
        type(add, R.id.addgy_content, "三代人的手艺。");
        click(add, R.id.addgy_save);
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());
        // Both screens are built directly for card 101, to read back what was saved.
        Intent card = new Intent().putExtra("id", "101");
        Activity about = Robolectric.buildActivity(Guanyu.class, card).setup().get();
        waitFor(() -> text(about, R.id.guanyu_title).equals("店铺故事"));
        assertEquals("三代人的手艺。", text(about, R.id.guanyu_content));
        WebView web = Robolectric.buildActivity(WebActivity.class, card).setup().get().findViewById(R.id.web_web);
        waitFor(() -> "http://www.example.com/zs".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void personalInfoAndRealNameSubmission() throws Exception {
        Activity home = mine(LS);
        Activity info = open(home, R.id.wode_ziliao);
        // LS's area, name, sex and birth year as the server holds them.
        assertEquals("广东省广州市天河区石牌街道 李四 女 1995", String.join(" ", text(info, R.id.grzl_szdq), text(info, R.id.grzl_zsxm),
                text(info, R.id.grzl_zsxb), text(info, R.id.grzl_csnf)));
        Activity rz = open(info, R.id.grzl_smrz);
        type(rz, R.id.smrz_realname, "李四");
        type(rz, R.id.smrz_idnumber, "440106199501010022");
        type(rz, R.id.smrz_phonenumber, LS);
        click(rz, R.id.smrz_identity1);
        pickImage(rz);
        click(rz, R.id.smrz_identity2);
        pickImage(rz);
        click(rz, R.id.smrz_submit);
        // The dialog is confirmed before the form can finish.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(rz::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        StubServer.RealName r = server.realNames.get(0);
        // The record holds LS's uid, name, ID number and phone.
        assertEquals("2 李四 440106199501010022 13800000002", String.join(" ", r.uid, r.username, r.idCard, r.phone));
        // Once the server marks LS verified, the reopened screen shows 已认证 and the submit row is
        // disabled.
        server.users.get(LS).verified = true;
        Activity again = open(home, R.id.wode_ziliao);
        waitFor(() -> text(again, R.id.grzl_state).equals("已认证"));
        assertFalse(again.findViewById(R.id.grzl_smrz).isEnabled());
    }

    @Test
    public void systemMessagesOfMyRegion() throws Exception {
        Activity m = open(mine(ZS), R.id.wode_xiaoxi);
        ListView list = m.findViewById(R.id.wdxx_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // ZS gets the two messages of its region, newest first in row 0.
        assertEquals(Arrays.asList("广东活动", "2024-05-10 09:00:00", "广东地区用户本周抢红包有惊喜。"), row(list, 0));
    }

    @Test
    public void inviteFriendsCodeCountAndShares() throws Exception {
        Activity y = open(mine(ZS), R.id.wode_yaoqing);
        assertEquals("A10001", text(y, R.id.yq_anhao));
        // ZS has one invited friend and a 3元 reward.
        waitFor(() -> text(y, R.id.yq_yiyaoqing).equals("您已邀请1个好友") && text(y, R.id.yq_3yuan).equals("3元红包"));
        click(y, R.id.yq_wx);
        assertEquals(2, App.WXPAY_BACK);
        // Resetting to 0 proves that the 朋友圈 share sets the value to 2 again.
        App.WXPAY_BACK = 0;
        click(y, R.id.yq_peng);
        assertEquals(2, App.WXPAY_BACK);
        click(y, R.id.yq_qq);
        // The QQ and 空间 taps only need to leave the screen open.
        click(y, R.id.yq_kong);
        assertFalse(y.isFinishing());
    }

    @Test
    public void aboutTheApp() throws Exception {
        Activity g = open(mine(ZS), R.id.wode_guanyu);
        waitFor(() -> text(g, R.id.gy_content).length() > 0);
        // The first text comes from the server's about.content setting; the others are fixed.
        assertEquals(Arrays.asList(server.settings.get("about.content"), "地址：广东省广州市天河区石牌街道1号", "电话：02000000000", "微信：qianghongbao_kf"),
                Arrays.asList(text(g, R.id.gy_content), text(g, R.id.gy_site), text(g, R.id.gy_tel), text(g, R.id.gy_wx)));
    }

    @Test
    public void rechargeScreenOpens() throws Exception {
        Activity c = open(mine(ZS), R.id.wode_chongzhi);
        assertTrue(c instanceof ChongzhiActivity);
        assertTrue(texts(c.getWindow().getDecorView()).contains("充值功能暂未开放"));
    }

    @Test
    public void mineTabShowsProfileOpensEachRowAndLogsOut() throws Exception {
        Activity home = login(ZS, "123456");
        waitFor(() -> text(home, R.id.shouye_denglu).equals("帮助"));
        // The balance is changed before the tab opens, so the tab's shown 432.10元 proves it was
        // read again.
        server.users.get(ZS).money = new BigDecimal("432.10");
        click(home, R.id.home_wo);
        waitFor(() -> text(home, R.id.wode_yue).equals("432.10元"));
        // For a birth year of 1990 the age counts the current year minus 1990 plus one.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990 + 1;
        assertEquals("张三 " + age + "岁", text(home, R.id.wode_name) + " " + text(home, R.id.wode_nianling));
        int[] rows = {R.id.wode_qianbao, R.id.wode_jilu, R.id.wode_mingpian, R.id.wode_shoucang, R.id.wode_ziliao, R.id.wode_xiaoxi,
                R.id.wode_yaoqing, R.id.wode_guanyu, R.id.wode_chongzhi};
        Class<?>[] screens = {WodeyueActivity.class, HongbaojiluActivity.class, WodemingpianActivity.class, WodeshoucangActivity.class,
                GerenziliaoActivity.class, XitongxiaoxiActivity.class, YaoqingActivity.class, GuanyuActivity.class, ChongzhiActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            // getNextStartedActivity consumes the start it returns, so each row's check sees only
            // its own start.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home, R.id.wode_tuichu);
        // Logging out empties the "user" preferences and the static id and phone, and shows the
        // home tab again.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getAll().isEmpty());
        assertNull(MyData.MYID);
        assertNull(MyData.PHONENUMBER);
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof ShouyeFragment);
    }

    /** Opens the card form from 编辑名片 and waits until it holds the saved card. */
    private static Activity openCard(Activity mp) throws Exception {
        Activity b = open(mp, R.id.wdmp_build);
        // The name field only fills once the saved card has loaded.
        waitFor(() -> text(b, R.id.build_name).length() > 0);
        return b;
    }

    private static void pickCategory(Activity b) {
        click(b, R.id.build_type);
        // The category popup's content view is the list itself.
        ListView types = (ListView) popup();
        waitFor(() -> types.getAdapter().getCount() > 0);
        // Row 0 is the 餐饮 category.
        types.performItemClick(null, 0, 0);
    }

    private static String create(Activity b) {
        click(b, R.id.build_cj);
        // The toast shown for this press, so that each check reads its own message.
        return toast();
    }

    /** 升级: the price popup, then its OK. */
    private static void upgrade(Activity mp) {
        // The popup shown before is kept, so that the wait below can tell when a new one appears.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(mp, R.id.wdmp_chaoji);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before && pop(R.id.chaoji_money) != null);
        assertTrue(((TextView) pop(R.id.chaoji_money)).getText().toString().contains("99.00元/年"));
        pop(R.id.pop_chaoji_ok).performClick();
    }

    private static void payBy(Activity mp, int method) {
        upgrade(mp);
        // OK opens the payment method popup, which has a next button.
        waitFor(() -> pop(R.id.zf_tv_next) != null);
        pop(method).performClick();
        pop(R.id.zf_tv_next).performClick();
    }
}
