/*
 * Collects a new user's registration details and posts them to the registration endpoint, along
 * with the account and verification code from the launching Intent. The details are inviter,
 * password twice, real name, region, sex and birth year. The region comes from a full-screen popup
 * that steps through province, city, county and town: each list tap in onItemClick stores that
 * level's name, shows the next tab and fetches the next level, and that fetch's callback sets the
 * flag that routes the following tap. onItemClick, the four level callbacks and the dismiss button
 * share the level flags, the level names and site; the dismiss button resets them to the province
 * step. After a successful registration a three-second countdown runs and then closes the
 * activity.
 */
package com.zm.qianghongbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.CityAdapter;
import com.zm.qianghongbao.bean.CityBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Listens for clicks on its own views and on the buttons inflated into its popups and dialogs, and
 * for taps on the region list; onClick dispatches purely on view id, so every such button needs a
 * distinct id.
 */
public class ZhucexinxiActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * The last of these is the agreement toggle; the other three show the chosen region, sex and
     * year and are checked for emptiness before registering.
     */
    private TextView zcxx_tv_szdq, zcxx_tv_szxb, zcxx_tv_csnf, zcxx_tv_yd;//所在地区， 性别， 出生年份  阅读
    private EditText zcxx_et_yq, zcxx_et_pass, zcxx_et_passto, zcxx_et_name;
    /**
     * The year under the picker; it is reset to 2000 whenever the dialog opens and copied to
     * zcxx_tv_csnf only when OK is pressed.
     */
    private int year = 2000;

    private LayoutInflater mLayoutInflater;
    private View view;
    private NumberPicker mNumberPicker;

    //用户协议弹窗
    private Dialog dialog;
    private TextView xieyi_content;
    /**
     * 当前手机系统时间
     **/
    Calendar thiscalendar;
    /**
     * 注册成功 等待3秒 加载到登录界面
     **/
    CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long l) {
            showToast("注册成功！" + l / 1000 + "s后为您跳转登录界面");
        }

        @Override
        public void onFinish() {
            finish();
        }
    };
    //========================= 城市 ======================================
    PopupWindow dizhiPopupWindow;
    private ImageView dizhi2_dismiss;
    private ListView dizhi2_list;
    private TextView dizhi2_sheng;
    private TextView dizhi2_shi;
    private TextView dizhi2_xian;
    private TextView dizhi2_zhen;
    //============== popup_sex
    private PopupWindow sexPopupWindow;
    //============== popup_sex End
    //============= dialog_numberpicker
    Dialog mDialog;
    //============= dialog_numberpicker　End


    private boolean yuedu = false;

    /**
     * Each level's chosen name; their cumulative joins become adress0 to adress3, so a pick that
     * stops at the city level sends adress2 and adress3 equal to adress1.
     */
    private String sheng="",shi="",xian="",zhen="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhucexinxi);
        mLayoutInflater = LayoutInflater.from(this);

        // initView must come first because it assigns zcxx_tv_yd; the click then runs yuedujieshou
        // once while yuedu is false, so the agreement starts checked.
        initView();
        zcxx_tv_yd.performClick();
        // The region popup must exist before the region label can be tapped, since showPopupDizhi
        // only reuses it.
        initCityPopupWindow();

        // Read only by showNumberPickerDialog, for the picker's upper bound of the current year.
        thiscalendar = Calendar.getInstance(Locale.CHINA);
        Date thisdate = new Date();
        thiscalendar.setTime(thisdate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks, so no toast or finish runs after the activity is
        // gone.
        timer.cancel();
    }

    private void initView() {
        zcxx_et_yq = (EditText) findViewById(R.id.zcxx_et_yq);
        zcxx_tv_szdq = (TextView) findViewById(R.id.zcxx_tv_szdq);
        zcxx_tv_szxb = (TextView) findViewById(R.id.zcxx_tv_szxb);
        zcxx_tv_csnf = (TextView) findViewById(R.id.zcxx_tv_csnf);
        zcxx_tv_yd = (TextView) findViewById(R.id.zcxx_tv_yd);

        // These four are wired without keeping a field; their clicks all arrive in onClick.
        findViewById(R.id.zcxx_tv_yd).setOnClickListener(this);
        findViewById(R.id.zcxx_tv_xy).setOnClickListener(this);
        findViewById(R.id.zcxx_tv_ljzc).setOnClickListener(this);
        findViewById(R.id.zcxx_tv_back).setOnClickListener(this);

        zcxx_et_pass = (EditText) findViewById(R.id.zcxx_et_pass);
        zcxx_et_passto = (EditText) findViewById(R.id.zcxx_et_passto);
        zcxx_et_name = (EditText) findViewById(R.id.zcxx_et_name);
        zcxx_tv_szdq.setOnClickListener(this);
        zcxx_tv_szxb.setOnClickListener(this);
        zcxx_tv_csnf.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One switch serves the main layout, the year dialog, the region popup and the sex popup,
        // because each inflated button was given this activity as its listener.
        switch (view.getId()) {
            case R.id.zcxx_tv_back:
                finish();
                break;
            case R.id.zcxx_tv_szdq:
                // Cleared before each selection because every level appends its name to site.
                // Without this, a second pick would be joined onto the first one's text. The label
                // and the level names go with it, so a new pick never mixes with the old one.
                site="";
                zcxx_tv_szdq.setText("");
                sheng=shi=xian=zhen="";
                showPopupDizhi();
                break;
            case R.id.zcxx_tv_szxb:
                showPopupSex();
                break;
            case R.id.zcxx_tv_csnf:
                showNumberPickerDialog();
                break;
            case R.id.zcxx_tv_yd:
                yuedujieshou();
                break;
            case R.id.zcxx_tv_xy:
                initBangzhu();
                break;
            case R.id.zcxx_tv_ljzc:
                lijizhuce();
                break;

            // Cancel leaves the label as it was; year may have changed, but the next open resets
            // it anyway.
            case R.id.numberpicker_off:
                mDialog.dismiss();
                break;
            case R.id.numberpicker_ok:
                mDialog.dismiss();
                // The year is the picker's value (2000 until it is scrolled). The text becomes the
                // dateOfBirth sent on registration.
                zcxx_tv_csnf.setText("" + year);
                break;
            //==============  选择地址


            case R.id.dizhi2_dismiss:
                // Returns the picker to its province step: lower tabs hidden and only the province
                // flag set. The code also reaches this through performClick when a level has no
                // children or a town is chosen, so the next opening starts from provinces.
                dizhi2_shi.setVisibility(View.GONE);
                dizhi2_xian.setVisibility(View.GONE);
                dizhi2_zhen.setVisibility(View.GONE);
                shengABoolean = true;
                shiABoolean = zhenABoolean = xianABoolean = false;
                dizhiPopupWindow.dismiss();
                break;
            //=============== End

            //===========   popup_sex
            case R.id.sex_nan:
                // The label text itself is what registration sends as sex.
                zcxx_tv_szxb.setText("男");
                sexPopupWindow.dismiss();
                break;
            case R.id.sex_nv:
                zcxx_tv_szxb.setText("女");
                sexPopupWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Inflates a fresh picker each time, ranging from 1900 to the current year and starting at
     * 2000 whatever was chosen before. mDialog keeps the shown dialog so the OK and cancel cases
     * in onClick can dismiss it.
     */
    private void showNumberPickerDialog() {
        View view = mLayoutInflater.inflate(R.layout.dialog_numberpicker, null);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.numberpicker);

        mNumberPicker.setMinValue(1900);
        mNumberPicker.setMaxValue(thiscalendar.get(Calendar.YEAR));
        mNumberPicker.setValue(2000);
        year = 2000;
        //当数字改变时  记录当前年份
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                year = newVal;
            }
        });

        view.findViewById(R.id.numberpicker_off).setOnClickListener(this);
        view.findViewById(R.id.numberpicker_ok).setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        mDialog = builder.show();
    }

    /**
     * Creates a new dropdown under the sex label on each tap; the third option is hidden, so only
     * the two values handled in onClick can be chosen.
     */
    private void showPopupSex() {
        View sexView = mLayoutInflater.inflate(R.layout.popup_sex, null);
        sexView.findViewById(R.id.sex_nan).setOnClickListener(this);
        sexView.findViewById(R.id.sex_nv).setOnClickListener(this);
        sexView.findViewById(R.id.sex_buxian).setVisibility(View.GONE);
        sexPopupWindow = new PopupWindow(sexView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty BitmapDrawable gives the window a background, which older platform versions
        // need before a tap outside dismisses a focusable popup.
        sexPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sexPopupWindow.setFocusable(true);
        sexPopupWindow.setOutsideTouchable(true);
        sexPopupWindow.showAsDropDown(zcxx_tv_szxb, 0, 0);
    }

    /**
     * 点击立即注册 走接口 注册成功之后跳转登陆界面
     */
    private void lijizhuce() {
        // The checks run in this order and stop at the first failure with a toast: agreement,
        // region, password present, passwords equal, name, sex, year. The inviter field is never
        // checked, so it may go out empty.
        if (!yuedu) {
            showToast("同意并接受用户协议");
            return;
        }
        if (TextUtils.isEmpty(zcxx_tv_szdq.getText())) {
            showToast("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(zcxx_et_pass.getText())) {
            showToast("密码输入不一致");
            return;
        }
        if (!zcxx_et_pass.getText().toString().equals(zcxx_et_passto.getText().toString())) {
            showToast("密码输入不一致");
            return;
        }
        if (TextUtils.isEmpty(zcxx_et_name.getText())) {
            showToast("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(zcxx_tv_szxb.getText())) {
            showToast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(zcxx_tv_csnf.getText())) {
            showToast("请选择出生日期");
            return;
        }
        // Both onSuccess and onError dismiss this loading indicator.
        showloading();
        RequestParams params = new RequestParams(MyURL.ZhuCeUrl);
        // Appending "" turns each Editable into its String; account and phone both take the Intent
        // extra named account.
        params.addBodyParameter("dateOfBirth", zcxx_tv_csnf.getText() + "");//出生日期
        params.addBodyParameter("nickname", zcxx_et_name.getText() + "");//姓名
        params.addBodyParameter("password", zcxx_et_pass.getText() + "");//用户密码
        params.addBodyParameter("account", getIntent().getStringExtra("account"));//用户账户
        params.addBodyParameter("referrer", zcxx_et_yq.getText() + "");//推荐人
        params.addBodyParameter("sex", zcxx_tv_szxb.getText() + "");//性别
        params.addBodyParameter("phone", getIntent().getStringExtra("account"));//手机号
        // region is site, the chain of every tapped level's name, and intTown is the county name.
        // For levels A, B, C and D, adress0 to adress3 are A, AB, ABC and ABCD.
        params.addBodyParameter("region", site);//所在地区
        params.addBodyParameter("intTown", xian + "");//县
        params.addBodyParameter("adress0", sheng);
        params.addBodyParameter("adress1", sheng+shi);
        params.addBodyParameter("adress2", sheng+shi+xian);
        params.addBodyParameter("adress3", sheng+shi+xian+zhen);

        System.out.println("城市---"+site);
        System.out.println("县---"+town);



        params.addBodyParameter("code", getIntent().getStringExtra("code"));//验证码

        // The reply is parsed as JSON. State 1 starts the countdown; any other state shows the
        // server's message. A body that is not JSON, or that lacks state or message, lands in the
        // catch and shows the generic connection toast.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                dismissloading();
                try {
                    JSONObject object = new JSONObject(result);
                    System.out.println("注册----" + result);
                    if (object.getInt("state") == 1) {
                        timer.start();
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
                dismissloading();
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 用户协议点击阅读
     **/
    private void yuedujieshou() {
        // Flips yuedu and swaps the left icon; setBounds is required because setCompoundDrawables
        // draws a drawable only with the bounds it already has.
        if (!yuedu) {
            Drawable left = ContextCompat.getDrawable(this, R.mipmap.dl_dain);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            zcxx_tv_yd.setCompoundDrawables(left, null, null, null);
            yuedu = true;
        } else {
            Drawable left = ContextCompat.getDrawable(this, R.mipmap.dl_quan);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            zcxx_tv_yd.setCompoundDrawables(left, null, null, null);
            yuedu = false;
        }
    }

    //================ 选择地区 ================
    private void initCityPopupWindow() {

        // Built once from onCreate. The OK button is hidden because the popup closes by itself
        // once a town is picked or a level has no children.
        View dizhiView = mLayoutInflater.inflate(R.layout.popup_dizhi2, null);
        dizhi2_dismiss = (ImageView) dizhiView.findViewById(R.id.dizhi2_dismiss);
        dizhiView.findViewById(R.id.dizhi2_dismiss).setOnClickListener(this);
        dizhiView.findViewById(R.id.dizhi2_ok).setVisibility(View.GONE);

        dizhi2_list = (ListView) dizhiView.findViewById(R.id.dizhi2_list);
        dizhi2_sheng = (TextView) dizhiView.findViewById(R.id.dizhi2_sheng);
        dizhi2_shi = (TextView) dizhiView.findViewById(R.id.dizhi2_shi);
        dizhi2_xian = (TextView) dizhiView.findViewById(R.id.dizhi2_xian);
        dizhi2_zhen = (TextView) dizhiView.findViewById(R.id.dizhi2_zhen);
        dizhi2_list.setOnItemClickListener(this);
        // The lower tabs start hidden to match shengABoolean starting true; onItemClick reveals
        // each one as its parent level is chosen.
        dizhi2_shi.setVisibility(View.GONE);
        dizhi2_xian.setVisibility(View.GONE);
        dizhi2_zhen.setVisibility(View.GONE);
        dizhiPopupWindow = new PopupWindow(dizhiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void showPopupDizhi() {
        // Clears the province tab and reloads provinces on every opening; onClick has already
        // cleared site and the level names.
        dizhi2_sheng.setText("");
        initCity(MyURL.ChaZhaoShengUrl);
        dizhiPopupWindow.showAsDropDown(new View(this));
    }

    CityAdapter mCityAdapter;
    ArrayList<CityBean> mArrayList;
    /**
     * Given to every CityAdapter; this activity handles none of its messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    //所有的省
    private void initCity(String url) {
        mCityAdapter = new CityAdapter(ZhucexinxiActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // With any other state, nothing is shown and the list stays empty.
                    if (object.getInt("state") == 1) {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = array.getJSONObject(i);
                            mCityBean.setName(obj.getString("name").replace(" ", ""));
                            mCityBean.setId(obj.getString("code"));
                            if (!mCityBean.getName().equals("全国")) {
                                mArrayList.add(mCityBean);
                            }
                        }
                        mCityAdapter.update(mArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Route the next list tap to one level. Each branch in onItemClick clears its own flag, and
     * only the next fetch's callback sets the next one, so a single tap cannot fall into the
     * following branch in the same call.
     */
    private boolean shengABoolean = true;
    private boolean shiABoolean = false, xianABoolean = false, zhenABoolean = false;
    /**
     * site becomes the region parameter; town keeps the last county or town name and is only
     * printed.
     */
    private String site = "";
    private String town = "";

    /**
     * 点击选择城市 点击 省 出 市  点击市 出县 点击县 出镇
     **/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("long=====" + l);
        // The tapped row; i indexes mArrayList, the list last handed to the current adapter.
        CityBean mCityBean = mArrayList.get(i);
        System.out.println("-----" + mCityBean.getName() + "-----" + mCityBean.getId() + "-----");
        // For example, tapping P, C, X and T in turn leaves site as PCXT, sets sheng to P, shi to
        // C, xian to X and zhen to T, and fills the region label with just T.
        if (shengABoolean == true) {
            site += mCityBean.getName();
            dizhi2_sheng.setText(mCityBean.getName());
            dizhi2_shi.setVisibility(View.VISIBLE);
            dizhi2_shi.setText("");

            sheng=mCityBean.getName();
            // Passes the province name so the city callback can use it as the label if there are
            // no cities.
            initCityShi(MyURL.ChaZhaoShiUrl, mCityBean.getId(),mCityBean.getName());
            shengABoolean = false;
        }
        if (shiABoolean == true) {
            site += mCityBean.getName();
            dizhi2_shi.setText(mCityBean.getName());
            dizhi2_xian.setVisibility(View.VISIBLE);
            dizhi2_xian.setText("");

            shi=mCityBean.getName();
            initCityXian(mCityBean.getId(),mCityBean.getName());
            shiABoolean = false;
        }
        if (xianABoolean == true) {
            site += mCityBean.getName();
            dizhi2_xian.setText(mCityBean.getName());
            town = mCityBean.getName();
            dizhi2_zhen.setVisibility(View.VISIBLE);
            dizhi2_zhen.setText("");

            xian=mCityBean.getName();
            initCityZhen(mCityBean.getId(),mCityBean.getName());
            xianABoolean = false;
        }
        if (zhenABoolean == true) {
            site += mCityBean.getName();
            System.out.println("城市------" + site);
            town = mCityBean.getName();

            // Closes the popup and resets the flags; the label then shows only the town name,
            // while site keeps the whole chain.
            dizhi2_dismiss.performClick();
            zhen=mCityBean.getName();
            zcxx_tv_szdq.setText(mCityBean.getName());
            zhenABoolean = false;
        }
    }


    /**
     * Posts the province code as pid. Rows set shiABoolean. For any state other than 1, the label
     * takes the province name and the popup closes, leaving shi, xian and zhen empty.
     */
    private void initCityShi(String chaZhaoShiUrl, String id,final String name) {
        mCityAdapter = new CityAdapter(ZhucexinxiActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(chaZhaoShiUrl);
        params.addBodyParameter("pid", id);//省id
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("市----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") == 1) {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = array.getJSONObject(i);
                            mCityBean.setName(obj.getString("name").replace(" ", ""));
                            mCityBean.setId(obj.getString("code"));
                            mArrayList.add(mCityBean);
                            shiABoolean = true;
                        }
                        mCityAdapter.update(mArrayList);
                    }else{
                        zcxx_tv_szdq.setText(name);
                        dizhi2_dismiss.performClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the city code as cid and mirrors initCityShi one level down: rows set xianABoolean,
     * and for any other state the label takes the city name and the popup closes.
     */
    private void initCityXian(String id,final String name) {
        mCityAdapter = new CityAdapter(ZhucexinxiActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(MyURL.ChaZhaoXianUrl);
        params.addBodyParameter("cid", id);//市id
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("县----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") == 1) {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = array.getJSONObject(i);
                            mCityBean.setName(obj.getString("name").replace(" ", ""));
                            mCityBean.setId(obj.getString("code"));
                            mArrayList.add(mCityBean);
                            xianABoolean = true;
                        }
                        mCityAdapter.update(mArrayList);
                    }else{
                        zcxx_tv_szdq.setText(name);
                        dizhi2_dismiss.performClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the county code as cid. Town rows get no id because no level follows them. The popup
     * closes with the county name as the label only when state is exactly 0.
     */
    private void initCityZhen(String id,final String shiname) {
        mCityAdapter = new CityAdapter(ZhucexinxiActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(MyURL.ChaZhaoZhenUrl);
        params.addBodyParameter("cid", id);//县id
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("镇----" + result);
                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getInt("state") == 1) {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = array.getJSONObject(i);
                            mCityBean.setName(obj.getString("name").replace(" ", ""));
                            mArrayList.add(mCityBean);
                            zhenABoolean = true;
                        }
                        mCityAdapter.update(mArrayList);
                    }
                    if (object.getInt("state") == 0) {
                        zcxx_tv_szdq.setText(shiname);
                        dizhi2_dismiss.performClick();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Creates a new dialog and view on each tap, but shows them only once the agreement text
     * arrives with state 1; a failed request shows nothing.
     */
    private void initBangzhu() {
        //========= 获取帮助 ======
        dialog = new Dialog(this);
        view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi, null);
        xieyi_content = (TextView) view.findViewById(R.id.xieyi_content);


        RequestParams p = new RequestParams(MyURL.Bangzhu);
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("获取帮助URL----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("state") == 1) {
                        // The agreement text is read from bz.yongHuXieYi; if either is missing,
                        // the JSONException stops the dialog from showing.
                        xieyi_content.setText(object.getJSONObject("bz").getString("yongHuXieYi"));
                        dialog.setContentView(view);
                        dialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        //============== 获取帮助 END=======
    }

    //========================= 城市 End=====================================
}
