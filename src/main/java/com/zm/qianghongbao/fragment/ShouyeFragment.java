/*
 * Home screen that lists entries for a chosen region, a category grid inside a ViewPager, three
 * banner images and a province, city, county and town picker in a popup. All of it is fed by
 * xUtils POST requests whose JSON carries a "state" field. onCreateView reads the saved account,
 * then either logs in, which sets the region from the user's initTown, or lists "全国" directly.
 * Every region change goes through updataList, which resets paging and calls initData. Scrolling
 * to the bottom pulls further pages, gated by iState and capped by iNum. The picker moves between
 * levels through four boolean flags, and each flag is set only when its level's network callback
 * returns rows.
 */
package com.zm.qianghongbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.BangzhuActivity;
import com.zm.qianghongbao.activity.HomeActivity;
import com.zm.qianghongbao.activity.LoginActivity;
import com.zm.qianghongbao.activity.SeekActivity;
import com.zm.qianghongbao.activity.SousuoActivity;
import com.zm.qianghongbao.activity.Web2Activity;
import com.zm.qianghongbao.adapter.CityAdapter;
import com.zm.qianghongbao.adapter.FenLeiAdapter;
import com.zm.qianghongbao.adapter.ShouyeAdapter;
import com.zm.qianghongbao.adapter.ViewPagerAdapter;
import com.zm.qianghongbao.bean.CityBean;
import com.zm.qianghongbao.bean.FenLeiBean;
import com.zm.qianghongbao.bean.ShouyeBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;
import com.zm.qianghongbao.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Receives clicks from its own widgets and from the picker's OK and close buttons, plus row taps
 * in the picker list. The host activity must be a MyActivity, and logIn also casts it to
 * HomeActivity.
 */
public class ShouyeFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Written as 0 when a stored login is rejected; this class writes no other value.
     */
    public static int yidenglu = 0;
    /**
     * Static, so it is shared across instances and outlives the fragment. It starts from
     * MyData.REGION at class load, is cleared when the location label is tapped, and each picker
     * level appends its chosen name to it.
     */
    public static String site = MyData.REGION;
    /**
     * Name of the most recently tapped picker row at any level; the OK button lists this name.
     */
    public static String siteN = "";
    //****************************************
    // 创建控件
    //****************************************
    private static MyActivity my;
    //创建地址弹窗控件
    private ListView dizhi2_list;
    /**
     * Close button of the picker; other code calls performClick on it to reuse its
     * reset-and-dismiss branch in onClick.
     */
    private ImageView dizhi2_dismiss;
    /**
     * Labels for the chosen province, city, county and town; the last three stay hidden until the
     * level above them has been picked.
     */
    private TextView dizhi2_sheng;
    private TextView dizhi2_shi;
    private TextView dizhi2_xian;
    private TextView dizhi2_zhen;
    private TextView dizhi2_ok;
    //首页viewpager
    private ViewPager shouye_viewpager;
    /**
     * Shows the login entry until logIn succeeds; after that its text and click listener switch to
     * the help screen.
     */
    private TextView shouye_denglu;
    //首页地位控件
    private TextView shouye_dingwei;
    //首页搜索控件
    private EditText shouye_sousuo;
    private LinearLayout shouye_dian;
    private ImageView shouye_img1;
    private ImageView shouye_img2;
    private ImageView shouye_img3;
    private MyListView shouye_list;


    //这个全部控件
    private ScrollView home_scroll;


    //****************************************
    // 创建View
    //****************************************
    private View view;
    /**
     * Wraps viewpagerList; initViewPager creates both and adds a page only once the category
     * response arrives.
     */
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Set in initViewPager and reused by initCityPopupWindow, so initViewPager has to run first.
     */
    private LayoutInflater mLayoutInflater;

    private ArrayList<View> viewpagerList;
    /**
     * Replaced by updataList on each region change; initData hands it the growing shouyeList.
     */
    private ShouyeAdapter shouyeAdapter;
    /**
     * Prevents overlapping page loads. A scroll-triggered load clears it; it is set again one
     * second after a page arrives, or at once on a non-1 state or a network error.
     */
    private boolean iState = true;//是否可以
    /**
     * Total page count at ten rows per page, rounded up. It stays zero until the first page
     * returns, so the check iPage <= iNum blocks scroll loads before then.
     */
    private int iNum;
    /**
     * Next page to request. initData increments it before posting, so it reads 2 once page 1 has
     * been asked for, and the failure callbacks step it back.
     */
    private int iPage = 1;
    /**
     * Selects what a bottom scroll does: 1 loads the next list page, any other value reopens
     * search. initData sets it to 1.
     */
    private int iType = 1;
    /**
     * Region whose list is shown; scroll paging passes it to initData for each further page.
     */
    private String chengshi;
    /**
     * Collects rows across pages; updataList swaps in a fresh list so a new region starts empty.
     */
    private ArrayList<ShouyeBean> shouyeList;
    /**
     * Receives each row's position within its page, 0 up to that page's size minus one, and is
     * reset together with shouyeList.
     */
    private ArrayList<Integer> ilist;
    /**
     * Region name passed to the search screens. It is static so the static viewPagerGoSeek can
     * read it, and updataList and logIn overwrite it.
     */
    private static String title = "全国";
    //****************************************
    // 创建集合
    //*************************************
    ArrayList<CityBean> mArrayList;
    /**
     * Handler with an empty handleMessage that is handed to every CityAdapter; any message it
     * receives is dropped.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };
    //****************************************
    // 创建适配器
    //*************************************
    CityAdapter mCityAdapter;
    //****************************************
    // 创建boolean值
    //*************************************

    private boolean shengABoolean = true;
    /**
     * Level flags read by onItemClick. shengABoolean starts true, each of the other flags is set
     * only inside the callback that filled its level's rows, and the close button restores these
     * starting values.
     */
    private boolean shiABoolean = false;
    private boolean xianABoolean = false;
    private boolean zhenABoolean = false;

    // 创建XML文件
    public SharedPreferences mSharedPreferences;
    /**
     * Created from mSharedPreferences in logIn to write back the account and password returned by
     * the server.
     */
    public SharedPreferences.Editor mEditor;
    //*************************************
    // 创建日历
    //*************************************
    public Calendar mycalendar;
    /**
     * Current year from mycalendar; logIn overwrites it with the computed age.
     */
    private int year;

    //*************************************
    // 创建PopupWindow
    //*************************************
    PopupWindow dizhiPopupWindow;
    /**
     * Because view is kept, inflation and initView happen once per fragment instance. The steps
     * after that block run on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a static field so the static viewPagerGoSeek can reach the host; the cast fails
        // unless the host is a MyActivity.
        my = (MyActivity) getActivity();

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shouye, null);
            initView();
        }

        //初始化xml文件获取用户登录信息
        mSharedPreferences = my.getSharedPreferences("user", Context.MODE_PRIVATE);
        MyData.PHONENUMBER = mSharedPreferences.getString("account", null);
        MyData.PASSWORD = mSharedPreferences.getString("password", null);


        //加载viewpager图片并显示一些内容
        initViewPager();
        //获取当前的年份
        mycalendar = Calendar.getInstance(Locale.CHINA);
        // The current year, which logIn later turns into an age using the birth year.
        Date mDate = new Date();
        mycalendar.setTime(mDate);
        year = mycalendar.get(Calendar.YEAR);

        initCityPopupWindow();

        //登录
        if (!TextUtils.isEmpty(MyData.PHONENUMBER)) {
            // A stored account leads to a login. On success that login lists the user's initTown,
            // and on a rejected login it lists "全国".
            logIn();
        } else {
            System.out.println("未登录，显示全国");
            // No saved account, so the nationwide region is listed without a login round trip.
            updataList(compile("全国"));
        }

        return view;
    }

    private void seek(String key) {
        // Opens SeekActivity with the search text and the static title as the region.
        Intent intent = new Intent(my, SeekActivity.class);
        intent.putExtra("content", key);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    //初始化首页账号数据
    private void initData(String site, int page) {
        // Fetches one page of rows for a region and appends it. On state 1 it works out the page
        // total, turns each entry into a ShouyeBean, adds it to shouyeList, rebinds the adapter,
        // and reopens iState after one second. Setting iType to 1 makes later bottom scrolls page
        // this list.
        iType = 1;
        RequestParams params = new RequestParams(MyURL.YeMianChuShiHuaUrl);
        params.addBodyParameter("region", site);
        params.addBodyParameter("page", page + "");
        // Bumped before the response arrives; onError and the non-1 branch undo it so the same
        // page is asked for again.
        iPage++;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("初始化页面" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        // Rounds num up to whole pages of ten: num 23 gives (23 + 9) / 10 = 3, num
                        // 20 gives 2, and num 0 gives 0.
                        iNum = (jsonObject.getInt("num") + 9) / 10;
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json = list.getJSONObject(i);
                            ShouyeBean shouyeBean = new ShouyeBean();
                            shouyeBean.setImg(json.getString("img"));
                            shouyeBean.setTitle(json.getString("name"));
                            shouyeBean.setPhone(json.getString("contact"));
                            shouyeBean.setWx(json.getString("weixin"));
                            shouyeBean.setDizhi(json.getString("address"));
                            shouyeBean.setItemid(json.getString("id"));
                            shouyeBean.setVip(json.getString("vip"));
                            shouyeBean.setTuijian(json.getString("searchOrderBy"));
                            shouyeList.add(shouyeBean);
                            ilist.add(i);
                        }
                        // The whole accumulated list is passed, not just this page, and setAdapter
                        // makes the list view rebind to it.
                        shouyeAdapter.upData(shouyeList);
                        shouye_list.setAdapter(shouyeAdapter);

                        // A single one-second tick: the next bottom scroll can start a load only
                        // after this delay.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                iState = true;
                            }
                        }.start();

                    } else {
                        //这一页没有取到，退回页码，下次滑到底再取
                        iPage--;
                        iState = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the early increment so the next bottom scroll retries the same page.
                iPage--;
                iState = true;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //初始化viewpager的控件
    private void initViewPager() {
        // Builds one pager page: it requests the category list, fills a GridView with FenLeiBean
        // items, and only then sets the adapter, so the pager stays empty until the response. Each
        // call starts a fresh page list.
        mLayoutInflater = LayoutInflater.from(getActivity());
        viewpagerList = new ArrayList<View>();
        mViewPagerAdapter = new ViewPagerAdapter(viewpagerList);
        //加载数据
        RequestParams params = new RequestParams(MyURL.MingPianFenLeiUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("请求类别----" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        JSONArray list = jsonObject.getJSONArray("list");

                        // All categories go into one grid on one page, whatever their count.
                        View v = mLayoutInflater.inflate(R.layout.viewpager_view1, null);
                        GridView gridView = v.findViewById(R.id.view_grid);
                        FenLeiAdapter mFenLeiAdapter = new FenLeiAdapter(my);
                        ArrayList<FenLeiBean> mFenLeiArrayList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject date = list.getJSONObject(i);
                            FenLeiBean mFenLeiBean = new FenLeiBean();
                            mFenLeiBean.setTitle(date.getString("classify"));
                            mFenLeiBean.setImg(date.getString("imgurl"));
                            mFenLeiBean.setId(date.getString("id"));
                            mFenLeiArrayList.add(mFenLeiBean);
                        }
                        mFenLeiAdapter.upData(mFenLeiArrayList);
                        gridView.setAdapter(mFenLeiAdapter);
                        viewpagerList.add(v);
                        // The adapter is set only after the page has been added, so the pager
                        // picks up its single page here.
                        shouye_viewpager.setAdapter(mViewPagerAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the pager with no pages.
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

    private void initView() {
        // Looks up the widgets, wires their listeners and starts the banner request; it runs only
        // with the first inflation.
        home_scroll = view.findViewById(R.id.home_scroll);
//        查询地位显示控件
        shouye_dingwei = view.findViewById(R.id.shouye_dingwei);
        //查询控件
        shouye_sousuo = view.findViewById(R.id.shouye_sousuo);
        // Any editor action, such as the keyboard's search key, opens search with the typed text;
        // returning true consumes the action.
        shouye_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                iPage = 1;
                seek(shouye_sousuo.getText().toString());
                return true;
            }
        });
        //登录和帮助控件
        shouye_denglu = view.findViewById(R.id.shouye_denglu);

        //viewpager轮播控件
        shouye_viewpager = view.findViewById(R.id.shouye_viewpager);
        //viewpager指示器控件
        shouye_dian = view.findViewById(R.id.shouye_dian);
        //广告图片
        shouye_img1 = view.findViewById(R.id.shouye_img1);
        shouye_img2 = view.findViewById(R.id.shouye_img2);
        shouye_img3 = view.findViewById(R.id.shouye_img3);
        //listview控件
        shouye_list = view.findViewById(R.id.shouye_list);
        // Not focusable, so it does not take focus away from other views inside the ScrollView.
        shouye_list.setFocusable(false);

        // Until initGuanggao's response replaces these listeners, clicks reach onClick and show a
        // toast.
        shouye_img1.setOnClickListener(this);
        shouye_img2.setOnClickListener(this);
        shouye_img3.setOnClickListener(this);
        shouye_dingwei.setOnClickListener(this);
        shouye_denglu.setOnClickListener(this);
        shouye_sousuo.setFocusableInTouchMode(true);
        // Watches drags for the bottom of the content and loads more there. Returning false lets
        // the ScrollView handle the touch normally.
        home_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_MOVE:

                        int scrollY = view.getScrollY();
                        int height = view.getHeight();
                        int scrollViewMeasuredHeight = home_scroll.getChildAt(0).getMeasuredHeight();
                        // Bottom is reached when the scroll offset plus the visible height equals
                        // the content height, for example scrollY 800, height 1600 and content
                        // 2400. The test is exact equality and is repeated on each move event.
                        if (scrollY + height == scrollViewMeasuredHeight) {
                            // iState blocks a second load while one is pending, and iPage <= iNum
                            // stops paging after the last page. With iNum 3, pages 1 to 3 load and
                            // iPage 4 shows the toast.
                            if (iState && iPage <= iNum) {
                                iState = false;
                                if (iType == 1) {
                                    initData(chengshi, iPage);
                                } else {
                                    seek(shouye_sousuo.getText().toString());
                                }

                            } else if (iPage > iNum) {
                                my.showToast("没有更多数据了");
                            }
                        }
                        break;
                }
                return false;

            }
        });
        //广告
        initGuanggao();
    }

    /**
     * Fetches banner data and binds the first three entries to the three images with Picasso; each
     * image then opens its link in Web2Activity. With fewer than three entries, getJSONObject
     * throws JSONException, which is caught below, so the earlier toast listeners stay.
     */
    private void initGuanggao() {


        //广告
        RequestParams params = new RequestParams(MyURL.Guanggao);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("首页广告 ---- " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        JSONObject json1 = list.getJSONObject(0);
                        JSONObject json2 = list.getJSONObject(1);
                        JSONObject json3 = list.getJSONObject(2);
                        Picasso.with(my)
                                .load(json1.getString("img"))
                                .into(shouye_img1);
                        Picasso.with(my)
                                .load(json2.getString("img"))
                                .into(shouye_img2);
                        Picasso.with(my)
                                .load(json3.getString("img"))
                                .into(shouye_img3);
                        // Captured as finals so the click listeners below can each open their own
                        // link.
                        final String link1 = json1.getString("link");
                        final String link2 = json2.getString("link");
                        final String link3 = json3.getString("link");

                        // Replaces the listener set in initView, so onClick's banner branches no
                        // longer run for this image.
                        shouye_img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(my, Web2Activity.class);
                                intent.putExtra("url", link1);
                                startActivity(intent);
                            }
                        });
                        shouye_img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(my, Web2Activity.class);
                                intent.putExtra("url", link2);
                                startActivity(intent);
                            }
                        });
                        shouye_img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(my, Web2Activity.class);
                                intent.putExtra("url", link3);
                                startActivity(intent);
                            }
                        });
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

    /**
     * Static, so it runs without a fragment instance, but it relies on my and title having been
     * set by a live fragment; my is null before the first onCreateView.
     */
    public static void viewPagerGoSeek(String content) {
        Intent intent = new Intent(my, SousuoActivity.class);
        intent.putExtra("city", title);
        // Sent as an int extra, so the receiving screen has to read it as an int.
        intent.putExtra("url", 2);
        intent.putExtra("content", content);
        my.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from this fragment's widgets and from the picker buttons registered in
        // initCityPopupWindow.
        switch (view.getId()) {
            case R.id.shouye_dingwei:
                // Clears the accumulated region path so picker taps rebuild it from the province
                // down.
                site = "";
                showPopupDizhi();

                break;
            case R.id.shouye_denglu:

                // Reached only until a successful login swaps this button's listener for the help
                // screen.
                startActivity(new Intent(my, LoginActivity.class));

                break;
            case R.id.shouye_img1:
                my.showToast("点击了广告1");
                break;
            case R.id.shouye_img2:
                my.showToast("点击了广告2");
                break;
            case R.id.shouye_img3:
                my.showToast("点击了广告3");
                break;
            case R.id.dizhi2_ok:
                // OK lists the deepest level picked so far, then closes the picker through the
                // dismiss branch.
                updataList(siteN);
                dizhi2_dismiss.performClick();
                break;
            // Puts the picker back at province level by hiding the lower labels and resetting the
            // level flags, so the next opening starts with provinces.
            case R.id.dizhi2_dismiss:
                dizhi2_shi.setVisibility(View.GONE);
                dizhi2_xian.setVisibility(View.GONE);
                dizhi2_zhen.setVisibility(View.GONE);
                shengABoolean = true;
                shiABoolean = false;
                xianABoolean = false;
                zhenABoolean = false;
                dizhiPopupWindow.dismiss();
                break;
        }

    }

    //登录
    private void logIn() {
        // Posts the stored credentials. On state 1 it swaps login for help, copies user fields
        // into MyData, lists initTown, computes the age, saves the returned credentials and asks
        // HomeActivity to refresh. Any other state clears saved preferences and lists "全国".
        my.showloading();
        RequestParams params = new RequestParams(MyURL.DengLuUrl);
        params.addBodyParameter("user", MyData.PHONENUMBER);
        // The server receives this key exactly as spelled here.
        params.addBodyParameter("passwrod", MyData.PASSWORD);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Loading is hidden before parsing, so a parse failure does not leave the spinner
                // showing.
                my.dismissloading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        shouye_denglu.setText("帮助");
                        shouye_denglu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(my, BangzhuActivity.class);
                                startActivity(intent);
                            }
                        });

                        JSONObject user = jsonObject.getJSONObject("user");
                        MyData.PHONENUMBER = user.getString("account");
                        MyData.NICKNAME = user.getString("nickname");
                        MyData.PASSWORD = user.getString("password");
                        MyData.CIPHER = user.getString("cipher");
                        MyData.YEAR = user.getString("dateOfBirth");
                        MyData.MYNAME = user.getString("nickname");
                        MyData.SHENG = user.getString("adress0");
                        MyData.SHI = user.getString("adress1");
                        MyData.XIAN = user.getString("adress2");
                        MyData.ZHEN = user.getString("adress3");
                        // initTown becomes both the listed region and the region handed to search.
                        title = user.getString("initTown");

                        updataList(compile(title));
                        System.out.println("初始化城市-----"+title+"------"+user.getString("initTown"));
                        MyData.HEADPHOTO = user.getString("headPortrait");
                        MyData.MYID = user.getString("id");
                        try {
                            // Age counts the current year: current year minus birth year plus one,
                            // so a birth year 20 before the current one gives 21. A non-numeric
                            // dateOfBirth skips the age and the login carries on.
                            year = year - Integer.parseInt(user.getString("dateOfBirth")) + 1;
                            MyData.YEARS = year + "岁";
                        } catch (NumberFormatException e) {
                            //没有出生年份时不显示年龄，登录照常
                            e.printStackTrace();
                        }
                        MyData.MONEY = jsonObject.getString("money");
                        MyData.REGION = user.getString("region");
                        site = user.getString("region");
                        MyData.SEX = user.getString("sex");
                        // Persists the account and password returned by the server so the next
                        // launch logs in again.
                        mEditor = mSharedPreferences.edit();
                        mEditor.putString("account", MyData.PHONENUMBER);
                        mEditor.putString("password", MyData.PASSWORD);
                        mEditor.commit();
                        ((HomeActivity) my).initNum();

                    } else {
                        //登录失败，清除之前缓存
                        mSharedPreferences.edit().clear().commit();
                        // Shows the server's message; if "message" is absent, the JSONException
                        // skips the button reset and list load below.
                        my.showToast(jsonObject.getString("message"));
                        yidenglu = 0;
                        shouye_denglu.setText("登录");
                        shouye_denglu.setEnabled(true);
                    // A rejected login still shows the nationwide list.
                    updataList(compile("全国"));
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure only shows a toast and hides loading; this path makes no list
                // request.
                my.showToast("连接服务器异常");
                my.dismissloading();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private String compile(String title) {
        // Returns its argument unchanged; the login paths pass region names through it.
        return title;
    }

    //----------------------------------------
    //城市选择
    //-----------------------------------------
    private void initCityPopupWindow() {
        // Inflates the picker layout once and wraps it in a full-screen PopupWindow.
        // mLayoutInflater must already be set by initViewPager.
        View dizhiView = mLayoutInflater.inflate(R.layout.popup_dizhi2, null);
        //dizhi2控件

        dizhi2_dismiss = dizhiView.findViewById(R.id.dizhi2_dismiss);
        // Same view as dizhi2_dismiss, so its clicks go to the dismiss branch of onClick.
        dizhiView.findViewById(R.id.dizhi2_dismiss).setOnClickListener(this);
        dizhi2_list = dizhiView.findViewById(R.id.dizhi2_list);
        dizhi2_sheng = dizhiView.findViewById(R.id.dizhi2_sheng);
        dizhi2_shi = dizhiView.findViewById(R.id.dizhi2_shi);
        dizhi2_xian = dizhiView.findViewById(R.id.dizhi2_xian);
        dizhi2_zhen = dizhiView.findViewById(R.id.dizhi2_zhen);

        dizhi2_ok = dizhiView.findViewById(R.id.dizhi2_ok);

        dizhi2_ok.setOnClickListener(this);


        //dizhi2点击监听
        dizhi2_list.setOnItemClickListener(this);

        // Only the province label is shown at first; each lower label appears when the level above
        // it is picked.
        dizhi2_shi.setVisibility(View.GONE);
        dizhi2_xian.setVisibility(View.GONE);
        dizhi2_zhen.setVisibility(View.GONE);
        dizhiPopupWindow = new PopupWindow(dizhiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    private void showPopupDizhi() {
        // Clears the province label and loads provinces, then shows the popup anchored to a new
        // View.
        dizhi2_sheng.setText("");
        initCity(MyURL.ChaZhaoShengUrl);

        dizhiPopupWindow.showAsDropDown(new View(my));

    }



    /**
     * 在popupwindow上点击了哪个省市县
     *
     * @param adapterView
     * @param view
     * @param i           判断是哪个省市县被点击
     * @param l           列表项的行id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("long=====" + l);
        // Position i indexes mArrayList, which the current adapter was filled from.
        CityBean mCityBean = mArrayList.get(i);
        System.out.println("-----" + mCityBean.getName() + "-----" + mCityBean.getId() + "-----");

        // At most one level block acts per tap. The next level's flag is set only later in its
        // network callback, so it is still false when checked below in the same tap.
        if (shengABoolean) {
            // Each level stores the tapped name in siteN for the OK button and appends it to the
            // site path.
            siteN = mCityBean.getName();
            site = site + mCityBean.getName();
            dizhi2_sheng.setText(mCityBean.getName());
            dizhi2_shi.setVisibility(View.VISIBLE);
            dizhi2_shi.setText("");
            // The row id, its code, goes to the city request as pid.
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
        // Picking a town closes the picker first, which resets the flags, and then lists that
        // town.
        if (zhenABoolean) {
            siteN = mCityBean.getName();
            site = site + mCityBean.getName();

            dizhi2_dismiss.performClick();
            updataList(mCityBean.getName());
            zhenABoolean = false;
        }

    }



    //初始化数据-----城市
    private void initCity(String chaZhaoShengUrl) {
        // Each level loader installs a new adapter and an empty list before its request, so the
        // old level's rows disappear at once and the new ones show when the response arrives.
        mCityAdapter = new CityAdapter(my, handler);
        mArrayList = new ArrayList<>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(chaZhaoShengUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject date = list.getJSONObject(i);
                            mCityBean.setName(date.getString("name"));
                            // The row's code is kept as its id and sent as the parent key for the
                            // next level.
                            mCityBean.setId(date.getString("code"));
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
     * Loads the cities of the province sent as pid, and shiABoolean then makes the next tap act at
     * city level. Any state other than 1 means no deeper level, so the province is listed and the
     * picker closes.
     */
    private void initCityShi(String chaZhaoShiUrl, String id, final String name) {
        mCityAdapter = new CityAdapter(my, handler);
        mArrayList = new ArrayList<>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(chaZhaoShiUrl);
        params.addBodyParameter("pid", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("市----" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        JSONArray list = jsonObject.getJSONArray("list");

                        for (int i = 0; i < list.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject date = list.getJSONObject(i);
                            mCityBean.setName(date.getString("name"));
                            mCityBean.setId(date.getString("code"));
                            mArrayList.add(mCityBean);

                            // Set inside the loop, so an empty list leaves it false and a later
                            // tap matches no level.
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
     * Loads the counties of the city sent as cid, and xianABoolean then makes the next tap act at
     * county level. A state other than 1 lists the city and closes the picker.
     */
    private void initCityXian(String id, final String name) {
        mCityAdapter = new CityAdapter(my, handler);
        mArrayList = new ArrayList<>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(MyURL.ChaZhaoXianUrl);
        params.addBodyParameter("cid", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("县----" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject date = list.getJSONObject(i);
                            mCityBean.setName(date.getString("name"));
                            mCityBean.setId(date.getString("code"));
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
     * Town rows carry only names, and tapping one ends the selection. Only state 0 falls back to
     * listing the county and closing; other states besides 1 leave the popup open on an empty
     * list.
     */
    private void initCityZhen(String id, final String shiname) {
        mCityAdapter = new CityAdapter(my, handler);
        mArrayList = new ArrayList<>();
        dizhi2_list.setAdapter(mCityAdapter);
        RequestParams params = new RequestParams(MyURL.ChaZhaoZhenUrl);
        params.addBodyParameter("cid", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("镇----" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            CityBean mCityBean = new CityBean();
                            JSONObject date = list.getJSONObject(i);
                            mCityBean.setName(date.getString("name"));
                            mArrayList.add(mCityBean);

                            zhenABoolean = true;

                        }

                        mCityAdapter.update(mArrayList);
                    }
                    // Checked separately from state 1, so when state is neither 0 nor 1 nothing
                    // happens here.
                    if (jsonObject.getInt("state") == 0) {
                        updataList(shiname);
                        dizhi2_dismiss.performClick();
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

    /**
     * Starts a fresh listing for region s. It makes a new rows list and adapter, sets the label,
     * chengshi and title to s, resets paging to page 1 with iState open, and then requests the
     * first page.
     */
    private void updataList(String s) {
        ilist = new ArrayList<>();
        shouyeList = new ArrayList<>();
        shouyeAdapter = new ShouyeAdapter(my);
        shouye_list.setAdapter(shouyeAdapter);
        shouye_dingwei.setText(s);

        this.chengshi = s;
        // The new region always starts at page 1; initData will advance this to 2 as it posts.
        iPage = 1;
        iState = true;
        title = s;
        initData(s, iPage);
    }



}
