/*
 * Screen for sending a private money gift to one user. It loads the recipient's profile from the
 * phone number in the launching intent, then takes an amount and an optional text or voice
 * message. The send button checks the amount and opens a payment-mode popup. Choosing a mode
 * stores its code in zhifufangshi, and the next button either opens the password keyboard for
 * balance payment or submits straight away. goZhifu posts a multipart request and handles the
 * reply by the mode captured when it was sent: balance finishes the screen on success, WeChat
 * builds an SDK pay request, and Alipay pays on a worker thread that reports through mHandler.
 * Voice is recorded by press-and-hold into the static audioFile, capped by an eight-second timer,
 * and that file is played back and attached.
 */
package com.zm.qianghongbao.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.pay.PayResult;
import com.zm.qianghongbao.tools.App;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyPopupWindowPassWord;
import com.zm.qianghongbao.tools.MyURL;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SifaActivity extends MyActivity implements View.OnClickListener {
    private ImageView sifa_img;
    private TextView sifa_dizhi, sifa_name, sifa_yer, sifa_yue, sifa_money;
    private EditText sifa_content, sifa_number;

    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
    public static SifaActivity mSifaActivity;
    private ImageView zf_iv_ye, zf_iv_wx, zf_iv_zfb;
    private String zhifufangshi = "1";//0微信 1余额 2支付宝

    /**
     * Both start empty and are filled only by a successful profile lookup in initData. If that
     * lookup fails or has not returned yet, goZhifu sends an empty phone.
     */
    private String uid = "", phone = "";

    private MyPopupWindowPassWord myPopupWindowPassWord;
    private String pass;

    //声音录制
    private PopupWindow lPopupWindow;
    private TextView ly_tishi, ly_time;


    /**
     * 定义语音文件的保存路径
     */

    public static String SDPATH = android.os.Environment.getExternalStorageDirectory() + "/qhb/record/";
    /**
     * destDir is created on demand by startRecorder when external storage is mounted. audioFile is
     * reassigned in each onCreate, so every recording made on this screen overwrites the same
     * file.
     */
    public static File destDir = new File(SDPATH);
    public static File audioFile;

    private IWXAPI api;

    /**
     * Starts as the current calendar year, and initData overwrites it with the recipient's
     * computed age.
     */
    private int year;
    Calendar mycalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fasibao);
        mSifaActivity = this;
        mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); //获取当前日期Date对象
        mycalendar.setTime(mydate);//为Calendar对象设置时间为当前日期
        year = mycalendar.get(Calendar.YEAR);

        mLayoutInflater = LayoutInflater.from(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        myPopupWindowPassWord = new MyPopupWindowPassWord(this, this);

        // The name is fixed once per screen from the current second, so every press-and-hold
        // recording and every playback uses this one path.
        audioFile = new File(destDir, getMP3FileName());

        initView();
        initData();
    }

    /**
     * Asynchronous profile lookup. The callbacks fill the header views and store the recipient's
     * id and account for later use by goZhifu.
     */
    private void initData() {
        showloading();
        RequestParams mRequestParams = new RequestParams(MyURL.SiFaHongBaoUrl2);
        mRequestParams.addBodyParameter("phone", getIntent().getStringExtra("number"));
        x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("--- 私发用户信息 ---" + result);
                try {
                    JSONObject mJSONObject = new JSONObject(result);
                    // Any state other than 1 shows the server's message and leaves uid and phone
                    // unchanged.
                    if (mJSONObject.getInt("state") == 1) {
                        JSONObject mJSONObject2 = mJSONObject.getJSONObject("user");
                        sifa_name.setText(mJSONObject2.getString("nickname"));
                        System.out.println("year=========" + year);
                        try {
                            // Age is the current year minus the birth year plus one. A birth year
                            // 30 years back gives 31. A non-numeric birth year, such as an empty
                            // string, throws NumberFormatException and shows only the sex.
                            int yaer2 = year - Integer.parseInt(mJSONObject2.getString("dateOfBirth"));
                            year = yaer2 + 1;
                            System.out.println("year=========" + year);

                            sifa_yer.setText(mJSONObject2.getString("sex") + " " + year + "岁");
                        } catch (NumberFormatException e) {
                            //没有出生年份时只显示性别
                            sifa_yer.setText(mJSONObject2.getString("sex"));
                        }
                        sifa_dizhi.setText(mJSONObject2.getString("region"));
                        Picasso.with(SifaActivity.this).load(mJSONObject2.getString("headPortrait")).into(sifa_img);

                        uid = mJSONObject2.getString("id");
                        // This account becomes the phone parameter of the gift request, so it
                        // identifies the recipient.
                        phone = mJSONObject2.getString("account");
                    } else {
                        showToast(mJSONObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Binds the header and input views. It shows the cached balance from MyData.MONEY and mirrors
     * the amount field into sifa_money.
     */
    private void initView() {
        findViewById(R.id.sifa_back).setOnClickListener(this);
        sifa_img = (ImageView) findViewById(R.id.sifa_img);
        sifa_name = (TextView) findViewById(R.id.sifa_name);
        sifa_yer = (TextView) findViewById(R.id.sifa_yer);
        sifa_dizhi = (TextView) findViewById(R.id.sifa_dizhi);
        sifa_number = (EditText) findViewById(R.id.sifa_number);
        sifa_content = (EditText) findViewById(R.id.sifa_content);
        findViewById(R.id.sifa_yuyin).setOnClickListener(this);
        sifa_yue = (TextView) findViewById(R.id.sifa_yue);
        sifa_money = (TextView) findViewById(R.id.sifa_money);
        findViewById(R.id.sifa_liji).setOnClickListener(this);

        sifa_yue.setText("当前余额：" + MyData.MONEY);

        sifa_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // goZhifu reads the amount back from this label by stripping the currency sign.
                // Typing 12.5 shows ¥12.5, and 12.5 is sent.
                sifa_money.setText("¥" + s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the screen's buttons as well as the buttons of both payment popups, since
        // showZhifu registers this activity as their listener.
        switch (v.getId()) {
            case R.id.sifa_back:
                finish();
                break;
            // Confirm button of the password keyboard, reached only after balance payment was
            // chosen. The password is stored in the field that goZhifu reads.
            case R.id.pop_mm_ok://密码框
                if (myPopupWindowPassWord.passlength()) {
                    pass = myPopupWindowPassWord.getPassword();
                    goZhifu();
                } else {
                    showToast("请输入6位完整密码");
                }
                break;

            // The amount must be non-empty, not a bare point and not zero before the mode popup
            // opens. For example, 0.00 parses to zero and is rejected.
            case R.id.sifa_liji:
                // Emptiness, or a lone decimal point, is checked first so that parseDouble never
                // sees text without a number. Only an exact zero is rejected after that.
                if (TextUtils.isEmpty(sifa_number.getText()) || sifa_number.getText().toString().equals(".")) {
                    showToast("请输入转账金额");
                } else if (Double.parseDouble(sifa_number.getText().toString()) == 0) {
                    showToast("转账金额要大于0哦");
                } else {
                    showZhifu();
                }
                break;
            case R.id.sifa_yuyin:
                sey();
                break;
            case R.id.zf_tv_quxiao:
                mPopupWindow.dismiss();
                break;
            // Balance payment needs the password first, so submission is deferred to the pop_mm_ok
            // case. The other modes submit immediately. In both cases the mode popup closes.
            case R.id.zf_tv_next:
                if (zhifufangshi.equals("1")) {
                    myPopupWindowPassWord.showKeyBoard();
                } else {
                    goZhifu();
                }
                mPopupWindow.dismiss();
                break;
            case R.id.zf_tv_ye:
                yueZhifu();
                break;
            case R.id.zf_tv_wx:
                weixinZhifu();
                break;
            case R.id.zf_tv_zfb:
                zhifubaoZhifu();
                break;
        }
    }

    /**
     * Builds and posts the multipart gift request. uid is the sender's id from MyData and phone is
     * the recipient's account. The pass parameter is added only for balance payment.
     */
    private void goZhifu() {
        showloading();
        RequestParams todayRequestParams = new RequestParams(MyURL.SiFaHongBaoUrl);
        todayRequestParams.setMultipart(true);

        todayRequestParams.addBodyParameter("phone", phone);
        todayRequestParams.addBodyParameter("money", sifa_money.getText().toString().replace("¥", ""));
        todayRequestParams.addBodyParameter("uid", MyData.MYID);

        // The voice part is attached only if a recording has written a file at audioFile's path.
        // Otherwise only the text message goes.
        if (audioFile.exists()) {
            todayRequestParams.addBodyParameter("yuyin", audioFile);
        }
        todayRequestParams.addBodyParameter("liuyan", liuYan());
        todayRequestParams.addBodyParameter("nikename", MyData.NICKNAME);
        if (zhifufangshi.equals("1")) {
            todayRequestParams.addBodyParameter("pass", pass);
        }
        todayRequestParams.addBodyParameter("zf", zhifufangshi);

        // 只打印地址，参数中含支付密码
        System.out.println("私发Url----" + MyURL.SiFaHongBaoUrl);
        // Captures the mode when the request is sent, so a later change of zhifufangshi cannot
        // switch which branch parses this reply.
        final String zf = zhifufangshi;

        x.http().post(todayRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissloading();
                System.out.println("发送红包====="+ result);

                switch (zf) {
                    case "1":
                        try {
                            JSONObject mJSONObject = new JSONObject(result);
                            // A successful balance payment closes the password keyboard and the
                            // whole screen. A failure keeps both open and shows the server's
                            // message.
                            if (mJSONObject.getInt("state") == 1) {
                                myPopupWindowPassWord.dismiss();
                                showToast("赠送成功！");
                                finish();
                            } else {
                                showToast(mJSONObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("连接服务器异常");
                        }
                        break;
                    // For WeChat the reply carries the signed order fields directly, with no state
                    // check. A missing field throws JSONException and nothing is sent to the SDK.
                    case "0":
                        try {
                            JSONObject mJSONObject = new JSONObject(result);
                            PayReq req = new PayReq();
                            req.appId = mJSONObject.getString("appid");
                            req.partnerId = mJSONObject.getString("partnerid");
                            req.prepayId = mJSONObject.getString("prepayid");
                            req.nonceStr = mJSONObject.getString("noncestr");
                            req.timeStamp = mJSONObject.getString("timestamp");
                            req.packageValue = mJSONObject.getString("package");
                            req.sign = mJSONObject.getString("paySign");
                            req.extData = "app data"; // optional
                            api.sendReq(req);
                            // Set only on the WeChat path, after the request has been handed to
                            // the SDK.
                            App.WXPAY_BACK = 2;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("调用微信失败，请联系客服");
                        }
                        break;
                    // For Alipay, the data field holds the order string passed to payV2. If state
                    // is not 1, nothing is shown.
                    case "2":
                        try {
                            JSONObject mJSONObject = new JSONObject(result);

                            if (mJSONObject.getInt("state") == 1) {
                                final String orderInfo = mJSONObject.getString("data");   // 订单信息

                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // payV2 blocks until the payment finishes, which is why it
                                        // runs on the new thread started below.
                                        PayTask alipay = new PayTask(SifaActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        // mHandler was created with the activity on the main
                                        // thread, so the result is handled there, where Toast and
                                        // views can be used.
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissloading();
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Every call inflates a fresh view and PopupWindow, and rebinds the three mode icons to it.
     * The stored zhifufangshi carries over from the previous choice.
     */
    private void showZhifu() {
        View view = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.popup_zhifufangshi, null);
        }
        view.findViewById(R.id.zf_tv_quxiao).setOnClickListener(this);
        view.findViewById(R.id.zf_tv_ye).setOnClickListener(this);
        view.findViewById(R.id.zf_tv_wx).setOnClickListener(this);
        view.findViewById(R.id.zf_tv_zfb).setOnClickListener(this);
        view.findViewById(R.id.zf_tv_next).setOnClickListener(this);
        zf_iv_ye = (ImageView) view.findViewById(R.id.zf_iv_ye);
        zf_iv_wx = (ImageView) view.findViewById(R.id.zf_iv_wx);
        zf_iv_zfb = (ImageView) view.findViewById(R.id.zf_iv_zfb);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable lets the back key and outside touches dismiss the
        // popup without the cancel button.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.showAtLocation(new View(this), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The three mode selectors set the code that goZhifu sends as zf. Each marks its own icon with
     * zf_dian and the other two with zf_quan.
     */
    private void yueZhifu() {
        zhifufangshi = "1";
        zf_iv_ye.setImageResource(R.mipmap.zf_dian);
        zf_iv_wx.setImageResource(R.mipmap.zf_quan);
        zf_iv_zfb.setImageResource(R.mipmap.zf_quan);
    }

    /**
     * An empty message field falls back to the field's hint text, so liuyan always carries some
     * text.
     */
    private String liuYan() {
        String liuyan;
        if (TextUtils.isEmpty(sifa_content.getText())) {
            liuyan = sifa_content.getHint().toString();
        } else {
            liuyan = sifa_content.getText().toString();
        }
        return liuyan;
    }

    private void weixinZhifu() {
        zhifufangshi = "0";
        zf_iv_ye.setImageResource(R.mipmap.zf_quan);
        zf_iv_wx.setImageResource(R.mipmap.zf_dian);
        zf_iv_zfb.setImageResource(R.mipmap.zf_quan);
    }

    private void zhifubaoZhifu() {
        zhifufangshi = "2";
        zf_iv_ye.setImageResource(R.mipmap.zf_quan);
        zf_iv_wx.setImageResource(R.mipmap.zf_quan);
        zf_iv_zfb.setImageResource(R.mipmap.zf_dian);
    }


    private void sey() {
        showLPoopupWindow();
    }

    /**
     * The quoted MP3 is literal text, so 14:05:09 gives a name ending in _140509.mp3. The recorder
     * writes 3GP with AMR-NB audio into this file whatever its extension.
     */
    private static String getMP3FileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'MP3'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".mp3";
    }

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED.
     */
    public boolean issdkard() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    private MediaRecorder mRecorder = null;


    /**
     * Creates the directory if storage is mounted, then configures the recorder in the order
     * MediaRecorder requires: source, format, output file, encoder, then prepare and start.
     */
    private void startRecorder() {
        if (issdkard()) {
            if (!destDir.exists()) { // 判断文件是否已存在.
                destDir.mkdirs(); // 创建目录.
            }
        } else {
            showToast("请检查sd卡是否插入");
        }

        mRecorder = new MediaRecorder();
        // 设置录音的声音来源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置录制的音频格式,3gp格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // 设置音频保存的路径
        mRecorder.setOutputFile(audioFile.getAbsolutePath());
        // 设置音频的编码格式,AMR_NB
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // If prepare throws, the recorder stays non-null but unstarted. The release on finger lift
        // or timer end still clears it.
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Releasing and then nulling the recorder lets the next press start a new recording. It also
     * makes the timer end and the finger lift skip a second release.
     */
    private void stopRecorder() {
        mRecorder.release();//释放资源
        mRecorder = null;
    }


    MediaPlayer mMediaPlayer;
    /**
     * Runs a little over 8 seconds so the last tick can still show 8/8s. The 1 ms interval
     * refreshes the label as often as the timer delivers ticks.
     */
    CountDownTimer lCountDownTimer = new CountDownTimer(8008, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed whole seconds come from the remaining time. With 5500 ms left, 5500/1000 is
            // 5, and 8 - 5 shows 3/8s.
            ly_time.setText("录制时长：" + ((8 - (millisUntilFinished / 1000))) + "/8s");
        }

        @Override
        public void onFinish() {
            // Ends the recording at the limit even while the finger is still down. A later lift
            // then finds the recorder null.
            if (mRecorder != null) {
                stopRecorder();
            }

        }
    };

    /**
     * Builds a new recording popup on each call. Holding the button records, the play button
     * replays audioFile, and the end button closes the popup.
     */
    private void showLPoopupWindow() {
        final View lView = mLayoutInflater.inflate(R.layout.pop_recorder, null);
        lPopupWindow = new PopupWindow(lView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lView.findViewById(R.id.ly_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mRecorder != null) {
                        stopRecorder();
                    }

                    ly_tishi.setText("按下录制");
                    lCountDownTimer.cancel();
                }
                // The null check stops a second press from starting another recorder while one is
                // still running.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mRecorder == null) {
                        startRecorder();
                        ly_tishi.setText("松开手势停止录制");
                        lCountDownTimer.start();
                    }
                }
                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });

        lView.findViewById(R.id.ly_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lPopupWindow.dismiss();

            }
        });

        // Releasing the previous player before creating a new one keeps only one player alive.
        // Playback always reads the latest recording at audioFile.
        lView.findViewById(R.id.ly_bo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Every tap on play creates a new player for the current recording file,
                    // releasing the one before.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(audioFile.getPath());
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        ly_time = (TextView) lView.findViewById(R.id.ly_time);
        ly_tishi = (TextView) lView.findViewById(R.id.ly_tishi);

        lPopupWindow.showAtLocation(new View(this), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Releases the last playback player, if any, when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * Receives Alipay results posted by the payment thread. what 1 carries the result map from
     * payV2 in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // Only the status code decides the toast. Any status other than 9000,
                    // including null, shows failure.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SifaActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(SifaActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
