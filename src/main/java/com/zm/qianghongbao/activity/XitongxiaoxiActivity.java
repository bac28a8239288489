/*
 * Loads system messages for the user's region and lists them. initData posts four region values
 * cached in MyData. On a state of 1 it turns each entry into a XiaoxiBean with title, content and
 * send time before binding the adapter; any other state shows the server's message in the empty
 * hint. A connection failure writes a retry notice into the same hint view.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.XiaoxiAdapter;
import com.zm.qianghongbao.bean.XiaoxiBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
系统消息页面
 */
public class XitongxiaoxiActivity extends MyActivity {
    private TextView wdxx_wu;
    private ListView wdxx_list;
    private XiaoxiAdapter mAdapter;
    private ArrayList<XiaoxiBean> mArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitongxiaoxi);
        initView();
        initData();

    }

    private void initView() {
        // This view serves as both the empty-list message and the error message, depending on
        // which callback writes it.
        wdxx_wu = (TextView) findViewById(R.id.wdxx_wu);
        findViewById(R.id.wdxx_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wdxx_list = (ListView) findViewById(R.id.wdxx_list);
    }

    private void initData() {
        showloading();
        // List and adapter are built fresh on each call, so messages never pile up across loads.
        mArrayList = new ArrayList<>();
        mAdapter = new XiaoxiAdapter(this);
        RequestParams mParams = new RequestParams(MyURL.XiTongXiaoXiUrl);
        // The four MyData values go in order SHENG, SHI, XIAN, ZHEN as address0 through address3.
        mParams.addBodyParameter("address0", MyData.SHENG);
        mParams.addBodyParameter("address1", MyData.SHI);
        mParams.addBodyParameter("address2", MyData.XIAN);
        mParams.addBodyParameter("address3", MyData.ZHEN);
        x.http().post(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("消息记录-----" + result);
                try {
                    JSONObject mObject = new JSONObject(result);
                    if (mObject.getInt("state") == 1) {
                        wdxx_wu.setVisibility(View.GONE);
                        JSONArray mArray = mObject.getJSONArray("list");
                        // Each entry needs title, content and sdate; a missing key throws, the
                        // catch stops the loop, and the adapter is not bound for that response.
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject data = mArray.getJSONObject(i);
                            XiaoxiBean mBean = new XiaoxiBean();
                            mBean.setTitle(data.getString("title"));
                            mBean.setContent(data.getString("content"));
                            mBean.setTime(data.getString("sdate"));
                            mArrayList.add(mBean);
                        }
                        mAdapter.upData(mArrayList);
                        wdxx_list.setAdapter(mAdapter);
                    } else {
                        wdxx_wu.setVisibility(View.VISIBLE);
                        // The server's message field replaces the hint text, so whatever reason it
                        // gives is what the user sees.
                        wdxx_wu.setText(mObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
                // The loading indicator is closed first so the screen is not left blocked, and the
                // hint text is replaced with a two-line retry notice.
                wdxx_wu.setText("连接服务器异常\n请稍后重试");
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
