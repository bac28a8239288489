/*
 * Builds a profile page from the static fields of MyData (head photo, name, age text and balance)
 * and turns ten rows into buttons. Nine of them each open a screen. The last clears the saved
 * "user" preferences, resets MyData and asks the home activity to switch fragment. The inflated
 * view is kept and reused, so setup runs once, while onResume hands the balance view to the host
 * every time the page comes back.
 */
package com.zm.qianghongbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.ChongzhiActivity;
import com.zm.qianghongbao.activity.GerenziliaoActivity;
import com.zm.qianghongbao.activity.GuanyuActivity;
import com.zm.qianghongbao.activity.HomeActivity;
import com.zm.qianghongbao.activity.HongbaojiluActivity;
import com.zm.qianghongbao.activity.WodemingpianActivity;
import com.zm.qianghongbao.activity.WodeshoucangActivity;
import com.zm.qianghongbao.activity.WodeyueActivity;
import com.zm.qianghongbao.activity.XitongxiaoxiActivity;
import com.zm.qianghongbao.activity.YaoqingActivity;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;

/**
 * 我的
 */
public class WodeFragment extends Fragment implements View.OnClickListener {
    /**
     * This is the host activity, cast in onCreateView; hosting this fragment in anything but a
     * MyActivity throws ClassCastException there.
     */
    private MyActivity my;
    /**
     * Inflated once and kept across onCreateView calls, so a later call returns the same view and
     * the photo, name and age are not read again from MyData.
     */
    private View view;
    private TextView wode_yue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reassigned on every onCreateView so that onClick and onResume use the current host.
        my = (MyActivity) getActivity();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_wode, null);
            initView();
        }
        return view;
    }

    private void initView() {
        ImageView wode_touxiang = view.findViewById(R.id.wode_touxiang);
        // An empty or null photo path skips Picasso and keeps the layout's own image; a failed
        // load shows the same placeholder.
        if (!TextUtils.isEmpty(MyData.HEADPHOTO)) {
            Picasso.with(my).load(MyData.HEADPHOTO).placeholder(R.mipmap.qx_tu).error(R.mipmap.qx_tu).into(wode_touxiang);
        }
        ((TextView) view.findViewById(R.id.wode_name)).setText(MyData.MYNAME);
        ((TextView) view.findViewById(R.id.wode_nianling)).setText(MyData.YEARS);
        wode_yue = view.findViewById(R.id.wode_yue);
        // The balance text is MyData.MONEY with 元 appended; onResume then passes this view to
        // shuaXinYue.
        wode_yue.setText(MyData.MONEY + "元");

        view.findViewById(R.id.wode_qianbao).setOnClickListener(this);
        view.findViewById(R.id.wode_jilu).setOnClickListener(this);
        view.findViewById(R.id.wode_mingpian).setOnClickListener(this);
        view.findViewById(R.id.wode_shoucang).setOnClickListener(this);
        view.findViewById(R.id.wode_ziliao).setOnClickListener(this);
        view.findViewById(R.id.wode_xiaoxi).setOnClickListener(this);
        view.findViewById(R.id.wode_yaoqing).setOnClickListener(this);
        view.findViewById(R.id.wode_guanyu).setOnClickListener(this);
        view.findViewById(R.id.wode_chongzhi).setOnClickListener(this);
        view.findViewById(R.id.wode_tuichu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wode_qianbao:
                startActivity(new Intent(my, WodeyueActivity.class));
                break;
            case R.id.wode_jilu:
                startActivity(new Intent(my, HongbaojiluActivity.class));
                break;
            case R.id.wode_mingpian:
                startActivity(new Intent(my, WodemingpianActivity.class));
                break;
            case R.id.wode_shoucang:
                startActivity(new Intent(my, WodeshoucangActivity.class));
                break;
            case R.id.wode_ziliao:
                startActivity(new Intent(my, GerenziliaoActivity.class));
                break;
            case R.id.wode_xiaoxi:
                startActivity(new Intent(my, XitongxiaoxiActivity.class));
                break;
            case R.id.wode_yaoqing:
                startActivity(new Intent(my, YaoqingActivity.class));
                break;
            case R.id.wode_guanyu:
                startActivity(new Intent(my, GuanyuActivity.class));
                break;
            case R.id.wode_chongzhi:
                startActivity(new Intent(my, ChongzhiActivity.class));
                break;
            case R.id.wode_tuichu://退出登录
                // commit writes synchronously, so the stored account and password are gone before
                // MyData is reset and the page switches.
                my.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
                MyData.init();
                // This goes through the static HomeActivity.homeActivity reference, which must be
                // set while this fragment is shown.
                HomeActivity.homeActivity.goFragment(1);
                break;
        }
    }

    /**
     * 每次回到这里刷新余额
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so my and wode_yue are already set here.
        my.shuaXinYue(wode_yue);
    }
}
