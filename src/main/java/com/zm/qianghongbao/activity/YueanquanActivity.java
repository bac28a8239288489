/*
 * Shows the balance-security screen, whose single settings entry opens DuanxinActivity, and on
 * every resume asks the server whether the user has a payment password. panduan posts the user id
 * and rewrites that entry's label to offer changing the password when state is 1, or setting one
 * for any other state.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 余额安全
 *
 */
public class YueanquanActivity extends MyActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yueanquan);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //返回
        findViewById(R.id.anquan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //短信收取
        findViewById(R.id.anquan_shezhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YueanquanActivity.this, DuanxinActivity.class));
            }
        });

    }


    /**
     * 判断是否设置了支付密码
     */

    @Override
    protected void onResume() {
        super.onResume();

        // Running the check in onResume rather than onCreate refreshes the label after returning
        // from DuanxinActivity, where the password may have just been set.
        panduan();
    }

    private void panduan() {
        RequestParams params = new RequestParams(MyURL.AnquanmaUrl);
        params.addBodyParameter("uid", MyData.MYID);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("检测是否设置密码----" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Only a parseable reply changes the label; network errors, cancellation or a
                    // JSONException keep the previous text.
                    if (object.getInt("state") == 1) {
                        //已设置
                        ((TextView) findViewById(R.id.anquan_shezhi)).setText("您已设置支付密码，是否更改？");

                    } else {
                        //未设置
                        ((TextView) findViewById(R.id.anquan_shezhi)).setText("设置支付密码");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


}
