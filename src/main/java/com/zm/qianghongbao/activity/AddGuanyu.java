/*
 * Lets the user type a title and a content text and saves them to the server for the record whose
 * id came in the launching intent. Clicks on the back and save views go through onClick. save
 * checks both fields, shows a loading indicator and posts a form with xUtils. On the reply it
 * shows the server's message and closes the screen only when the reply's state is 1.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 编辑超级名片的关于我们（Guanyu显示）
 */
public class AddGuanyu extends MyActivity implements View.OnClickListener {
    private EditText addgy_title;//标题
    private EditText addgy_content;//内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addguanyu);
        initView();
    }

    private void initView() {
        findViewById(R.id.addgy_back).setOnClickListener(this);
        findViewById(R.id.addgy_save).setOnClickListener(this);
        addgy_title = (EditText) findViewById(R.id.addgy_title);
        addgy_content = (EditText) findViewById(R.id.addgy_content);
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in initView reach this switch; any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.addgy_back:
                finish();
                break;
            case R.id.addgy_save:
                save();
                break;
        }
    }

    //保存，名片id来自intent的"id"
    private void save() {
        // The title is checked before the content, so with both empty only the title prompt shows
        // and no request is sent.
        if (TextUtils.isEmpty(addgy_title.getText())) {
            showToast("请输入标题");
        } else if (TextUtils.isEmpty(addgy_content.getText())) {
            showToast("请输入内容");
        } else {
            showloading();
            RequestParams params = new RequestParams(MyURL.Guanyuwomen);
            // The body keys id, title1 and conten are sent exactly as spelled here.
            params.addBodyParameter("id", getIntent().getStringExtra("id"));
            params.addBodyParameter("title1", addgy_title.getText().toString());
            params.addBodyParameter("conten", addgy_content.getText().toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Loading is hidden before parsing, so a reply that is not valid JSON still
                    // clears it; that case only prints the stack trace and shows no toast.
                    dismissloading();
                    System.out.println("保存关于我们-----" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        showToast(object.getString("message"));
                        // Any state other than 1 keeps the screen open with the fields as typed,
                        // so the user can try again.
                        if (object.getInt("state") == 1) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("连接服务器异常");
                    dismissloading();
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
}
