/*
 * Loads the about-page text from MyURL.GuanyuUrl with a POST that carries no parameters and fills
 * four text views with content, address, phone and WeChat id. onCreate binds the views before
 * starting the request, and a loading indicator covers the wait until success or error dismisses
 * it.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 关于
 * Static "about" page whose text comes from MyURL.GuanyuUrl.
 */
public class GuanyuActivity extends MyActivity{
    private TextView gy_content;
    private TextView gy_site;
    private TextView gy_tel;
    private TextView gy_wx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.guanyu_tuichu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gy_content = (TextView) findViewById(R.id.gy_content);
        gy_site = (TextView) findViewById(R.id.gy_site);
        gy_tel = (TextView) findViewById(R.id.gy_tel);
        gy_wx = (TextView) findViewById(R.id.gy_wx);
    }

    private void initData(){
        showloading();
        RequestParams params = new RequestParams(MyURL.GuanyuUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("关于----"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only state 1 fills the views from the "at" object, adding a fixed label
                    // before the last three, e.g. a phone of "123" shows as 电话：123; any other
                    // state shows a failure toast and leaves the layout text.
                    if(object.getInt("state") == 1){
                        JSONObject ob = object.getJSONObject("at");
                        gy_content.setText(ob.getString("content"));
                        gy_site.setText("地址："+ob.getString("adress"));
                        gy_tel.setText("电话："+ob.getString("phone"));
                        gy_wx.setText("微信："+ob.getString("weixin"));
                    }else {
                        showToast("内容请求失败");
                    }
                } catch (JSONException e) {
                    // A missing key throws here after earlier fields were already set, so the page
                    // can end up partly filled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures dismiss the loader and toast a connection error;
                // nothing is retried.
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
}
