/*
 * Checks registration, login, password reset, the login at start-up and a frozen account by
 * driving the real screens under Robolectric. They run against the stub server that AppTest resets
 * before each test. The tests type into views, press buttons and use waitFor for replies that
 * arrive on other threads. They then compare toasts, screen text, MyData fields, the "user"
 * preferences and the stub's stored users. The form-check tests walk each screen's validation
 * order by fixing one field at a time and reading the next prompt.
 */
package com.zm.qianghongbao;

import static com.zm.qianghongbao.HomeTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.zm.qianghongbao.activity.GaimiActivity;
import com.zm.qianghongbao.activity.HomeActivity;
import com.zm.qianghongbao.activity.LoginActivity;
import com.zm.qianghongbao.activity.ZhuceActivity;
import com.zm.qianghongbao.activity.ZhucexinxiActivity;
import com.zm.qianghongbao.tools.MyData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Register, login, password reset, a frozen account and the login at start, with the form checks of register, login and reset. */
public class AccountTest extends AppTest {
    /**
     * This is the password of the seeded accounts used here; the reset checks assert it is still
     * stored after a rejected code.
     */
    private static final String PW = "123456";

    @Test
    public void logInWrongPasswordAndAutoLogin() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, "13800000001");
        type(login, R.id.login_et_pass, "654321");
        // A wrong password must show the error toast and leave MyData.MYID null, so no session was
        // set.
        click(login, R.id.login_tv_denglu);
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertNull(MyData.MYID);

        assertTrue(login("13800000001", PW) instanceof HomeActivity);
        assertEquals("张三", MyData.MYNAME);
        // A successful login saves the account under "account" in the "user" preferences.
        assertEquals("13800000001", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("account", null));

        // Clearing MyData while the preferences stay makes launch log in from the saved account
        // instead of the form.
        MyData.init();
        Activity home = launch();
        // The home screen is ready once shouye_denglu reads 帮助; MYID 1 and 天河区 come from the
        // stub's record for 13800000001.
        waitFor(() -> text(home, R.id.shouye_denglu).equals("帮助"));
        assertEquals("1", MyData.MYID);
        assertEquals("天河区", text(home, R.id.shouye_dingwei));

        // A blank birth date must not block login, and the sex field still loads.
        server.users.get("13800000002").dateOfBirth = "";
        login("13800000002", PW);
        assertEquals("女", MyData.SEX);
    }

    /** The login at start goes through for an account with no birth year. */
    @Test
    public void autoLoginWithNoBirthYear() throws Exception {
        server.users.get("13800000001").dateOfBirth = "";
        // Writes the credentials straight into the preferences, as an earlier login would.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("account", "13800000001").putString("password", PW).commit();
        Activity home = launch();
        waitFor(() -> text(home, R.id.shouye_denglu).equals("帮助"));
        assertEquals("男 天河区", MyData.SEX + " " + text(home, R.id.shouye_dingwei));
        assertNull(toast());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        String phone = "13900000009";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv_zhuce);
        Activity zc = next(login);
        type(zc, R.id.zhuce_et_phone, phone);
        click(zc, R.id.zhuce_tv_yanzheng);
        waitFor(() -> "获取验证码成功".equals(toast()));
        type(zc, R.id.zhuce_et_yanzheng, server.lastCode(phone));
        click(zc, R.id.zhuce_tv_tijiao);
        waitFor(zc::isFinishing);

        Activity form = next(zc);
        click(form, R.id.zcxx_tv_szdq);
        // Picks province, city, district and street in turn; the field then shows only the street.
        pick("广东省", "广州市", "天河区", "石牌街道");
        waitFor(() -> text(form, R.id.zcxx_tv_szdq).equals("石牌街道"));
        click(form, R.id.zcxx_tv_szxb);
        tap(R.id.sex_nv);
        // Choosing 1990 shows 1990. Reopening and confirming without scrolling shows 2000, so the
        // picker opens at 2000 each time rather than at the last choice.
        year(form, 1990);
        assertEquals("1990", text(form, R.id.zcxx_tv_csnf));
        year(form, 0);
        assertEquals("2000", text(form, R.id.zcxx_tv_csnf));
        type(form, R.id.zcxx_et_name, "钱七");
        type(form, R.id.zcxx_et_pass, "abc123");
        type(form, R.id.zcxx_et_passto, "abc123");
        click(form, R.id.zcxx_tv_ljzc);
        waitFor(() -> toast() != null && toast().startsWith("注册成功！"));
        // Three seconds of looper time are given for the form to close after the success toast.
        later(3);
        assertTrue(form.isFinishing());

        StubServer.User u = server.users.get(phone);
        // The stub stores 女 and 2000, and adress[3] holds the four picked names joined into one
        // string.
        assertEquals("钱七 女 2000 广东省广州市天河区石牌街道", u.nickname + " " + u.sex + " " + u.dateOfBirth + " " + u.adress[3]);
        login(phone, "abc123");
        assertEquals(u.id, MyData.MYID);
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv_wangji);
        Activity g = next(login);
        type(g, R.id.gaimi_et_phone, "13800000002");
        click(g, R.id.gaimi_tv_yanzheng);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(g, R.id.gaimi_et_yanzheng, server.lastCode("13800000002"));
        type(g, R.id.gaimi_et_newpass, "abc456");
        type(g, R.id.gaimi_et_newpass2, "abc456");
        click(g, R.id.gaimi_tv_tijiao);
        waitFor(g::isFinishing);
        assertEquals("修改密码成功！", toast());
        assertEquals("abc456", server.users.get("13800000002").password);
    }

    @Test
    public void frozenAccountIsSentToLogin() throws Exception {
        StubServer.User u = server.users.get("13800000004");
        // Unfreezing first lets the login succeed and save credentials, so freezing afterwards
        // tests only the start-up login.
        u.frozen = false;
        login(u.account, PW);
        u.frozen = true;
        Activity home = launch();
        // At start-up a frozen account finishes home, shows the frozen toast, clears MYID and
        // opens the login screen.
        waitFor(home::isFinishing);
        assertTrue(ShadowToast.showedToast("您的账号已被冻结，请及时联系客服"));
        assertNull(MyData.MYID);
        assertTrue(next(home) instanceof LoginActivity);
    }

    @Test
    public void registerFormChecks() throws Exception {
        Activity zc = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
        expect(zc, R.id.zhuce_tv_yanzheng, "请输入正确的手机号");
        type(zc, R.id.zhuce_et_phone, "1380000000");
        expect(zc, R.id.zhuce_tv_yanzheng, "请输入正确的手机号");
        // Submit with a ten-digit phone asks for the code, so submit does not repeat the phone
        // format check.
        expect(zc, R.id.zhuce_tv_tijiao, "请输入验证码");
        type(zc, R.id.zhuce_et_phone, "13800000001");
        click(zc, R.id.zhuce_tv_yanzheng);
        waitFor(() -> "该手机号已注册".equals(toast()));
        type(zc, R.id.zhuce_et_yanzheng, "000000");
        click(zc, R.id.zhuce_tv_tijiao);
        waitFor(() -> "验证码错误".equals(toast()));

        // Adds a region row whose second field is empty; the test later picks it as a single
        // choice.
        server.regions.add(new String[]{"810000", "", "香港特别行政区"});
        server.codes.put("13900000009", "000000");
        Intent i = new Intent().putExtra("account", "13900000009").putExtra("code", "000000");
        Activity form = Robolectric.buildActivity(ZhucexinxiActivity.class, i).setup().get();
        // The agreement starts accepted: the first tap clears it and makes submit ask for it, and
        // the second tap restores it.
        click(form, R.id.zcxx_tv_yd);
        expect(form, R.id.zcxx_tv_ljzc, "同意并接受用户协议");
        click(form, R.id.zcxx_tv_yd);
        expect(form, R.id.zcxx_tv_ljzc, "请选择所在地区");
        click(form, R.id.zcxx_tv_szdq);
        pick("浙江省", "杭州市", "西湖区", "北山街道");
        waitFor(() -> text(form, R.id.zcxx_tv_szdq).equals("北山街道"));
        // Reopening the region picker and dismissing it drops the earlier choice, so submit asks
        // for a region again.
        click(form, R.id.zcxx_tv_szdq);
        waitFor(() -> HomeTest.count(popup().findViewById(R.id.dizhi2_list)) > 0);
        tap(R.id.dizhi2_dismiss);
        expect(form, R.id.zcxx_tv_ljzc, "请选择所在地区");
        click(form, R.id.zcxx_tv_szdq);
        pick("香港特别行政区");
        waitFor(() -> text(form, R.id.zcxx_tv_szdq).equals("香港特别行政区"));
        // Password match comes before name, sex and year, and two empty password fields are
        // reported as not matching.
        expect(form, R.id.zcxx_tv_ljzc, "密码输入不一致");
        type(form, R.id.zcxx_et_pass, "a1");
        type(form, R.id.zcxx_et_passto, "a2");
        expect(form, R.id.zcxx_tv_ljzc, "密码输入不一致");
        // Matching a1 passes, so the form sets no minimum length; the checks then go name, sex,
        // birth year.
        type(form, R.id.zcxx_et_passto, "a1");
        expect(form, R.id.zcxx_tv_ljzc, "请输入真实姓名");
        type(form, R.id.zcxx_et_name, "钱七");
        expect(form, R.id.zcxx_tv_ljzc, "请选择性别");
        click(form, R.id.zcxx_tv_szxb);
        tap(R.id.sex_nan);
        expect(form, R.id.zcxx_tv_ljzc, "请选择出生日期");
        year(form, 0);
        click(form, R.id.zcxx_tv_ljzc);
        waitFor(() -> server.users.containsKey("13900000009"));
        assertEquals("香港特别行政区", server.users.get("13900000009").adress[1]);
    }

    @Test
    public void loginAndResetChecks() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        expect(login, R.id.login_tv_denglu, "请输入账号");
        type(login, R.id.login_et_phone, "13800000001");
        expect(login, R.id.login_tv_denglu, "请输入密码");

        Activity g = Robolectric.buildActivity(GaimiActivity.class).setup().get();
        expect(g, R.id.gaimi_tv_yanzheng, "请输入正确的手机号");
        // Submit checks only that a phone is present, so the ten-digit phone gets through to the
        // code prompt, unlike on the code button.
        expect(g, R.id.gaimi_tv_tijiao, "请输入手机号");
        type(g, R.id.gaimi_et_phone, "1380000000");
        expect(g, R.id.gaimi_tv_yanzheng, "请输入正确的手机号");
        expect(g, R.id.gaimi_tv_tijiao, "请输入验证码");
        type(g, R.id.gaimi_et_phone, "13800000002");
        type(g, R.id.gaimi_et_yanzheng, "000000");
        expect(g, R.id.gaimi_tv_tijiao, "请输入新的密码");
        type(g, R.id.gaimi_et_newpass, "abc456");
        // gaimi_tv_yizhi is visible while the second password differs from the first and hidden
        // once they match.
        assertEquals(View.VISIBLE, g.findViewById(R.id.gaimi_tv_yizhi).getVisibility());
        expect(g, R.id.gaimi_tv_tijiao, "两次密码输入不一致");
        type(g, R.id.gaimi_et_newpass2, "abc456");
        assertEquals(View.INVISIBLE, g.findViewById(R.id.gaimi_tv_yizhi).getVisibility());
        click(g, R.id.gaimi_tv_tijiao);
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(PW, server.users.get("13800000002").password);
    }

    /** Taps the button and checks the toast it shows at once. */
    private static void expect(Activity a, int button, String message) {
        // Clearing the toast record first stops a stale toast from satisfying the check. Because
        // click only idles the main looper, the toast must be shown synchronously.
        ShadowToast.reset();
        click(a, button);
        assertEquals(message, toast());
    }

    /** Opens the birth-year picker, scrolls it to the year (0: as it opens) and confirms. */
    private static void year(Activity form, int year) {
        click(form, R.id.zcxx_tv_csnf);
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker p = d.findViewById(R.id.numberpicker);
        if (year > 0) {
            p.setValue(year);
            // setValue alone does not notify the listener, so the test calls it by hand with 2000
            // as the old value.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, 2000, year);
        }
        d.findViewById(R.id.numberpicker_ok).performClick();
    }
}
