/*
 * Shows the detail screen for one hongbao: it loads the record and the attached card from the
 * server, fills in the card views, and then lets the user claim the hongbao. onCreate picks the
 * detail URL from the "tag" extra and hands the "id" extra to initData. The reply sets the shared
 * fields hongbaoid, gongsiming, mingpianid and imgurl, which the later click handlers and
 * qiangHongBao read. When a card is present and tag is not "3", the claim button is wired only
 * after the 15-second countdown ends. Otherwise initData claims at once by calling performClick.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.squareup.picasso.Picasso;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 抢红包界面
 */
public class HongbaoActivity extends MyActivity implements View.OnClickListener {

    /**
     * Shown only when the detail reply has no "bc" card object. It is hidden as soon as a card
     * arrives.
     */
    private LinearLayout hongbao_wumingpian;//无名片
    private TextView hongbao_gongxi;
    private RelativeLayout hongbao_qqqqq;
    private TextView hongbao_title;
    private TextView rank_title2, rank_title, rank_dizhi, rank_wx, rank_phone, rankname;
    private PhotoView rank_img;
    /**
     * Position of rank_img, saved when the thumbnail is tapped. The photoview2 tap reuses it to
     * animate back to the same spot.
     */
    Info info;
    /**
     * Full-size copy of the card image. It stays invisible until rank_img is tapped, so it can
     * only be clicked after info has been set.
     */
    private PhotoView photoview2;

    private TextView hongbao_content;//内容简介
    private ImageView hongbao_qiang;
    private TextView hongbao_downtime;
    private ImageView hongbao_img;
    /**
     * Built in onCreate before initData runs, because initData adds the "id" parameter to it.
     */
    private RequestParams params;

    /**
     * Read from the launching intent. "1" selects the ShouYe detail URL and any other value
     * selects the Ma URL. "3" additionally makes the claim start right away without a countdown.
     */
    private String tag;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        // initView runs before the request is built, so every view that the network callback
        // touches is already bound.
        initView(getIntent().getIntExtra("GGG", 0));
        tag = getIntent().getStringExtra("tag");
        // For example, tag "1" sends the request to HongBaoXiangQingShouYeUrl, while tag "2" or
        // "3" sends it to HongBaoXiangQingMaUrl.
        if (tag.equals("1")) {

            params = new RequestParams(MyURL.HongBaoXiangQingShouYeUrl);
        } else {
            params = new RequestParams(MyURL.HongBaoXiangQingMaUrl);
        }
        initData(getIntent().getStringExtra("id"));
        System.out.println("红包ID----" + getIntent().getStringExtra("id"));
    }

    /**
     * Binds the views and registers this activity as click listener for the toolbar buttons.
     * hongbao_qiang is left without a listener here, so it ignores taps until the countdown or
     * initData wires it.
     */
    private void initView(int ggg) {
        hongbao_wumingpian = (LinearLayout) findViewById(R.id.hongbao_wumingpian);
        hongbao_gongxi = (TextView) findViewById(R.id.hongbao_gongxi);
        hongbao_qqqqq = (RelativeLayout) findViewById(R.id.hongbao_qqqqq);
        hongbao_title = (TextView) findViewById(R.id.hongbao_title);
        rank_title2 = (TextView) findViewById(R.id.rank_title2);
        rank_img = (PhotoView) findViewById(R.id.rank_img);
        rank_img.setOnClickListener(this);
        rank_title = (TextView) findViewById(R.id.rank_title);
        rank_dizhi = (TextView) findViewById(R.id.rank_dizhi);
        rank_wx = (TextView) findViewById(R.id.rank_wx);
        rank_phone = (TextView) findViewById(R.id.rank_phone);
        rankname = (TextView) findViewById(R.id.rank_name);
        rankname.setVisibility(View.GONE);
        hongbao_content = (TextView) findViewById(R.id.hongbao_content);
        hongbao_qiang = (ImageView) findViewById(R.id.hongbao_qiang);
        hongbao_downtime = (TextView) findViewById(R.id.hongbao_downtime);

        findViewById(R.id.hongbao_back).setOnClickListener(this);
        findViewById(R.id.hongbao_shoucang).setOnClickListener(this);
        findViewById(R.id.hongbao_guanyu).setOnClickListener(this);
        findViewById(R.id.hongbao_shenru).setOnClickListener(this);

        hongbao_img = (ImageView) findViewById(R.id.hongbao_img);
        // An intent extra "GGG" of 1 hides hongbao_qqqqq. Any other value, including the default 0
        // when the extra is absent, shows it.
        if (ggg == 1) {
            hongbao_qqqqq.setVisibility(View.GONE);
        } else {
            hongbao_qqqqq.setVisibility(View.VISIBLE);
        }

        // A missing "vip" extra defaults to 0, which is treated the same as an ordinary card.
        int vip = getIntent().getIntExtra("vip", 0);
        if (vip == 1) {
            hongbao_title.setText("超级名片");
        } else {
            hongbao_title.setText("普通名片");
        }
        photoview2 = (PhotoView) findViewById(R.id.photoview2);
        photoview2.setVisibility(View.INVISIBLE);
        photoview2.enable();
        photoview2.setOnClickListener(this);
    }

    /*红包内容*/
    private void initData(String id) {
        // The loading indicator is dismissed in onError and in onSuccess. onCancelled does not
        // dismiss it.
        showloading();
        params.addBodyParameter("id", id);
        System.out.println("红包详情" + params);
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("红包详情" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Any state other than 1 leaves the screen as initialised. A reply without
                    // "state", or text that is not JSON, lands in the catch block.
                    if (obj.getInt("state") == 1) {
                        // "rt" is parsed before "bc" in the same callback. This guarantees
                        // hongbaoid is already set when the branches below call performClick,
                        // which triggers qiangHongBao.
                        if (obj.has("rt")) {
                            JSONObject rt = obj.getJSONObject("rt");
                            hongbaoid = rt.getString("id");
                            hongbao_gongxi.setText(rt.getString("liuyan"));
                            if (rt.has("nikename")) {
                                gongsiming = rt.getString("nikename");
                            }
                        }
                        if (obj.has("bc")) {
                            hongbao_wumingpian.setVisibility(View.GONE);
                            JSONObject bc = obj.getJSONObject("bc");
                            setRankType(bc.getString("vip"));
                            rankname.setText("昵称："+bc.getString("nickname"));
                            rank_phone.setText("联系："+bc.getString("contact"));
                            rank_wx.setText("微信："+bc.getString("weixin"));
                            rank_dizhi.setText("地址："+bc.getString("address"));
                            mingpianid = bc.getString("id");
                            rank_title2.setText(bc.getString("title"));
                            rank_title.setText(bc.getString("name"));
                            // The thumbnail is scaled to 500x400 with a placeholder. photoview2
                            // gets the same URL unscaled, so the zoom view shows the full image.
                            Picasso.with(HongbaoActivity.this).load(bc.getString("img")).resize(500, 400).placeholder(R.mipmap.qx_tu).into(rank_img);
                            imgurl = bc.getString("img");
                            Picasso.with(HongbaoActivity.this).load(imgurl).into(photoview2);
                            System.out.println("抢红包内容简介img----" + bc.getString("img"));
                            hongbao_content.setText(bc.getString("content"));
                            /*设置抢红包超时逻辑*/
                            if (!tag.equals("3")) {
                                hongbao_downtime.setVisibility(View.VISIBLE);
                                timer.start();
                            } else {
                                hongbao_downtime.setVisibility(View.GONE);
                                hongbao_qiang.setImageResource(R.mipmap.qx_qiang);
                                hongbao_qiang.setOnClickListener(HongbaoActivity.this);
                                // performClick routes through onClick to qiangHongBao, so the
                                // claim request is sent as soon as the detail has loaded.
                                hongbao_qiang.performClick();
                            }
                        } else {
                            hongbao_wumingpian.setVisibility(View.VISIBLE);
                            hongbao_downtime.setVisibility(View.GONE);
                            hongbao_qiang.setImageResource(R.mipmap.qx_qiang);
                            hongbao_qiang.setOnClickListener(HongbaoActivity.this);
                            hongbao_qiang.performClick();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only "0" and "1" change the screen: "0" shows qx_mings and hides hongbao_anniu, while "1"
     * shows qx_ming and shows hongbao_anniu. "2" to "4" and any unlisted value keep the layout's
     * defaults.
     */
    private void setRankType(String rank) {
        switch (rank) {
            case "0":
                hongbao_img.setImageResource(R.mipmap.qx_mings);
                findViewById(R.id.hongbao_anniu).setVisibility(View.GONE);
                break;
            case "1":
                hongbao_img.setImageResource(R.mipmap.qx_ming);
                findViewById(R.id.hongbao_anniu).setVisibility(View.VISIBLE);
                break;
            case "2":
                break;
            case "3":
                break;
            case "4":
                break;
        }
    }

    /**
     * Card id from the "bc" reply. It stays "" until that reply arrives, so a tap on collect,
     * guanyu or shenru before then sends an empty id.
     */
    private String mingpianid = "";
    Intent intent;
    private String imgurl = "";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hongbao_back:
                finish();
                break;
            case R.id.hongbao_shoucang:
                shoucangmingpian();
                break;
            case R.id.hongbao_guanyu:
                intent = new Intent(this, Guanyu.class);
                intent.putExtra("id", mingpianid);
                System.out.println("名片ID-----" + mingpianid);
                startActivity(intent);
                break;
            case R.id.hongbao_shenru:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("id", mingpianid);
                System.out.println("名片ID-----" + mingpianid);
                startActivity(intent);
                break;
            case R.id.hongbao_qiang:
                qiangHongBao();
                break;
            // Swaps the thumbnail for the full view and animates it outward from the thumbnail's
            // current bounds. The saved info is used later for the reverse animation.
            case R.id.rank_img:
                rank_img.setVisibility(View.INVISIBLE);
                photoview2.setVisibility(View.VISIBLE);
                info = rank_img.getInfo();
                photoview2.animaFrom(info);
                break;
            case R.id.photoview2:
                // Animates back to the saved thumbnail bounds. The views swap visibility only once
                // the animation finishes, in the Runnable.
                photoview2.animaTo(info, new Runnable() {
                    public void run() {
                        photoview2.setVisibility(View.INVISIBLE);
                        rank_img.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }

    /**
     * Posts the user id and the current card id. The server's "message" is shown as a toast
     * whether state is 1 or not, while network errors show nothing.
     */
    private void shoucangmingpian() {
        RequestParams params = new RequestParams(MyURL.ShouCangMingPianUrl);
        params.addBodyParameter("uid", MyData.MYID);
        params.addBodyParameter("sid", mingpianid);
        System.out.println("收藏名片返回====" + params);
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
                System.out.println("收藏名片返回====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("state") == 1) {
                        showToast(obj.getString("message"));
                    } else {
                        showToast(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //抢红包计时器
    private CountDownTimer timer = new CountDownTimer(15015, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            hongbao_downtime.setText((millisUntilFinished / 1000) + "");
        }

        @Override
        public void onFinish() {
            hongbao_qiang.setImageResource(R.mipmap.qx_qiang);
            hongbao_qiang.setOnClickListener(HongbaoActivity.this);
        }
    };
    private String hongbaoid = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from touching the views after the activity has been
        // destroyed.
        timer.cancel();
    }

    /**
     * Sends the hongbao id from initData together with the user's id, name and phone from MyData.
     * On state 1 it hides hongbao_qqqqq and passes the result to showTrue. Any other state calls
     * showFalse.
     */
    private void qiangHongBao() {
        showloading();
        RequestParams params = new RequestParams(MyURL.LingHongBaoUrl);
        params.addBodyParameter("id", hongbaoid);
        params.addBodyParameter("uid", MyData.MYID);
        params.addBodyParameter("nikename", MyData.MYNAME);
        params.addBodyParameter("phone", MyData.PHONENUMBER);
        System.out.println(params);
        x.http().get(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("抢红包======" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("state") == 1) {
                        hongbao_qqqqq.setVisibility(View.INVISIBLE);
                        String monye = obj.getString("money");
                        // An absent "liuyan" reaches showTrue as null, while an absent "yuyin"
                        // reaches it as "".
                        String liuyan = null;
                        if (obj.has("liuyan")) {
                            liuyan = obj.getString("liuyan");
                        }
                        String yuyin = "";
                        if (obj.has("yuyin")) {
                            yuyin = obj.getString("yuyin");
                        }
                        showTrue(monye, liuyan, gongsiming, yuyin);
                    } else {
                        showFalse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Filled from rt's "nikename" in initData. It stays "" when that key is missing.
     */
    private String gongsiming = "";
}
