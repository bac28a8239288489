/*
 * Hosts the app's four bottom tabs, replacing the fragment in R.id.home_fragment with a new
 * instance whenever a tab is chosen. onCreate warns when no Wi-Fi or mobile connection is up,
 * starts the update library, stores itself in the static homeActivity and opens tab 1. Tabs 2 to 4
 * open only when MyData.PHONENUMBER is set; otherwise LoginActivity starts. onResume switches to
 * tab 3 when the static result flag is set, and showNum/initNum fetch the count shown in the red
 * badge.
 */
package com.zm.qianghongbao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hugeterry.updatefun.UpdateFunGO;
import cn.hugeterry.updatefun.config.UpdateKey;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.fragment.FahongbaoFragment;
import com.zm.qianghongbao.fragment.QianghongbaoFragment;
import com.zm.qianghongbao.fragment.ShouyeFragment;
import com.zm.qianghongbao.fragment.WodeFragment;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 主布局（Fragment的管理者）
 * Hosts the four bottom tabs and swaps a fresh fragment into R.id.home_fragment on each
 * switch.
 */
public class HomeActivity extends MyActivity implements View.OnClickListener{
    private String TT;
    private String Tag = "";
    private ImageView home_shou;
    private ImageView home_qiang;
    private ImageView home_fa;
    private ImageView home_wo;
    /**
     * The badge starts INVISIBLE in initView and becomes visible only when initNum receives state
     * 1.
     */
    private TextView home_num;//小红点
    /**
     * Nothing in this class sets it true; when it is true at onResume, tab 3 opens and the flag is
     * cleared, so each setting causes exactly one switch.
     */
    public static boolean result = false;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    public static HomeActivity homeActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //无网络时提示
        if(!checkNetworkAvailable(HomeActivity.this)){
            // The dialog only informs: its button just closes it, and setup continues whether or
            // not a network is up.
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage("当前无网络，连接网络后才能正常使用本产品");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }

        // The update library's static UpdateKey settings are assigned before UpdateFunGO.init is
        // called with this activity; onResume and onStop forward the lifecycle to the library.
        UpdateKey.API_TOKEN = "YOUR_API_TOKEN";
        UpdateKey.APP_ID = "YOUR_APP_ID";
        UpdateKey.DialogOrNotification=1;
        UpdateFunGO.init(this);


        //得到自己的Activity
        homeActivity = this;
        // Views must be bound before goFragment(1), which sets every tab's icon and enabled state.
        initView();
        goFragment(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UpdateFunGO.onStop(this);
    }

    private void initView() {
        home_num = (TextView) findViewById(R.id.home_num);
        //Fragment模块
        home_shou = (ImageView) findViewById(R.id.home_shou);
        home_shou.setOnClickListener(this);
        home_qiang = (ImageView) findViewById(R.id.home_qiang);
        home_qiang.setOnClickListener(this);
        home_fa = (ImageView) findViewById(R.id.home_fa);
        home_fa.setOnClickListener(this);
        home_wo = (ImageView) findViewById(R.id.home_wo);
        home_wo.setOnClickListener(this);

        home_num.setVisibility(View.INVISIBLE);

    }

    //显示小红点数量
    public void showNum(){
        // Each call refetches from the server; no count is cached.
        initNum();
    }
    //隐藏小红点
    public void goneNum(){
        home_num.setVisibility(View.INVISIBLE);
    }
    //小红点数量
    public void initNum(){
        // Posts the user's values from MyData with px fixed at "1"; on state 1 the badge shows the
        // length of "list", e.g. three entries display "3", any other state hides it, and errors
        // are ignored so the badge keeps its previous state.
        RequestParams	params	=	new
                RequestParams(MyURL.ChaKanQunHongBaoUrl);
        params.addBodyParameter("sex",MyData.SEX);
        params.addBodyParameter("age",MyData.YEAR);
        params.addBodyParameter("uid",MyData.MYID);
        params.addBodyParameter("px","1");
        params.addBodyParameter("adress0",MyData.SHENG);
        params.addBodyParameter("adress1",MyData.SHI);
        params.addBodyParameter("adress2",MyData.XIAN);
        params.addBodyParameter("adress3",MyData.ZHEN);
        System.out.println("能领取的红包数量-----"+params);

        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("--- initNum ---"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getInt("state")==1){
                        JSONArray array = object.getJSONArray("list");
                        home_num.setVisibility(View.VISIBLE);
                        // Concatenating with "" passes a String; handing the int straight to
                        // setText would select the resource-id overload instead.
                        home_num.setText(""+array.length());
                    }else {
                        home_num.setVisibility(View.INVISIBLE);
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
    }

    @Override
    public void onClick(View v) {
        // Tab 1 needs no login; tabs 2 to 4 check MyData.PHONENUMBER and, when it is null, start
        // LoginActivity without changing the current tab.
        switch (v.getId()){
            case R.id.home_shou:
                goFragment(1);
                break;
            case R.id.home_qiang:
                if(MyData.PHONENUMBER != null){
                    goFragment(2);

                }else{
                    Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_fa:
                if(MyData.PHONENUMBER != null){
                    goFragment(3);

                }else{
                    Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_wo:
                if(MyData.PHONENUMBER != null){
                    goFragment(4);

                }else{
                    Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    //切换Fragment
    public void goFragment(int position){
        // Each call builds a new fragment, so a tab's earlier state is not kept. The chosen tab
        // gets its alternate icon (the resource name with an added s) and is disabled, so tapping
        // it again does nothing; the other three get their plain icons and are enabled.
        Fragment fragment = null;
        switch (position){
            case 1://首页
                fragment = new ShouyeFragment();
                home_shou.setImageResource(R.mipmap.sy_shous);
                home_qiang.setImageResource(R.mipmap.sy_qiang);
                home_fa.setImageResource(R.mipmap.sy_fa);
                home_wo.setImageResource(R.mipmap.sy_mine);

                home_shou.setEnabled(false);
                home_qiang.setEnabled(true);
                home_fa.setEnabled(true);
                home_wo.setEnabled(true);
                break;
            case 2://抢红包
                fragment = new QianghongbaoFragment();
                home_shou.setImageResource(R.mipmap.sy_shou);
                home_qiang.setImageResource(R.mipmap.sy_qiangs);
                home_fa.setImageResource(R.mipmap.sy_fa);
                home_wo.setImageResource(R.mipmap.sy_mine);

                home_shou.setEnabled(true);
                home_qiang.setEnabled(false);
                home_fa.setEnabled(true);
                home_wo.setEnabled(true);
                break;
            case 3://发红包
                fragment = new FahongbaoFragment();
                home_shou.setImageResource(R.mipmap.sy_shou);
                home_qiang.setImageResource(R.mipmap.sy_qiang);
                home_fa.setImageResource(R.mipmap.sy_fas);
                home_wo.setImageResource(R.mipmap.sy_mine);

                home_shou.setEnabled(true);
                home_qiang.setEnabled(true);
                home_fa.setEnabled(false);
                home_wo.setEnabled(true);
                break;
            case 4://我的
                fragment = new WodeFragment();
                home_shou.setImageResource(R.mipmap.sy_shou);
                home_qiang.setImageResource(R.mipmap.sy_qiang);
                home_fa.setImageResource(R.mipmap.sy_fa);
                home_wo.setImageResource(R.mipmap.sy_mines);

                home_shou.setEnabled(true);
                home_qiang.setEnabled(true);
                home_fa.setEnabled(true);
                home_wo.setEnabled(false);
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        // replace removes whatever fragment is in the container, and with no addToBackStack the
        // back key never returns to the previous tab.
        tr.replace(R.id.home_fragment,fragment);
        tr.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        UpdateFunGO.onResume(this);
        // The flag is checked before initFeng, so a pending tab-3 request is applied on this same
        // resume.
        if(result){
            goFragment(3);
            result = false;
        }
        initFeng();
    }

    //点击两次退出
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms gives 10000 − 0 > 2000, so it toasts and stores 10000;
            // a press at 11500 gives 1500, so the app closes; a press at 12500 instead would give
            // 2500 and toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process after finish, not just this activity.
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true as soon as any network reported as CONNECTED is Wi-Fi or mobile; other
     * connected types, a null service or a null list all give false.
     */
    public static boolean checkNetworkAvailable(Context ctx){
        boolean netState = false;
        ConnectivityManager conMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conMgr != null){
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if(netInfo != null){
                for (int i = 0; i < netInfo.length; i++) {
                    if(netInfo[i].getState() == NetworkInfo.State.CONNECTED){
                        if(netInfo[i].getType() == ConnectivityManager.TYPE_WIFI){
                            netState = true;
                            break;
                        }else if(netInfo[i].getType() == ConnectivityManager.TYPE_MOBILE){
                            netState = true;
                            break;
                        }
                    }
                }
            }
        }
        return netState;
    }
}
