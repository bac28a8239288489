/*
 * Runs a paged keyword search against a server for a chosen area and shows the results in a list,
 * with a full-screen popup for picking the area one level at a time. onCreate reads the intent
 * extras, builds the views and the popup, and may run a first search. Scrolling to the end of the
 * list asks seek for the next page, gated by iStart, iNum and iType. In the popup, showPopupDizhi
 * loads the first level, and onItemClick uses four boolean flags to know which level is current.
 * Each level loader either sets the next flag when rows arrive, or calls updataList with the
 * picked name and closes the popup; updataList resets paging and searches again in the new area.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.CityAdapter;
import com.zm.qianghongbao.adapter.ShouyeAdapter;
import com.zm.qianghongbao.bean.CityBean;
import com.zm.qianghongbao.bean.ShouyeBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the item listener for the popup's region list and as the click listener for the
 * popup's OK and dismiss views.
 */
public class SeekActivity extends MyActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private String content;
    private String adress;
    /**
     * Gate for scroll-triggered paging: true while no page request started by scrolling is waiting
     * for its reply.
     */
    private boolean iStart = true;
    /**
     * Rebuilt on every search and filled with the row indexes 0..n-1 of the latest reply only.
     */
    private ArrayList<Integer> ilist;
    private ListView seek_list;
    private ShouyeAdapter shouyeAdapter;
    private ArrayList<ShouyeBean> shouyeList;
    private String url;
    private int page = 0;
    private int size = 0;
    private boolean iState = true;
    private ImageView dizhi2_dismiss;
    private TextView seek_edit;
    private TextView seek_result;
    private TextView seek_dingwei;

    private ListView dizhi2_list;
    private TextView dizhi2_sheng;
    private TextView dizhi2_shi;
    private TextView dizhi2_xian;
    private TextView dizhi2_zhen;
    private TextView dizhi2_ok;
    /**
     * Page count from the last successful reply, rounded up by tens of results; it stays 0 until a
     * reply arrives, so no scroll paging happens before then.
     */
    int iNum;
    /**
     * Names of the picked levels joined in pick order; cleared each time the popup is opened.
     */
    private String site;
    /**
     * Static, so the chosen area name outlives this activity instance; updataList overwrites it.
     */
    private static String title = "全国";
    private String city;
    private String chengshi;
    /**
     * The 1-based page number the next seek call will send; seek moves it forward before the
     * reply, and failures move it back.
     */
    private int iPage = 1;

    /**
     * Stays 1 until the first seek call and 2 after it; scroll paging only sends a request when it
     * is 2.
     */
    private int iType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
        // Sent as the "adress" parameter of every search until updataList replaces it with a
        // picked area.
        adress = this.getIntent().getStringExtra("title");
        initView();

        seek_dingwei.setText(this.getIntent().getStringExtra("title"));
        // The popup must be built here, before any tap on the area label, because showPopupDizhi
        // and onClick use its views.
        initCityPopupWindow();
        // Only the value 1, also the default when the extra is absent, runs a first search with
        // the "content" extra; any other value leaves the list empty until the user submits a
        // query.
        initUrl(this.getIntent().getIntExtra("url", 1));

        // Later searches read their words back from this view, both from the editor action and in
        // updataList.
        seek_edit.setText(this.getIntent().getStringExtra("content"));

    }

    private void initUrl(int i) {
        switch (i) {
            case 1:
                seek(this.getIntent().getStringExtra("content"));
                break;

            default:
                break;
        }
    }

    private void initView() {

        seek_dingwei = (TextView) findViewById(R.id.seek_dingwei);
        seek_result = (TextView) findViewById(R.id.seek_result);

        findViewById(R.id.seek_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        seek_edit = (TextView) findViewById(R.id.seek_sousuo);
        seek_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A submitted query restarts at page 1 so that seek clears the old results.
                // Returning true consumes every editor action, whatever its actionId.
                iPage = 1;
                seek(seek_edit.getText().toString());
                return true;
            }
        });

        seek_list = (ListView) findViewById(R.id.seek_list);
        seek_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Only an idle list scrolled to its last row asks for more.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (iStart == true) {
                                // Example: a reply with num 25 gives iNum 3; after page 1 has
                                // loaded iPage is 2, so pages 2 and 3 can follow, and once iPage
                                // is 4 nothing more is requested.
                                if (iPage <= iNum) {
                                    // Cleared only when a request is sent; its reply sets it back.
                                    iStart = false;
                                    if (iType == 2) {

                                        // The next page of the words searched last.
                                        seek(content);
                                    }
                                }

                            }
                        }
                        if (view.getFirstVisiblePosition() == 0) {
                        }
                        break;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The area label opens the picker with an empty accumulated site.
        seek_dingwei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                site = "";
                showPopupDizhi();

            }
        });
    }

    /**
     * 搜索
     */
    private void seek(String data) {
        // A new search (page 1) starts from an empty list and a fresh adapter, and the list is
        // detached while the request runs. Each later page is added to the shown results.
        iType = 2;
        // Kept so that scroll paging repeats the same words, even after the edit text has changed.
        content = data;
        ilist = new ArrayList<Integer>();
        if (iPage == 1) {
            shouyeList = new ArrayList<ShouyeBean>();
            shouyeAdapter = new ShouyeAdapter(SeekActivity.this);
            // The list shows nothing while page 1 loads; the new adapter is attached only on
            // success.
            seek_list.setAdapter(null);
        }
        showloading();
        // Sends the area, the search words ("sd") and the page number.
        RequestParams params = new RequestParams(MyURL.SouSuoUrl);
        params.addBodyParameter("adress", adress);
        params.addBodyParameter("sd", data);
        params.addBodyParameter("page", "" + iPage);
        // Moved forward before the reply arrives, so during the request iPage already names the
        // following page.
        iPage++;
        System.out.println(params);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg) {
                dismissloading();
                System.out.println("搜索----" + arg);
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(arg);
                    // If the reply cannot be parsed, the list keeps the state set above.
                    if (mJsonObject.getInt("state") == 1) {
                        seek_result.setText("共找到" + mJsonObject.getString("num") + "条数据");
                        // Integer division rounds up to whole pages of ten: num 0 gives 0, 10
                        // gives 1 and 11 gives 2.
                        iNum = (mJsonObject.getInt("num") + 9) / 10;
                        JSONArray mArray = mJsonObject.getJSONArray("list");
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject obj = mArray.getJSONObject(i);
                            ShouyeBean mShouyeBean = new ShouyeBean();
                            mShouyeBean.setImg(obj.getString("img"));
                            mShouyeBean.setTitle(obj.getString("name"));
                            mShouyeBean.setPhone(obj.getString("contact"));
                            mShouyeBean.setWx(obj.getString("weixin"));
                            mShouyeBean.setDizhi(obj.getString("address"));
                            mShouyeBean.setItemid(obj.getString("id"));
                            mShouyeBean.setVip(obj.getString("vip"));
                            mShouyeBean.setTuijian(obj.getString("searchOrderBy"));
                            // shouyeList is recreated only for page 1, so later pages add to the
                            // rows already held and the adapter receives the whole list.
                            shouyeList.add(mShouyeBean);
                            ilist.add(i);
                        }
                        shouyeAdapter.upData(shouyeList);
                        seek_list.setAdapter(shouyeAdapter);

                        // iStart goes back to true here one second after a successful result is
                        // shown (at once after a failed one). The scroll handler clears it when it
                        // asks for the next page, so this limits how often that check can pass.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                iStart = true;
                            }
                        }.start();
                    } else {
                        seek_result.setText("没有查找到数据，换个词条试试");
                        // A reply without data rolls the page back and reopens the gate at once,
                        // so the same page can be asked for again.
                        iPage--;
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
                iPage--;
                iStart = true;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Built once in initCityPopupWindow and sized to fill the screen.
     */
    PopupWindow dizhiPopupWindow;

    /**
     * 显示地址
     */
    private void showPopupDizhi() {
        // Clears the first-level label from any earlier pick.
        dizhi2_sheng.setText("");
        // Loads the first level before the popup appears.
        initCity(MyURL.ChaZhaoShengUrl);
        dizhiPopupWindow.showAsDropDown(new View(SeekActivity.this));
    }

    /**
     * 地址
     */
    private void initCityPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View vPopupWindow = inflater.inflate(R.layout.popup_dizhi2, null);
        // Kept so that code elsewhere can close the popup by calling performClick on it.
        dizhi2_dismiss = (ImageView) vPopupWindow.findViewById(R.id.dizhi2_dismiss);
        vPopupWindow.findViewById(R.id.dizhi2_dismiss).setOnClickListener(this);
        dizhi2_list = (ListView) vPopupWindow.findViewById(R.id.dizhi2_list);
        dizhi2_sheng = (TextView) vPopupWindow.findViewById(R.id.dizhi2_sheng);
        dizhi2_shi = (TextView) vPopupWindow.findViewById(R.id.dizhi2_shi);
        dizhi2_xian = (TextView) vPopupWindow.findViewById(R.id.dizhi2_xian);
        dizhi2_zhen = (TextView) vPopupWindow.findViewById(R.id.dizhi2_zhen);
        dizhi2_ok = (TextView) vPopupWindow.findViewById(R.id.dizhi2_ok);
        dizhi2_ok.setOnClickListener(this);
        dizhi2_list.setOnItemClickListener(this);
        // The three lower-level labels stay hidden until a pick at the level above shows them;
        // dismissing the popup hides them again.
        dizhi2_shi.setVisibility(View.GONE);
        dizhi2_xian.setVisibility(View.GONE);
        dizhi2_zhen.setVisibility(View.GONE);
        dizhiPopupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each CityAdapter receives this handler, but its handleMessage does nothing, so messages it
     * receives have no effect here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        };
    };
    /**
     * Replaced by each level loader; onItemClick reads rows by position from mArrayList, so it
     * must be the same list the current adapter shows.
     */
    CityAdapter mCityAdapter;
    ArrayList<CityBean> mArrayList;

    /** 省 */
    private void initCity(String mUrl) {
        // A fresh, empty adapter is attached before the request, so the previous level's rows
        // disappear at once and there is nothing to tap until the reply arrives.
        mCityAdapter = new CityAdapter(SeekActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(mUrl);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg) {
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(arg);
                    // Any other state leaves the list empty. This level sets no flag, because
                    // shengABoolean starts true and the dismiss handler restores it.
                    if (mJsonObject.getInt("state") == 1) {
                        JSONArray mArray = mJsonObject.getJSONArray("list");
                        for (int i = 0; i < mArray.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = mArray.getJSONObject(i);
                            mCityBean.setName(obj.getString("name"));
                            mCityBean.setId(obj.getString("code"));
                            mArrayList.add(mCityBean);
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Exactly one of these four flags marks the level the next tap belongs to. The first level is
     * the start, and a level's flag is set only when its loader receives rows.
     */
    private boolean shengABoolean = true;
    private boolean shiABoolean = false;
    private boolean xianABoolean = false;
    private boolean zhenABoolean = false;

    /**
     * Static last picked name, at whatever level was reached; only picks change it, so it keeps
     * its value across popup openings and is used by the OK button.
     */
    public static String siteN = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View viewPopupWindow, int position, long id) {
        System.out.println("long=====" + id);
        // position indexes the current level's list, because adapter and list are replaced
        // together.
        CityBean mCityBean = mArrayList.get(position);
        System.out.println("-----" + mCityBean.getName() + "-----" + mCityBean.getId() + "-----");

        // The blocks run in sequence, but a block only starts a request; the next level's flag is
        // set later in that request's callback, so one tap never runs two blocks.
        if (shengABoolean) {
            siteN = mCityBean.getName();
            site = site + mCityBean.getName();
            dizhi2_sheng.setText(mCityBean.getName());
            dizhi2_shi.setVisibility(View.VISIBLE);
            dizhi2_shi.setText("");
            initCityShi(MyURL.ChaZhaoShiUrl, mCityBean.getId(), mCityBean.getName());
            shengABoolean = false;
        }
        if (shiABoolean) {
            siteN = mCityBean.getName();
            site = site + mCityBean.getName();
            dizhi2_shi.setText(mCityBean.getName());
            dizhi2_xian.setVisibility(View.VISIBLE);
            dizhi2_xian.setText("");
            initCityXian(mCityBean.getId(), mCityBean.getName());
            shiABoolean = false;
        }
        if (xianABoolean) {
            siteN = mCityBean.getName();
            site = site + mCityBean.getName();
            dizhi2_xian.setText(mCityBean.getName());
            dizhi2_zhen.setVisibility(View.VISIBLE);
            dizhi2_zhen.setText("");
            initCityZhen(mCityBean.getId(), mCityBean.getName());
            xianABoolean = false;
        }
        // The last level: the popup closes, which also resets the flags, and a search runs with
        // the town name.
        if (zhenABoolean) {
            siteN = mCityBean.getName();
            site = site + mCityBean.getName();
            dizhi2_dismiss.performClick();
            updataList(mCityBean.getName());
            zhenABoolean = false;
        }
    }

    /**
     * 显示市
     */
    private void initCityShi(String mUrl, String id, final String name) {
        mCityAdapter = new CityAdapter(SeekActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(mUrl);
        // The picked first-level row's code goes in as "pid".
        params.addBodyParameter("pid", id);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg) {
                System.out.println("市----" + arg);
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(arg);
                    if (mJsonObject.getInt("state") == 1) {
                        JSONArray mArray = mJsonObject.getJSONArray("list");
                        for (int i = 0; i < mArray.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = mArray.getJSONObject(i);
                            mCityBean.setName(obj.getString("name"));
                            mCityBean.setId(obj.getString("code"));
                            mArrayList.add(mCityBean);
                            // Set inside the loop, so an empty list leaves no level flag set.
                            shiABoolean = true;
                        }
                        mCityAdapter.update(mArrayList);
                    } else {
                        updataList(name);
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 显示县
     */
    private void initCityXian(String id, final String name) {
        mCityAdapter = new CityAdapter(SeekActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(MyURL.ChaZhaoXianUrl);
        // The picked city's code goes in as "cid".
        params.addBodyParameter("cid", id);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg) {
                System.out.println("县----" + arg);
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(arg);
                    if (mJsonObject.getInt("state") == 1) {
                        JSONArray mArray = mJsonObject.getJSONArray("list");
                        for (int i = 0; i < mArray.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = mArray.getJSONObject(i);
                            mCityBean.setName(obj.getString("name"));
                            mCityBean.setId(obj.getString("code"));
                            mArrayList.add(mCityBean);
                            xianABoolean = true;
                        }
                        mCityAdapter.update(mArrayList);
                    } else {
                        updataList(name);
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 显示镇
     */
    private void initCityZhen(String id, final String shiname) {
        mCityAdapter = new CityAdapter(SeekActivity.this, handler);
        mArrayList = new ArrayList<CityBean>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(MyURL.ChaZhaoZhenUrl);
        // The picked county's code goes in as "cid"; town rows below store only a name, since
        // nothing deeper is loaded.
        params.addBodyParameter("cid", id);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg) {
                System.out.println("镇----" + arg);
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(arg);
                    if (mJsonObject.getInt("state") == 1) {
                        JSONArray mArray = mJsonObject.getJSONArray("list");
                        for (int i = 0; i < mArray.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject obj = mArray.getJSONObject(i);
                            mCityBean.setName(obj.getString("name"));
                            mArrayList.add(mCityBean);
                            zhenABoolean = true;
                        }
                        mCityAdapter.update(mArrayList);
                    }
                    // Checked separately from state 1, so a state other than 0 or 1 leaves the
                    // popup open with an empty list.
                    if (mJsonObject.getInt("state") == 0) {
                        updataList(shiname);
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Starts a fresh search for a new area. It resets the list and paging, records the area
     * everywhere it is used, then searches the current edit text, and iPage 1 makes seek rebuild
     * the list.
     */
    private void updataList(String city) {
        ilist = new ArrayList<Integer>();
        shouyeList = new ArrayList<ShouyeBean>();
        shouyeAdapter = new ShouyeAdapter(this);

        seek_list.setAdapter(shouyeAdapter);
        seek_dingwei.setText(city);
        chengshi = city;
        iPage = 1;
        iState = true;
        title = city;
        // This is the value seek sends as "adress".
        adress = city;
        seek(seek_edit.getText().toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dizhi2_ok:
                // Searches with the last picked name at whatever level was reached, then closes
                // and resets the picker.
                updataList(siteN);
                dizhi2_dismiss.performClick();
                break;
            case R.id.dizhi2_dismiss:
                // Resets the picker to the first level, so the next opening starts from the top;
                // showPopupDizhi reloads that level.
                dizhi2_shi.setVisibility(View.GONE);
                dizhi2_xian.setVisibility(View.GONE);
                dizhi2_zhen.setVisibility(View.GONE);
                shengABoolean = true;
                shiABoolean = false;
                xianABoolean = false;
                zhenABoolean = false;
                dizhiPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
