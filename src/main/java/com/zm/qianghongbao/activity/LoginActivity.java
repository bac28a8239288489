/*
 * Handles sign-in. goHome checks that the phone and password fields are filled, then posts them to
 * MyURL.DengLuUrl through xUtils. On a response with state 1, it copies the returned profile into
 * the static MyData fields and stores the account and password in the "user" preferences. It then
 * sets ShouyeFragment.yidenglu, opens HomeActivity and closes this screen. Other taps open the
 * register or change-password screens, or close this one. The year read in onCreate must be set
 * before a login response arrives, because the age calculation uses it.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.fragment.ShouyeFragment;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends MyActivity implements View.OnClickListener {

    private EditText login_et_phone;
    private EditText login_et_pass;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    Calendar mycalendar;
    /**
     * Current calendar year, read once in onCreate. A successful login overwrites this field with
     * the computed age.
     */
    private int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

        mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); //获取当前日期Date对象
        mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
        year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
        // Same private "user" preferences file that a successful login writes the account and
        // password into.
        mSharedPreferences=getSharedPreferences("user", MODE_PRIVATE);
    }

    private void initView() {
        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_tv_zhuce).setOnClickListener(this);
        findViewById(R.id.login_tv_wangji).setOnClickListener(this);
        findViewById(R.id.login_tv_denglu).setOnClickListener(this);

        login_et_phone = (EditText) findViewById(R.id.login_et_phone);
        login_et_pass = (EditText) findViewById(R.id.login_et_pass);
    }

    /**
     * Sends the tap to one of four actions, chosen by the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_tv_zhuce) {
            goZhuce();
        }
        if (view.getId() == R.id.login_tv_wangji) {
            goGaimi();
        }
        if (view.getId() == R.id.login_tv_denglu) {
            goHome();
        }
        if (view.getId() == R.id.login_back) {
            finish();
        }
    }

    /**
     * Checks the phone field first, then the password field. A toast is shown for the first empty
     * one and no request is sent. Otherwise the loading indicator is shown and both values are
     * posted as body parameters.
     */
    private void goHome() {
        if (TextUtils.isEmpty(login_et_phone.getText())) {
            showToast("请输入账号");
        } else if (TextUtils.isEmpty(login_et_pass.getText())) {
            showToast("请输入密码");
        } else {
            showloading();
            RequestParams params = new RequestParams(MyURL.DengLuUrl);
            params.addBodyParameter("user", login_et_phone.getText().toString());
            params.addBodyParameter("passwrod", login_et_pass.getText().toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Loading is dismissed before parsing, so it is hidden even when the JSON
                    // turns out to be invalid.
                    dismissloading();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // Only state 1 counts as success. Any other state shows the server's
                        // message field. A missing key throws JSONException, which keeps whatever
                        // MyData fields were already set and shows the connection toast.
                        if (object.getInt("state") == 1) {
                            JSONObject user = object.getJSONObject("user");
                            MyData.PHONENUMBER = user.getString("account");
                            MyData.NICKNAME = user.getString("nickname");
                            MyData.PASSWORD = user.getString("password");
                            MyData.CIPHER = user.getString("cipher");

                            MyData.YEAR=user.getString("dateOfBirth");
                            MyData.MYNAME=user.getString("nickname");
                            MyData.HEADPHOTO=user.getString("headPortrait");
                            MyData.MYID=user.getString("id");
                            // money is read from the top-level response object, not from the
                            // nested user object.
                            MyData.MONEY=object.getString("money");
                            MyData.SHENG=user.getString("adress0");
                            MyData.SHI=user.getString("adress1");
                            MyData.XIAN=user.getString("adress2");
                            MyData.ZHEN=user.getString("adress3");
                            MyData.REGION=user.getString("region");

                            try {
                                // The birth year counts as year one. If the current year is 30
                                // past dateOfBirth, YEARS becomes "31岁". A non-numeric dateOfBirth
                                // only prints the stack trace and leaves YEARS as it was.
                                year = year - Integer.parseInt(user.getString("dateOfBirth")) + 1;
                                MyData.YEARS=year+"岁";
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            MyData.SEX=user.getString("sex");

                            // The account and password are persisted under the keys "account" and
                            // "password". commit writes synchronously before the screen switches.
                            mEditor=mSharedPreferences.edit();
                            mEditor.putString("account", MyData.PHONENUMBER);
                            mEditor.putString("password",MyData.PASSWORD);
                            mEditor.commit();
                            // The home fragment's login flag is set before HomeActivity starts.
                            // finish then removes this screen from the back stack.
                            ShouyeFragment.yidenglu=1;
                            startActivity(new Intent(LoginActivity.this,HomeActivity.class));
                            finish();
                        } else {
                            showToast(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("连接服务器异常");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("连接服务器异常");
                    dismissloading();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private void goGaimi() {
        startActivity(new Intent(this, GaimiActivity.class));
    }

    private void goZhuce() {
        startActivity(new Intent(this, ZhuceActivity.class));
    }
}
