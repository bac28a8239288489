/*
 * Lists the user's wallet records: onCreate builds an empty list and a MingxiAdapter, binds the
 * views, then requests the records for MyData.MYID. A loading indicator covers the request; on a
 * state 1 reply each JSON element becomes a MingxiBean, the list is handed to the adapter and the
 * adapter is attached to the ListView, while a failed request shows a toast.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.MingxiAdapter;
import com.zm.qianghongbao.bean.MingxiBean;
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

/**
 * 银运来到账明细
 *
 */
public class YuemingxiActivity extends MyActivity {
    //    余额明细列表
    private ListView mingxi_list;
    /**
     * Filled only by initListData, which runs once per onCreate.
     */
    private ArrayList<MingxiBean> mArrayList;
    private MingxiAdapter mMingxiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuemingxi);
        mArrayList = new ArrayList<>();
        mMingxiAdapter = new MingxiAdapter(this);
        // initView must precede initListData so that mingxi_list is set before the callback calls
        // setAdapter.
        initView();
        initListData();
    }


    /**
     * 获取后台数据
     */
    private void initListData() {
        showloading();
        RequestParams params = new RequestParams(MyURL.GeRenQianBaoJiLuUrl);
        params.addBodyParameter("uid", MyData.MYID);
        System.out.println("用户id=====" + params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissloading();
                System.out.println("余额明细====" + s);

                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("state") == 1) {
                        JSONArray list = object.getJSONArray("list");
                        // Keys are mapped with renames, stime to time and state to type; a missing
                        // key throws before upData, so a partial reply shows no list even though
                        // earlier beans were already added.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data = list.getJSONObject(i);
                            MingxiBean mingxiBean = new MingxiBean();
                            mingxiBean.setId(data.getString("id"));
                            mingxiBean.setMoney(data.getString("money"));
                            mingxiBean.setTime(data.getString("stime"));
                            mingxiBean.setType(data.getString("state"));
                            mingxiBean.setCode(data.getString("code"));
                            mArrayList.add(mingxiBean);
                        }
                        mMingxiAdapter.upData(mArrayList);
                        // The adapter is attached only after it holds the data, and only when
                        // state is 1; otherwise the list stays empty.
                        mingxi_list.setAdapter(mMingxiAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error the loading indicator is hidden just as on success.
                showToast("访问异常");
                dismissloading();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        //返回
        findViewById(R.id.mingxi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 列表
        mingxi_list = (ListView) findViewById(R.id.mingxi_list);
    }

}
