/*
 * Shows a paged list of entries for either a classification query by region or a keyword search,
 * chosen by the int extra "url": 1 calls seek and 2 calls type. Each sends a GET through xUtils.
 * On state 1, each turns the JSON list into ShouyeBean items, appends them to shouyeList and shows
 * them through ShouyeAdapter in ss_list. Reaching the bottom of the list repeats whichever request
 * last set iType, with the next page. iStart is cleared when that request is sent. It is restored
 * one second after a reply with state 1, or at once after another state or a network error. The
 * search button always starts a fresh classification query from page 1.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.ShouyeAdapter;
import com.zm.qianghongbao.bean.ShouyeBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SousuoActivity extends MyActivity {

    /**
     * ss_edit holds the query text; ss_result shows the total count or the no-data text.
     */
    private TextView ss_edit,ss_result;
    private ListView ss_list;
    /**
     * Entries of every page loaded so far for the current query; replaced only when a first page
     * is requested.
     */
    private ArrayList<ShouyeBean> shouyeList;
    /**
     * Indices within the current response already turned into beans, so type adds each JSON entry
     * once; recreated for every request.
     */
    private ArrayList<Integer> ilist;
    private ShouyeAdapter shouyeAdapter;
    private boolean iStart = true;  //分类滚动是否执行
    /**
     * page is the last classification page sent (0 before any); size is the classification page
     * count from the last reply.
     */
    private int page = 0, size = 0;   //分页的初始页和列表总页数
    /**
     * iPage is the next search page to send, starting at 1; iNum is the search page count from the
     * last reply.
     */
    private int iPage = 1, iNum;   //分页的初始页和列表总页数
    /**
     * site and content keep the region and classification of the last type call, so a load-more
     * repeats them.
     */
    private String url, site, content,city;
    private int iType = 1;  // 1分类 2搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuo);
        initView();
        // An absent "url" extra falls back to 1, the search. The request starts before the field
        // is filled and takes its content from the intent, not the field.
        initUrl(getIntent().getIntExtra("url", 1));
        ss_edit.setText(getIntent().getStringExtra("content"));
    }

    /**
     * 判断展示哪个接口
     */
    private void initUrl(int leixing) {
        // Values other than 1 and 2 send no request, so ss_list gets no adapter.
        switch (leixing) {
            case 1:
                seek(getIntent().getStringExtra("content"));
                break;
            case 2:
                url = MyURL.MingPianFenLeiUrl;
                // Both arguments come from intent extras. page is still 0 here, so type starts a
                // new list.
                type(getIntent().getStringExtra("city"),getIntent().getStringExtra("content"));
                break;
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        ss_result = findViewById(R.id.ss_result);
        findViewById(R.id.ss_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search button reads the input field through examine.
        findViewById(R.id.ss_ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                examine();
            }
        });
        ss_edit = findViewById(R.id.ss_edit);
        ss_list = findViewById(R.id.ss_list);
        //列表监听
        ss_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //静止状态
                    case SCROLL_STATE_IDLE:
                        //获取到最后一条可见的item索引，如果等于adapter中数据的长度，就加载更多
                        if ((view.getLastVisiblePosition() == (view.getCount() - 1)&&iStart)) {
                            // Type pages are counted by page and size, seek pages by iPage and iNum.
                            if (iType == 1 ? page < size : iPage <= iNum) {
                                // Cleared when the request is sent, so further idle events at the
                                // bottom do nothing until its reply sets it back to true.
                                iStart = false;
                                // Repeats the last request with the city and content it was sent
                                // with.
                                if (iType == 1) {
                                    // type advances page itself, so the page after the last one
                                    // sent is requested.
                                    type(site, content);
                                }
                                if (iType == 2) {
                                    // seek sends iPage, already moved past the last page sent, and
                                    // always uses the intent content rather than the field.
                                    seek(getIntent().getStringExtra("content"));
                                }
                            }
                        }
                        if ((view.getFirstVisiblePosition() == 0)) {
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Starts a new classification query from the input text. Empty text only shows a toast, and
     * without a usable city no request is sent. Resetting page to 0 makes type build a new list
     * and send page 1.
     */
    private void examine() {
        if (TextUtils.isEmpty(ss_edit.getText())) {
            showToast("请输入要搜索的内容");
        }else {
            content = ss_edit.getText().toString();
            // A missing extra and the literal string "null" both count as no city.
            if (getIntent().getStringExtra("city")==null||getIntent().getStringExtra("city").equals("null")){
                showToast("查询地址异常，请重新登录");
            }else {
                city = getIntent().getStringExtra("city");
                page = 0;
                type(city,content);
            }
        }
    }

    /**
     * 分类
     */
    private void type(String city, String content) {
        // Stored before the request, so a load-more from the scroll listener repeats the same
        // region and classification.
        site = city;
        this.content = content;
        // A new search (page 0) replaces the list and the adapter; each later page is added to
        // them.
        ilist = new ArrayList<>();
        if (page == 0) {
            shouyeList = new ArrayList<>();
            shouyeAdapter = new ShouyeAdapter(SousuoActivity.this);
        }
        // Marks classification as the mode the scroll listener repeats.
        iType = 1;
        showloading();
        RequestParams params = new RequestParams(MyURL.YeMianChuShiHuaUrl);
        params.addBodyParameter("region", city);
        params.addBodyParameter("classification", content);
        // Pre-incremented, so the first request sends page 1. examine resets it for a new search.
        params.addBodyParameter("page", ++page + "");
        System.out.println(params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("分类----" + result);
                try {
                    JSONObject data = new JSONObject(result);
                    if (data.getInt("state") == 1) {

                        // iStart is set back only one second later, so an idle event at the bottom
                        // within that second starts no request.
                        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                iStart = true;
                            }
                        }.start();
                        // Rounds up to whole pages of ten: num 23 gives (23 + 9) / 10 = 3, and num
                        // 0 gives 0.
                        size = (data.getInt("num") + 9) / 10;
                        JSONArray list = data.getJSONArray("list");
                        // The total num of all pages, not only the entries of this response.
                        ss_result.setText("共搜索到"+data.getInt("num")+"条数据");
                        // Three passes order this page. The first takes entries whose searhRegion
                        // is the current region and whose searchOrderBy is "1", keeping that mark.
                        // The second takes the remaining vip "1" entries and the third takes the
                        // rest, both marked "0". Within each pass the JSON order stays.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject listX = list.getJSONObject(i);
                            if (listX.getString("searhRegion").equals(site) && listX.getString("searchOrderBy").equals("1")) {
                                ShouyeBean shouyeBean = new ShouyeBean();
                                shouyeBean.setImg(listX.getString("img"));
                                shouyeBean.setTitle(listX.getString("name"));
                                shouyeBean.setPhone(listX.getString("contact"));
                                shouyeBean.setWx(listX.getString("weixin"));
                                shouyeBean.setDizhi(listX.getString("address"));
                                shouyeBean.setItemid(listX.getString("id"));
                                shouyeBean.setVip(listX.getString("vip"));
                                shouyeBean.setTuijian(listX.getString("searchOrderBy"));
                                shouyeList.add(shouyeBean);
                                ilist.add(i);
                            }
                        }

                        for (int i = 0; i < list.length(); i++) {
                            // indexOf on ilist skips entries an earlier pass already added.
                            if (ilist.indexOf(i) == -1) {
                                JSONObject listX = list.getJSONObject(i);
                                if (listX.getString("vip").equals("1")) {
                                    ShouyeBean shouyeBean = new ShouyeBean();
                                    shouyeBean.setImg(listX.getString("img"));
                                    shouyeBean.setTitle(listX.getString("name"));
                                    shouyeBean.setPhone(listX.getString("contact"));
                                    shouyeBean.setWx(listX.getString("weixin"));
                                    shouyeBean.setDizhi(listX.getString("address"));
                                    shouyeBean.setItemid(listX.getString("id"));
                                    shouyeBean.setVip(listX.getString("vip"));
                                    shouyeBean.setTuijian("0");
                                    shouyeList.add(shouyeBean);
                                    ilist.add(i);
                                }
                            }
                        }

                        // Take four entries where index 2 is the recommended one and index 0 is
                        // vip. This pass adds 1 and 3, giving the order 2, 0, 1, 3.
                        for (int i = 0; i < list.length(); i++) {
                            if (ilist.indexOf(i) == -1) {
                                JSONObject listX = list.getJSONObject(i);
                                ShouyeBean shouyeBean = new ShouyeBean();
                                shouyeBean.setImg(listX.getString("img"));
                                shouyeBean.setTitle(listX.getString("name"));
                                shouyeBean.setPhone(listX.getString("contact"));
                                shouyeBean.setWx(listX.getString("weixin"));
                                shouyeBean.setDizhi(listX.getString("address"));
                                shouyeBean.setItemid(listX.getString("id"));
                                shouyeBean.setVip(listX.getString("vip"));
                                shouyeBean.setTuijian("0");
                                shouyeList.add(shouyeBean);
                                ilist.add(i);
                            }
                        }

                        // The whole accumulated list is handed over and the adapter attached again
                        // on every page.
                        shouyeAdapter.upData(shouyeList);
                        ss_list.setAdapter(shouyeAdapter);
                    }else {
                        // Any state other than 1 shows the no-data text. The current list stays
                        // attached, and the page can be asked for again.
                        ss_result.setText("暂无数据");
                        page--;
                        iStart = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
                System.out.println("异常---" + ex.getMessage());
                showToast("连接服务器异常");
                // The page that failed can be asked for again.
                page--;
                iStart = true;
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
     * 搜索
     */
    private void seek(String content) {
        // Marks search as the mode the scroll listener repeats.
        iType = 2;
        ilist = new ArrayList<>();
        // The first page starts a new list; each later page is added to it.
        if (iPage == 1) {
            shouyeList = new ArrayList<>();
            shouyeAdapter = new ShouyeAdapter(SousuoActivity.this);
        }
        showloading();
        RequestParams params = new RequestParams(MyURL.SouSuoUrl);
        // The region comes from the intent's "title" extra, not from "city" as in type.
        params.addBodyParameter("adress", getIntent().getStringExtra("title"));
        params.addBodyParameter("sd", content);
        // iPage is sent and then advanced, so after page 1 it holds 2. A failure or a reply with
        // another state steps it back.
        params.addBodyParameter("page", iPage + "");
        iPage += 1;
        System.out.println(params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("搜索----" + result);
                try {
                    JSONObject data = new JSONObject(result);
                    // The server's message is shown on every parsed reply, whatever its state.
                    showToast(data.getString("message"));
                    if (data.getInt("state") == 1) {
                        // Same rounding to pages of ten. With num 25 this gives 3, so with iPage
                        // at 2 after the first page, pages 2 and 3 load before iPage 4 ends the
                        // scroll listener's condition.
                        iNum = (data.getInt("num") + 9) / 10;
                        JSONArray list = data.getJSONArray("list");
                        // Entries keep the server's order and their own searchOrderBy, with no
                        // regrouping as in type.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject listX = list.getJSONObject(i);
                            ShouyeBean shouyeBean = new ShouyeBean();
                            shouyeBean.setImg(listX.getString("img"));
                            shouyeBean.setTitle(listX.getString("name"));
                            shouyeBean.setPhone(listX.getString("contact"));
                            shouyeBean.setWx(listX.getString("weixin"));
                            shouyeBean.setDizhi(listX.getString("address"));
                            shouyeBean.setItemid(listX.getString("id"));
                            shouyeBean.setVip(listX.getString("vip"));
                            shouyeBean.setTuijian(listX.getString("searchOrderBy"));
                            shouyeList.add(shouyeBean);
                            ilist.add(i);
                        }
                        shouyeAdapter.upData(shouyeList);
                        ss_list.setAdapter(shouyeAdapter);
                        // As in type, load-more is enabled again one second after the list is
                        // updated.
                        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                iStart = true;
                            }
                        }.start();
                    } else {
                        // A state other than 1 leaves the list and ss_result unchanged after the
                        // message toast.
                        iPage -= 1;
                        iStart = true;
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the trace; iPage stays advanced and iStart keeps
                    // its value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
                System.out.println("异常---" + ex.getMessage());
                showToast("连接服务器异常");
                // The page that failed can be asked for again.
                iPage -= 1;
                iStart = true;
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
