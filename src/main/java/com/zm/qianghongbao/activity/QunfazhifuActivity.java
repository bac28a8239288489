/*
 * Runs the payment screen for a group red packet. It shows the total, count and average passed in
 * through the Intent, fetches sending limits and a service-fee rate from the server, and checks
 * the packet against them before payment can start. A tap on pay validates, then a popup picks
 * balance, WeChat or Alipay, and balance payment first collects a six-digit password. next()
 * completes the request body that QunfahongbaoActivity holds statically and posts it. On success
 * it closes the screen stack, hands the returned order to WeChat, or runs Alipay on a worker
 * thread and reports back through mHandler. A second popup records an optional voice note of about
 * eight seconds into a shared static file, which the submission attaches.
 */
package com.zm.qianghongbao.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.pay.PayResult;
import com.zm.qianghongbao.tools.ActivityJumpControl;
import com.zm.qianghongbao.tools.App;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyPopupWindowPassWord;
import com.zm.qianghongbao.tools.MyURL;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @类名 QunfazhifuActivity
 * @功能 群发红包支付界面
 */
public class QunfazhifuActivity extends MyActivity implements OnClickListener {

    private PopupWindow lPopupWindow;
    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
    private IWXAPI api;
    /**
     * Percentage from the server's num field. It stays 0 until the conditions arrive, so zuishao
     * is also 0 before then.
     */
    private int numtj = 0; //群发最少个数百分比条件
    private int zuishao = 0; // 实际发送人数 * numtj / 100 = 群发最小个数
    private int renshu = 0; //实际发送人数
    private String content;//留言
    private BigDecimal num; //实际个数
    private TextView fhb_yingfujine, fhb_tongjijine, fhb_geshu, fhb_pjje,
            fhb_fwf, fhb_dangqianyue, // ==应付金额 1总金额 2个数 3平均金额 4服务费 5 当前余额
    fhb_tongjijinetj, fhb_geshutj, fhb_pjjetj, fhb_fwftj; //===统计条件 1总金额上限 2红包个数 3平均金额  4服务费费率
    /**
     * All four stay null until the conditions request succeeds, and panduantiaojian treats a null
     * fuwufeitj as that request not having arrived. tongjijinetj is counted in units of ten
     * thousand yuan.
     */
    private BigDecimal tongjijinetj, tongjijine, pingjintj, fuwufeitj; //1总金额上限 2总金额  3平均金额 4服务费费率
    private EditText fhb_content;
    private MyPopupWindowPassWord myPopupWindowPassWord;
    /**
     * Set only when the password popup's confirm tap passes the length check, and sent only for
     * balance payment.
     */
    private String pass;
    /**
     * Points at the most recent instance, assigned in onCreate.
     */
    public static QunfazhifuActivity mQunfazhifuActivity;
    /**
     * showPopupWindow resets this to balance each time the chooser opens.
     */
    private String zhifufangshi = "1";// 1 余额支付 2 支付宝 0 微信，默认余额支付
    private ImageView weixin, yue, zhifubao; // ==支付方式选择图片
    private MediaRecorder mRecorder = null;
    private TextView ly_time, ly_tishi;
    /**
     * Static, so a recording outlives the instance until onStop clears it. onCreate gives it a new
     * time-based name each time the screen opens.
     */
    public static File audioFile;
    MediaPlayer mMediaPlayer;
    /**
     * Fixed once when the class loads. startRecorder creates the directory on demand.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/qhb/record/";
    public static File destDir = new File(SDPATH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen so that a successful balance payment can close it, with the rest
        // of the stack, through popAllActivity.
        ActivityJumpControl.getInstance(this).pushActivity(this);
        setContentView(R.layout.activity_qunfazhifu);
        mQunfazhifuActivity = this;
        mLayoutInflater = LayoutInflater.from(this);
        myPopupWindowPassWord = new MyPopupWindowPassWord(this, this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        audioFile = new File(destDir, getMP3FileName());
        // initView ends by calling initData, which starts the conditions request.
        initView();
        // renshu is parsed only after initData has sent its request, and it is read only inside
        // that request's success callback. A missing or non-numeric numPerson throws
        // NumberFormatException.
        renshu = Integer.parseInt(getIntent().getStringExtra("numPerson"));
    }

    /**
     * Fills the labels from the Intent extras zongjine, geshu and pingjun and keeps the total and
     * the count as BigDecimals for the checks. It then asks the server for the limits. The success
     * callback stores them and fills the limit and fee labels. Errors and cancellation do nothing,
     * which leaves the limits null.
     */
    private void initData() {
        fhb_tongjijine.setText("统计金额：" + getIntent().getStringExtra("zongjine") + "元");
        tongjijine = new BigDecimal(getIntent().getStringExtra("zongjine"));
        fhb_geshu.setText("个数：" + getIntent().getStringExtra("geshu") + "个");
        num = new BigDecimal(getIntent().getStringExtra("geshu"));
        fhb_pjje.setText("平均金额：" + getIntent().getStringExtra("pingjun") + "元");
        fhb_dangqianyue.setText("当前余额：" + MyData.MONEY);

        // 发包条件从服务器获取
        RequestParams params = new RequestParams(MyURL.TiaoJian);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                System.out.println("更新发包条件-----" + arg0);
                try {
                    JSONObject json = new JSONObject(arg0);
                    // Only state 1 applies the limits. Any other state leaves them unset, so the
                    // pay button keeps showing the connection toast.
                    if (json.getInt("state") == 1) {
                        numtj = json.getInt("num");
                        pingjintj = new BigDecimal(json.getString("low"));
                        tongjijinetj = new BigDecimal(json.getString("max"));
                        fuwufeitj = new BigDecimal(json.getString("ser"));
                        // 应用条件
                        fhb_pjjetj.setText("（不得少于" + pingjintj.toString()
                                + "元）");
                        // max is shown in ten-thousands of yuan, matching the multiplication by
                        // 10000 in panduantiaojian.
                        fhb_tongjijinetj.setText("（" + tongjijinetj.toString()
                                + "万元以上联系咨询）");
                        fhb_fwftj.setText("（" + fuwufeitj.toString()
                                + "%，抢不完不退回）");
                        fhb_fwf.setText("服务费："
                                + jisuanfuwufei(fuwufeitj) + "元");
                        // The amount payable is the rounded service fee plus the unrounded total.
                        // For example, 1234 + 18.51 = 1252.51.
                        fhb_yingfujine.setText("应付金额"
                                + (new BigDecimal(
                                jisuanfuwufei(fuwufeitj)))
                                .add(new BigDecimal(getIntent()
                                        .getStringExtra("zongjine")))
                                + "元");
                        // Integer math truncates. For example, 45 people at 33% gives 1485 / 100 =
                        // 14 packets minimum.
                        zuishao = (renshu) * numtj / 100;
                        fhb_geshutj.setText("（不得少于" + zuishao + "个）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always computes from the Intent's zongjine rather than from tongjijine, and returns a plain
     * string with two decimals. The same result feeds the fee label, the payable amount and the
     * ser field sent in next(), so all three agree.
     */
    private String jisuanfuwufei(BigDecimal bFee) {
        // The rate arrives as a percentage and is divided by 100 here. For example, 1.5 becomes
        // 0.015. A total of 1234 then gives 1234 × 0.015 = 18.51, rounded to the cent with an
        // exact half rounded down.
        BigDecimal fwf = bFee.divide(new BigDecimal(100));// 服务费率
        BigDecimal allbig = new BigDecimal(getIntent().getStringExtra(
                "zongjine"));// 总金额
        return allbig.multiply(fwf).setScale(2, RoundingMode.HALF_DOWN).toPlainString();
    }

    /**
     * Binds the views and click handlers, then loads the data. fhb_luyin opens the recorder popup
     * and fhb_lijizhifu starts payment.
     */
    private void initView() {
        fhb_fwf = (TextView) findViewById(R.id.fhb_fwf);
        fhb_fwftj = (TextView) findViewById(R.id.fhb_fwftj);
        fhb_geshutj = (TextView) findViewById(R.id.fhb_geshutj);
        fhb_tongjijinetj = (TextView) findViewById(R.id.fhb_tongjijinetj);
        fhb_pjjetj = (TextView) findViewById(R.id.fhb_pjjetj);
        findViewById(R.id.fhb_back).setOnClickListener(this);
        fhb_tongjijine = (TextView) findViewById(R.id.fhb_tongjijine);
        fhb_geshu = (TextView) findViewById(R.id.fhb_geshu);
        fhb_pjje = (TextView) findViewById(R.id.fhb_pjje);
        fhb_dangqianyue = (TextView) findViewById(R.id.fhb_dangqianyue);
        fhb_yingfujine = (TextView) findViewById(R.id.fhb_yingfujine);
        fhb_content = (EditText) findViewById(R.id.fhb_content);
        findViewById(R.id.fhb_luyin).setOnClickListener(this);
        findViewById(R.id.fhb_lijizhifu).setOnClickListener(this);
        initData();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the screen, the payment chooser and the password popup. The ids are
        // tested with separate ifs, but a view has one id, so one branch runs per tap.
        if (v.getId() == R.id.fhb_back) {
            finish();
        }
        if (v.getId() == R.id.fhb_lijizhifu) {
            if (!panduantiaojian()) {
                return;
            }
            // Reached only after the checks pass, so payment cannot start before the conditions
            // have loaded.
            showPopupWindow();
        }
        if (v.getId() == R.id.zf_tv_ye) {
            zhifufangshi = "1";
            shezhiimg(zhifufangshi);
        }
        // Balance payment needs the password first and continues from the pop_mm_ok branch. WeChat
        // and Alipay submit at once, without a password.
        if (v.getId() == R.id.zf_tv_next) {
            mPopupWindow.dismiss();
            if (zhifufangshi.equals("1")) {
                myPopupWindowPassWord.showKeyBoard();
            } else {
                goNext();
            }
        }
        if (v.getId() == R.id.zf_tv_quxiao) {
            mPopupWindow.dismiss();
        }
        if (v.getId() == R.id.pop_mm_ok) {// 确认支付密码
            // Submission goes ahead only when the password popup reports a complete entry.
            if (myPopupWindowPassWord.passlength()) {
                pass = myPopupWindowPassWord.getPassword();
                goNext();
            } else {
                showToast("请输入6位完整密码");
            }
        }
        if (v.getId() == R.id.zf_tv_wx) {
            zhifufangshi = "0";
            shezhiimg(zhifufangshi);
        }
        if (v.getId() == R.id.zf_tv_zfb) {
            zhifufangshi = "2";
            shezhiimg(zhifufangshi);
        }
        if (v.getId() == R.id.fhb_luyin) {
            showLPoopupWindow();
        }
    }

    /**
     * This check needs the conditions response to have been applied first. Until then fuwufeitj
     * is null and the check fails with the connection toast. It returns true only when all three
     * rules pass, and it shows the first rule that fails.
     */
    private boolean panduantiaojian() {
        boolean tongguo = false;
        if (fuwufeitj == null) {
            showToast("连接服务器异常");
        } else if (num.compareTo(new BigDecimal(zuishao)) == -1) {
            showToast("红包总个数不得小于" + zuishao + "个");
        } else if (tongjijine
                .compareTo(tongjijinetj.multiply(new BigDecimal(10000))) == 1) {
            showToast("红包金额过大，请联系管理");
        } else if (pingjintj.compareTo(new BigDecimal(getIntent()
                .getStringExtra("pingjun"))) == 1) {
            showToast("平均金额不得少于" + pingjintj.toString() + "元");
        } else {
            tongguo = true;
        }
        return tongguo;
    }

    /**
     * Marks the chosen method with zf_dian and the other two with zf_quan. It needs the icons
     * bound by showPopupWindow. Any code other than 1, 0 or 2 changes nothing.
     */
    private void shezhiimg(String zhifufangshi) {
        switch (zhifufangshi) {
            case "1":
                yue.setImageResource(R.mipmap.zf_dian);
                weixin.setImageResource(R.mipmap.zf_quan);
                zhifubao.setImageResource(R.mipmap.zf_quan);
                break;
            case "0":
                yue.setImageResource(R.mipmap.zf_quan);
                weixin.setImageResource(R.mipmap.zf_dian);
                zhifubao.setImageResource(R.mipmap.zf_quan);
                break;
            case "2":
                yue.setImageResource(R.mipmap.zf_quan);
                weixin.setImageResource(R.mipmap.zf_quan);
                zhifubao.setImageResource(R.mipmap.zf_dian);
                break;
        }
    }

    /*
     * 展示popWindow
     */
    private void showPopupWindow() {
        // Each opening starts on balance payment and inflates a fresh view, so the icon fields
        // always point at the popup being shown.
        zhifufangshi = "1";
        View mView = mLayoutInflater.inflate(R.layout.popup_zhifufangshi, null);
        mView.findViewById(R.id.zf_tv_ye).setOnClickListener(this);
        mView.findViewById(R.id.zf_tv_wx).setOnClickListener(this);
        mView.findViewById(R.id.zf_tv_zfb).setOnClickListener(this);
        mView.findViewById(R.id.zf_tv_next).setOnClickListener(this);
        mView.findViewById(R.id.zf_tv_quxiao).setOnClickListener(this);
        yue = (ImageView) mView.findViewById(R.id.zf_iv_ye);
        weixin = (ImageView) mView.findViewById(R.id.zf_iv_wx);
        zhifubao = (ImageView) mView.findViewById(R.id.zf_iv_zfb);
        mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(new View(this), Gravity.BOTTOM, 0, 0);
    }

    /*
     * 下一步
     */
    private void goNext() {
        // Runs after the method is chosen and, for balance, after the password. An empty message
        // field is replaced by the field's hint text.
        if (TextUtils.isEmpty(fhb_content.getText())) {
            content = fhb_content.getHint().toString();// 如果留言为空，则提交默认提示
        } else {
            content = fhb_content.getText().toString();
        }
        next();
    }

    /*
     * 提交数据
     */
    private void next() {
        // The loading indicator is dismissed in onSuccess and in onError.
        showloading();
        // The request body is the one built and held statically by QunfahongbaoActivity. This
        // screen only adds the message, voice, payment and fee fields to it, dropping those of an
        // earlier try first.
        for (String key : new String[]{"liuyan", "yuyin", "zf", "phone", "nikename", "ser", "pass"}) {
            QunfahongbaoActivity.params.removeParameter(key);
        }
        QunfahongbaoActivity.params.addBodyParameter("liuyan", content);// 留言
        // The voice file is attached only while audioFile is set and exists on disk. onStop clears
        // audioFile once the screen closes with the file written.
        if (audioFile != null && audioFile.exists()) {
            System.out.println("添加录音");
            QunfahongbaoActivity.params.addBodyParameter("yuyin", audioFile);
        }
        QunfahongbaoActivity.params.addBodyParameter("zf", zhifufangshi);// 支付方式
        // 1
        // 余额支付
        // 2
        // 支付宝
        // 0
        // 微信
        QunfahongbaoActivity.params.addBodyParameter("phone", MyData.PHONENUMBER);//上传手机号码
        QunfahongbaoActivity.params.addBodyParameter("nikename", MyData.NICKNAME);//上传昵称
        QunfahongbaoActivity.params.addBodyParameter("ser", jisuanfuwufei(fuwufeitj));// 服务费
        // 余额支付时提交支付密码
        if (zhifufangshi.equals("1"))
        {
            QunfahongbaoActivity.params.addBodyParameter("pass", pass);
        }
        // 只打印地址，参数中含支付密码
        System.out.println("群发Url----" + MyURL.QunFaHongBaoUrl);
        // Captures the method at send time. The callback branches on this copy because
        // zhifufangshi is reset whenever the chooser opens again.
        final String zf = zhifufangshi;
        x.http().post(QunfahongbaoActivity.params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                dismissloading();
                System.out.println("群发红包=====" + arg0);
                switch (zf) {
                    case "1":
                        try {
                            JSONObject json = new JSONObject(arg0);
                            showToast(json.getString("message"));
                            // Only state 1 closes the password popup and every screen registered
                            // with ActivityJumpControl, which ends the flow. On any other state
                            // the server message is shown and the user can try again.
                            if (json.getInt("state") == 1) {
                                myPopupWindowPassWord.dismiss();
                                ActivityJumpControl.getInstance(QunfazhifuActivity.this).popAllActivity();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("连接服务器异常");
                        }
                        break;
                    case "0":
                        try {
                            JSONObject json = new JSONObject(arg0);
                            // State 1 carries the signed prepay fields. They are copied into a
                            // PayReq and handed to the WeChat app through api.
                            if (json.getInt("state") == 1) {
                                PayReq req = new PayReq();
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.timeStamp = json.getString("timestamp");
                                req.packageValue = json.getString("package");
                                req.sign = json.getString("paySign");
                                req.extData = "app data"; // optional
                                api.sendReq(req);
                                // Raises the shared App.WXPAY_BACK flag once the request has been
                                // handed to WeChat.
                                App.WXPAY_BACK = 1;
                            } else {
                                showToast(json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("调用微信失败，请联系客服");
                        }
                        break;
                    case "2":
                        try {
                            JSONObject json = new JSONObject(arg0);
                            if (json.getInt("state") == 1) {
                                // data holds the signed order string, which is passed unchanged to
                                // the Alipay SDK.
                                final String orderInfo = json.getString("data");
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the user finishes in the Alipay
                                        // screens, which is why it runs on its own thread. The
                                        // true argument asks the SDK to show its loading
                                        // indicator.
                                        PayTask alipay = new PayTask(QunfazhifuActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The result map goes back through mHandler, so the toast
                                        // is shown on the main thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };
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
            public void onFinished() {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A network failure for any payment method ends here with one generic toast.
                System.out.println(arg0.getMessage());
                dismissloading();
                showToast("连接服务器异常");
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }
        });
    }

    /**
     * The only message code mHandler acts on. Other codes fall to the default branch and are
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus decides which toast appears. The text from getResult is
                    // read and discarded.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(QunfazhifuActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(QunfazhifuActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 以当前时间自动生成文件名
     */
    private static String getMP3FileName() {
        // The quoted MP3 is a literal prefix, followed by the date and the time down to the second
        // and a .mp3 suffix. Two screens opened within the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'MP3'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".mp3";
    }

    /**
     * 判断SD卡是否已挂载
     */
    public boolean issdkard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Once a recording exists, closing the screen drops the reference to it, so it is not attached
     * to a later submission. A screen that only goes to the background keeps it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing() && audioFile != null && audioFile.exists()) {
            audioFile = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the playback player is released here. The recorder is released by stopRecorder.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * 开始录制
     */
    private void startRecorder() {
        // 检查录音文件目录是否存在，不存在则新建
        if (issdkard()) {
            // When storage is not mounted, this method only warns and still goes on to build the
            // recorder.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        } else {
            showToast("请检查sd卡是否插入");
        }
        // MediaRecorder needs this order: the source, then the output format, then the output file
        // and the encoder, then prepare and start.
        mRecorder = new MediaRecorder();
        // 设置声音来源为mic
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置格式为3gp
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // 把音频文件存入File路径
        mRecorder.setOutputFile(audioFile.getAbsolutePath());
        // 设置音频编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            // If prepare or start throws IOException, the error is only printed. mRecorder stays
            // non-null until the touch-up or the timer releases it.
            e.printStackTrace();
        }
    }

    /**
     * 停止录制
     */
    private void stopRecorder() {
        // Clearing mRecorder lets the next ACTION_DOWN start a new recording.
        mRecorder.release();// 释放资源
        mRecorder = null;
    }

    private void showLPoopupWindow() {
        // Holding ly_btn records, ly_bo plays the current file and ly_end closes the popup.
        // ly_time and ly_tishi are bound further down and used by the timer and the touch handler.
        // The timer is started only from this popup's button.
        View lView = mLayoutInflater.inflate(R.layout.pop_recorder, null);
        lPopupWindow = new PopupWindow(lView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lView.findViewById(R.id.ly_btn).setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        // Returning false leaves the event to the button's own handling.
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            // Guarded because the timer's onFinish may already have stopped the
                            // recording at about eight seconds.
                            if (mRecorder != null) {
                                stopRecorder();
                            }
                            ly_tishi.setText("按下录制");
                            lCountDownTimer.cancel();
                        }
                        if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                            // A second DOWN during a recording is ignored. Each new recording
                            // restarts the timer from 8008 ms.
                            if (mRecorder == null) {
                                startRecorder();
                                ly_tishi.setText("松开手势停止录制");
                                lCountDownTimer.start();
                            }
                        }
                        return false;
                    }
                });
        lView.findViewById(R.id.ly_end).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lPopupWindow.dismiss();
            }
        });
        lView.findViewById(R.id.ly_bo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Each tap creates a new player for the current audioFile, releasing the one
                    // before.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.reset();// 重置播放器
                    mMediaPlayer.setDataSource(audioFile.getPath());// 设置数据源
                    mMediaPlayer.prepare();// 预加载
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
     * Runs for 8008 ms with a 1 ms tick. The label shows elapsed seconds as 8 minus the whole
     * seconds left: 5500 ms left gives 8 - 5 = 3, and 8008 ms left gives 0.
     */
    CountDownTimer lCountDownTimer = new CountDownTimer(8008, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
            ly_time.setText("录制时长：" + ((8 - (millisUntilFinished / 1000))) + "/8s");
        }

        @Override
        public void onFinish() {
            // Stops a recording that is still held when time runs out. The touch handler's null
            // check then skips the release on ACTION_UP.
            if (mRecorder != null) {
                stopRecorder();
            }
        }
    };
}
