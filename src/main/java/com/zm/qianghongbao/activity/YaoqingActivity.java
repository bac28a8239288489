/*
 * Shows the invite screen: on creation it binds the views, fills in the user's invite code from
 * MyData.CIPHER, and fires three independent xUtils POSTs that fill the invited-friend count and
 * reward text and read a reward amount into money. The share buttons route through onClick either
 * to wechatShare, which builds a web-page message with a 150-pixel thumbnail and sends it through
 * the WeChat API, or to share, which hands a bundle to the QQ SDK. Each request callback parses a
 * JSON reply and acts only when its state field is 1.
 */
package com.zm.qianghongbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.App;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 邀请好友
 *
 */
public class YaoqingActivity extends MyActivity implements View.OnClickListener {
    /**
     * WeChat API handle created in onCreate with MyData.WX_APP_ID; wechatShare relies on it being
     * set before any share click.
     */
    private IWXAPI api;

    // QQ分享
    Tencent mTencent;
    /**
     * App id passed to Tencent.createInstance and also appended to the site value of each QQ
     * share.
     */
    private String APP_ID = "YOUR_QQ_APP_ID";

    // 邀请人数  3元红包 暗号
    private TextView yq_yiyaoqing, yq_3yuan, yq_anhao;
    /**
     * Reward amount; starts as "1" and is replaced by the server's Invitation.money only when
     * initMoney gets a reply with state 1.
     */
    private String money = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqing);
        api = WXAPIFactory.createWXAPI(this, MyData.WX_APP_ID);
        // QQ分享
        mTencent = Tencent.createInstance(APP_ID, this.getApplicationContext());
        // initView must run before initData and the requests, because they write to the TextViews
        // it looks up; a field still null at that point would throw.
        initView();
        initData();
        // 请求帮助URL
        initBangzhu();
        // 获取奖励
        initMoney();
    }


    /**
     * 获取设置的奖励金额
     */
    private void initMoney() {
        RequestParams params = new RequestParams(MyURL.yaoqing);
        // POST with no body parameters; error, cancel and finish are ignored, so money stays "1"
        // on any failure.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("获取奖励金额---" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // A missing state or Invitation key throws JSONException, which is only
                    // printed, leaving money unchanged.
                    if (object.getInt("state") == 1) {
                        JSONObject Invitation = object.getJSONObject("Invitation");
                        money = Invitation.getString("money");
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 返回
        findViewById(R.id.yq_back).setOnClickListener(this);
        // 已邀请
        yq_yiyaoqing = (TextView) findViewById(R.id.yq_yiyaoqing);
        // 3元
        yq_3yuan = (TextView) findViewById(R.id.yq_3yuan);
        // 暗号
        yq_anhao = (TextView) findViewById(R.id.yq_anhao);

        // Share targets; each click goes to onClick, which picks the channel by view id.
        findViewById(R.id.yq_wx).setOnClickListener(this);
        findViewById(R.id.yq_peng).setOnClickListener(this);
        findViewById(R.id.yq_qq).setOnClickListener(this);
        findViewById(R.id.yq_kong).setOnClickListener(this);
        findViewById(R.id.yq_wei).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both QQ buttons call the same share(), so QQ friend and QQ Zone send an identical
        // shareToQQ request.
        switch (view.getId()) {
            case R.id.yq_back:
                finish();
                break;
            case R.id.yq_wx:
                // 微信好友
                wechatShare(0);
                break;
            case R.id.yq_peng:
                // 微信朋友圈
                wechatShare(1);
                break;
            case R.id.yq_qq:
                // QQ好友
                share();
                break;
            case R.id.yq_kong:
                // QQ空间
                share();
                break;
        }
    }


    /**
     * 显示暗号并获取邀请人数
     */
    public void initData() {
        // 暗号
        yq_anhao.setText(MyData.CIPHER);
        // 已邀请好友
        getYaoqingNum();

    }

    /**
     * 获取邀请到的人数
     */
    private void getYaoqingNum() {
        RequestParams params = new RequestParams(MyURL.YaoqinghaoyoushuUrl);
        // The count is requested by invite code (MyData.CIPHER) rather than by user id.
        params.addBodyParameter("Invite", MyData.CIPHER);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("邀请到的人数-----" + s);

                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("state") == 1) {
                        // num is inserted as text, e.g. num 3 gives "您已邀请3个好友"; on any other state
                        // the label keeps its layout text.
                        yq_yiyaoqing.setText("您已邀请" + object.getString("num") + "个好友");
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

    /**
     * 微信分享
     * <p/>
     * flag：0==分享给好友，1==分享到朋友圈
     */
    private void wechatShare(int flag) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The full-size logo is decoded only to derive the thumbnail and is recycled right after
        // scaling to free its pixels.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://fir.im/8fj9";

        // The text differs by flag: timeline (1) carries the invite code in the title alone, while
        // friend (0, or any other value) gets a fixed title plus the code in description.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // 朋友圈
        if (flag == 1) {
            msg.title = "赶快下载安装吧，填写我的邀请码" + MyData.CIPHER + "哦。";
        } else {
            // 0好友
            msg.title = "牛！天天抢红包的APP！";
            msg.description = "赶快下载安装吧，填写我的邀请码" + MyData.CIPHER + "哦。";
        }
        // Scaled to 150x150 with filtering, ignoring aspect ratio, then encoded by Bitmap2Bytes
        // into thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = Bitmap2Bytes(thumbBmp);

        req.message = msg;
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("appdata");
        // Only 0 and 1 set a scene; any other flag leaves req.scene untouched.
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;// 好友
        }
        if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
        }
        // sendReq hands the message to the WeChat client; right after it, the static app-wide
        // field App.WXPAY_BACK is set to 2.
        api.sendReq(req);
        // 分享标识
        App.WXPAY_BACK = 2;
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, e.g. "appdata" at 12345 ms gives
        // "appdata12345"; a null type yields just the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * QQ分享
     */
    public void share() {
        // The listener's callbacks are all empty, so success, error and cancel of the QQ share are
        // not acted on here.
        BaseUiListener listener = new BaseUiListener();
        Bundle bundle = new Bundle();
        // 要分享的跳转URL
        bundle.putString("targetUrl", "http://fir.im/8fj9");
        // 分享标题
        bundle.putString("title", "牛！天天抢红包！");
        // 图片
        bundle.putString("imageUrl", MyURL.HTTPURL + "/app_zrq/images/yyllogo.png");
        // Same invite text as the WeChat share, so the code shown always matches MyData.CIPHER.
        String myshuoshuo = "赶快下载安装吧，填写我的邀请码" + MyData.CIPHER + "哦。";
        bundle.putString("summary", myshuoshuo);
        // 应用名称
        bundle.putString("appName", "返回银运来");
        // 其他内容
        bundle.putString("site", "银运来" + APP_ID);
        mTencent.shareToQQ(this, bundle, listener);
    }

    /**
     * Receives QQ share results for shareToQQ; every method is empty.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // QQ客户端监听
        }

        @Override
        public void onError(UiError uiError) {
            // QQ错误监听
        }

        @Override
        public void onCancel() {
            // QQ取消分享监听
        }
    }

    /**
     * Overrides the base activity's conversion; PNG is lossless, so the quality 100 argument is
     * ignored and the full thumbnail bytes are returned.
     */
    @Override
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 获取帮助
     */

    private void initBangzhu() {
        // Reads the reward text shown in yq_3yuan from bz.youQiangYaoQing; no parameters are sent,
        // and failures leave the text as laid out.
        RequestParams p = new RequestParams(MyURL.Bangzhu);
        x.http().post(p, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                System.out.println("获取帮助URL----" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("state") == 1) {
                        JSONObject bz = object.getJSONObject("bz");
                        // 3元
                        yq_3yuan.setText(bz.getString("youQiangYaoQing"));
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
