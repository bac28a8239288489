/*
 * Collects a six-digit payment password from an on-screen keypad and submits it. Digit keys append
 * to the password string through addNumber, the back key trims it, and the clear key empties it;
 * after each change showYuandian makes one dot visible per entered digit. The OK key calls next,
 * which requires exactly six digits and shows a confirmation dialog; confirming posts uid and
 * password, and a state 1 reply closes the screen.
 */
package com.zm.qianghongbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设置支付密码
 *
 */
public class ZhifumimaActivity extends MyActivity implements View.OnClickListener {
    /**
     * Entered digits as text, 0 to 6 characters; addNumber caps the length and every key handler
     * redraws the dots from it.
     */
    String password = "";//输入密码
    private ImageView mm1, mm2, mm3, mm4, mm5, mm6;
    /**
     * Dots in display order; showYuandian indexes it 0 to 5, so it must be built before any key is
     * pressed.
     */
    private ImageView[] img;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifumima);
        initView();
    }

    /**
     * 初始化所有控件
     */
    private void initView() {//清空
        // Clear key; resets password to empty and hides every dot.
        findViewById(R.id.chongxinshuru).setOnClickListener(this);
        //返回
        findViewById(R.id.zfmm_back).setOnClickListener(this);
        //显示6个点
        mm1 = (ImageView) findViewById(R.id.mm1);
        mm2 = (ImageView) findViewById(R.id.mm2);
        mm3 = (ImageView) findViewById(R.id.mm3);
        mm4 = (ImageView) findViewById(R.id.mm4);
        mm5 = (ImageView) findViewById(R.id.mm5);
        mm6 = (ImageView) findViewById(R.id.mm6);
        // 隐藏圆点
        goneYuan();
        // 数字键盘
        findViewById(R.id.number_0).setOnClickListener(this);
        findViewById(R.id.number_1).setOnClickListener(this);
        findViewById(R.id.number_2).setOnClickListener(this);
        findViewById(R.id.number_3).setOnClickListener(this);
        findViewById(R.id.number_4).setOnClickListener(this);
        findViewById(R.id.number_5).setOnClickListener(this);
        findViewById(R.id.number_6).setOnClickListener(this);
        findViewById(R.id.number_7).setOnClickListener(this);
        findViewById(R.id.number_8).setOnClickListener(this);
        findViewById(R.id.number_9).setOnClickListener(this);
        // 确定--回退
        findViewById(R.id.number_ok).setOnClickListener(this);
        // The dot array is assembled last, after all six ImageViews are found; goneYuan works on
        // the fields directly, so it does not need the array.
        findViewById(R.id.number_back).setOnClickListener(this);
        // 6个圆点
        img = new ImageView[]{mm1, mm2, mm3, mm4, mm5, mm6};
    }

    /**
     * 隐藏圆点
     */
    private void goneYuan() {
        // INVISIBLE rather than GONE keeps each dot's space, so the row does not shift as digits
        // are typed.
        mm1.setVisibility(View.INVISIBLE);
        mm2.setVisibility(View.INVISIBLE);
        mm3.setVisibility(View.INVISIBLE);
        mm4.setVisibility(View.INVISIBLE);
        mm5.setVisibility(View.INVISIBLE);
        mm6.setVisibility(View.INVISIBLE);
    }

    /**
     * 点击确定执行的方法
     */

    private void next() {
        // Fewer than six digits only shows a toast; addNumber makes more than six impossible.
        if (password.length() != 6) {
            showToast("请输入完整的6位密码");
        } else {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setMessage("您的密码为【" + password + "】");
            // Retyping from the dialog clears the password and hides the dots, the same as the
            // clear key.
            mBuilder.setNegativeButton("重新输入", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    password = "";
                    showYuandian();
                }
            });
            mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming sends the password as it stands when the dialog was shown.
                    upPassWord();
                }
            });
            mDialog = mBuilder.show();

        }
    }

    /**
     * 提交数据
     */
    private void upPassWord() {
        showloading();
        // Posts uid and the six-digit string; the loading indicator is dismissed on both success
        // and error.
        RequestParams params = new RequestParams(MyURL.YueanquanUrl);
        params.addBodyParameter("uid", MyData.MYID);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("设置密码----" + s);
                dismissloading();
                try {
                    JSONObject object = new JSONObject(s);
                    // State 1 finishes the activity, but the server's message is toasted in every
                    // parsed reply, so success and failure both show it.
                    if (object.getInt("state") == 1) {
                        finish();
                    }

                    showToast(object.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissloading();
                showToast("连接服务器异常");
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

    @Override
    public void onClick(View v) {
        // Digit keys map to addNumber with their value; number_back and number_ok delegate to
        // backNumber and next.
        switch (v.getId()) {
            case R.id.chongxinshuru:
                password = "";
                showYuandian();
                break;
            case R.id.number_1:
                addNumber(1);
                break;
            case R.id.number_2:
                addNumber(2);
                break;
            case R.id.number_3:
                addNumber(3);
                break;
            case R.id.number_4:
                addNumber(4);
                break;
            case R.id.number_5:
                addNumber(5);
                break;
            case R.id.number_6:
                addNumber(6);
                break;
            case R.id.number_7:
                addNumber(7);
                break;
            case R.id.number_8:
                addNumber(8);
                break;
            case R.id.number_9:
                addNumber(9);
                break;
            case R.id.number_back:
                backNumber();
                break;
            case R.id.number_0:
                addNumber(0);
                break;
            case R.id.number_ok:
                next();
                break;
        }
    }

    /**
     * 回删最后一个数字
     */
    private void backNumber() {
        // Empty input is left as is, avoiding substring(0, -1), and the dots are redrawn either
        // way; e.g. "1234" becomes "123".
        if (password.length() > 0)
            //返回除最后一个字符剩余的部分
            password = password.substring(0, password.length() - 1);
        showYuandian();
    }

    /**
     * 图片显示与隐藏
     */
    private void showYuandian() {
        // Shows exactly password.length() dots from the left, e.g. "123" makes img[0] to img[2]
        // visible and img[3] to img[5] invisible.
        for (int i = 0; i < 6; i++) {
            if (i < password.length()) {
                img[i].setVisibility(View.VISIBLE);
            } else {
                img[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 添加一个数字
     *
     * @param i 要添加的数字
     */
    private void addNumber(int i) {
        // 长度最长为6
        if (password.length() < 6) password += i;
        // 调用添加图片方法
        showYuandian();
    }

}
