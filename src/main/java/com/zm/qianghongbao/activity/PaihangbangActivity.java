/*
 * Loads the red-packet ranking with a parameterless POST to MyURL.PaiHangBangUrl. Each entry in
 * the response's "list" is an array holding a phone number and an amount. Each one becomes a
 * BangBean with a masked number and a formatted amount. The whole list is then handed to
 * BangAdapter and attached to the ListView. The list only appears when the response has state 1
 * and parses fully.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.BangAdapter;
import com.zm.qianghongbao.bean.BangBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PaihangbangActivity extends MyActivity {


    private ListView paihang_list;
    private BangAdapter mBangAdapter;
    /**
     * Filled only inside the response callback and passed to the adapter once, after every entry
     * has been read.
     */
    private ArrayList<BangBean> mArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihangbang);

        initView();
        initData();

    }

    private void initView() {
        this.findViewById(R.id.paihang_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        paihang_list = (ListView) this.findViewById(R.id.paihang_list);
    }

    private void initData() {
        // The adapter is created up front but attached to the list only on success. The list stays
        // empty after a failure or a state other than 1.
        mBangAdapter = new BangAdapter(this);

        mArrayList = new ArrayList<>();


        RequestParams params = new RequestParams(MyURL.PaiHangBangUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("排行榜------" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            // Index 0 of each entry is the phone number and index 1 is the amount.
                            JSONArray mlist = list.getJSONArray(i);
                            // org.json returns a JSON null as the text "null", so entries without
                            // a number are skipped here.
                            if(mlist.getString(0).equals("null")){
                                continue;
                            }
                            if(mlist.getString(0)==null){
                                continue;
                            }
                            String number = mlist.getString(0);
                            BangBean mBangBean = new BangBean();
                            // Keeps characters 0–2 and 7–10 of the number and masks the middle, so
                            // 12345678901 becomes 123****8901. The number needs at least 11
                            // characters, or substring throws.
                            number = number.substring(0, 3) + "****" + number.substring(7, 11);
                            mBangBean.setTitle(number + "共抢红包");
                            // The amount is appended exactly as the server sent it, for example
                            // "¥12.5元".
                            mBangBean.setFee("¥" + mlist.get(1) + "元");
                            mArrayList.add(mBangBean);
                        }
                        mBangAdapter.upData(mArrayList);
                        paihang_list.setAdapter(mBangAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器异常");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
