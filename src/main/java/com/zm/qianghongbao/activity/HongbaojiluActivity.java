/*
 * Shows the user's hongbao history: two header totals, one for sent (fc) and one for received
 * (sd), and a single list that toggles between received and sent records. onCreate requests both
 * totals and the received list. Tapping a header row reloads the list for that side. Both list
 * loaders share hbjl_list, mAdapter and mArrayList. Each load replaces all three and clears the
 * list view before its request goes out. A reply is applied only if its adapter is still the
 * current one, so rapid switching cannot show another tab's data.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.HongbaojiluAdapter;
import com.zm.qianghongbao.bean.HongbaojiluBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HongbaojiluActivity extends MyActivity implements View.OnClickListener{

    private TextView hbjl_fc_money;
    private TextView hbjl_fc_num;
    private TextView hbjl_yue;
    private TextView hbjl_sd_money;
    private TextView hbjl_sd_num;
    private TextView hbjl_sd, hbjl_fc;
    private HongbaojiluAdapter mAdapter;
    private ArrayList<HongbaojiluBean> mArrayList;
    private ListView hbjl_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbaojilu);
        initView();
        // The two total requests and the received-list request run independently. Their replies
        // can arrive in any order because each one writes to different views.
        initSongchu(MyURL.HongBaoJiLuUrl2);
        initShoudao(MyURL.HongBaoJiLuUrl1);
        initShoudaoData(MyURL.HongBaoJiLuUrl1);
    }

    private void initView() {
        findViewById(R.id.hbjl_back).setOnClickListener(this);
        hbjl_fc_money = (TextView) findViewById(R.id.hbjl_fc_money);
        hbjl_fc_num = (TextView) findViewById(R.id.hbjl_fc_num);
        hbjl_sd_money = (TextView) findViewById(R.id.hbjl_sd_money);
        hbjl_sd_num = (TextView) findViewById(R.id.hbjl_sd_num);
        hbjl_fc = (TextView) findViewById(R.id.hbjl_fc);
        hbjl_sd = (TextView) findViewById(R.id.hbjl_sd);
        hbjl_list = (ListView) findViewById(R.id.hbjl_list);
        findViewById(R.id.hbjl_yue).setOnClickListener(this);
        findViewById(R.id.hbjl_rl_sd).setOnClickListener(this);
        findViewById(R.id.hbjl_rl_fc).setOnClickListener(this);
        // The received indicator starts visible to match the received list that onCreate loads.
        hbjl_sd.setVisibility(View.VISIBLE);
        hbjl_fc.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hbjl_back:
                finish();
                break;
            case R.id.hbjl_rl_sd:
                hbjl_sd.setVisibility(View.VISIBLE);
                hbjl_fc.setVisibility(View.GONE);
                initShoudaoData(MyURL.HongBaoJiLuUrl1);
                break;
            case R.id.hbjl_rl_fc:
                hbjl_sd.setVisibility(View.GONE);
                hbjl_fc.setVisibility(View.VISIBLE);
                initSongchuData(MyURL.HongBaoJiLuUrl2);
                break;
            // Opens the balance screen and closes this one, so Back from the balance screen does
            // not come back here.
            case R.id.hbjl_yue:
                startActivity(new Intent(this, WodeyueActivity.class));
                finish();
                break;
        }
    }

    /**
     * Loads the sent records for MyData.MYID. The list view is emptied at once, so while the
     * request is pending, or after an error, it stays blank.
     */
    private void initSongchuData(String url) {
        hbjl_list.setAdapter(null);
        mArrayList = new ArrayList<HongbaojiluBean>();
        mAdapter = new HongbaojiluAdapter(this);
        // Snapshot of the adapter created for this request. The callback compares it with the
        // field to tell whether a newer load has replaced it.
        final HongbaojiluAdapter adapter = mAdapter;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", MyData.MYID);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("送出红包记录------" + result);
                // A reply for a tab the user has since left, or reopened, is dropped.
                if (adapter != mAdapter) return;
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("state") == 1) {
                        JSONArray arr = obj.getJSONArray("list");
                        // A missing key in any entry throws JSONException and aborts the loop. In
                        // that case the adapter is never attached and the list stays empty rather
                        // than partly filled.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            HongbaojiluBean mBean = new HongbaojiluBean();
                            String type = data.getString("classid");
                            // The money text gets "元" appended, so "5" is shown as "5元". The same
                            // suffix is used for the received list.
                            mBean.setMoney(data.getString("money") + "元");
                            mBean.setTime(data.getString("sdate"));
                            mBean.setName(data.getString("phone"));
                            // Remaining count and remaining money come from the server as strings.
                            // They are filled only for sent records.
                            mBean.setsNum(data.getString("shengYuGeShu"));
                            mBean.setsMoney(data.getString("shengYuQianShu"));
                            mBean.setType(type);
                            mArrayList.add(mBean);
                        }
                        mAdapter.update(mArrayList);
                        hbjl_list.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the received records, keyed by MyData.PHONENUMBER instead of the user id. It uses the
     * same clear, replace and stale-check steps as initSongchuData.
     */
    private void initShoudaoData(String url) {
        hbjl_list.setAdapter(null);
        mArrayList = new ArrayList<HongbaojiluBean>();
        mAdapter = new HongbaojiluAdapter(this);
        final HongbaojiluAdapter adapter = mAdapter;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("phone", MyData.PHONENUMBER);
        System.out.println("收到红包记录URL----"+params);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("收到红包记录------" + result);
                if (adapter != mAdapter) return;
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("state") == 1) {
                        JSONArray arr = obj.getJSONArray("list");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            HongbaojiluBean mBean = new HongbaojiluBean();
                            mBean.setMoney(data.getString("money")+"元");
                            // A record without "fsphone" is still listed, with its name left
                            // unset. Any other missing key aborts the whole list.
                            try {
                                mBean.setName(data.getString("fsphone"));
                            }catch (Exception e){
                            }
                            mBean.setTime(data.getString("sdate"));
                            mBean.setType(data.getString("classid"));
                            // Received records always carry a remaining count of "0", and their
                            // remaining money is never set.
                            mBean.setsNum("0");
                            mArrayList.add(mBean);
                        }
                        mAdapter.update(mArrayList);
                        hbjl_list.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the sent total for the header. For example, number "3" and money "12" show as "发出3个"
     * and "12元". Failures leave the header unchanged.
     */
    private void initSongchu(String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", MyData.MYID);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("送出红包记录------" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("state") == 1) {
                        hbjl_fc_num.setText("发出" + obj.getString("number") + "个");
                        hbjl_fc_money.setText(obj.getString("money") + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the received total, keyed by phone number, and fills the received header in the same
     * format, such as "收到3个".
     */
    private void initShoudao(String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("phone", MyData.PHONENUMBER);

        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("收到红包记录------" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("state") == 1) {
                        hbjl_sd_num.setText("收到" + obj.getString("number") + "个");
                        hbjl_sd_money.setText(obj.getString("money") + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
