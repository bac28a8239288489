/*
 * Fetches one profile record from MyURL.ChaoJiMingPianUrl, posting the intent's "id" extra as
 * "mid", and fills the image, title and content views from it. onCreate binds the views before
 * starting the request, so the callback finds every field already set. The response "state" picks
 * the outcome: 1 fills the page from the first "list" entry, 0 shows the no-data hint, 2 shows a
 * toast, and any other value changes nothing on screen.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 关于我们
 * Shows one business profile, looked up by the "id" extra of the starting intent.
 */

public class Guanyu extends MyActivity {
    private ImageView guanyu_img;//介绍首先图片
    private TextView guanyu_title;//介绍主题的标题
    private TextView guanyu_content;//介绍的主题内容
    private TextView guanyu_meiyou;//提示没有数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyuwomen);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.guanyu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        guanyu_meiyou = (TextView) findViewById(R.id.guanyu_meiyou);
        guanyu_img = (ImageView) findViewById(R.id.guanyu_img);
        guanyu_title = (TextView) findViewById(R.id.guanyu_title);
        guanyu_content = (TextView) findViewById(R.id.guanyu_content);
    }

    private void initData(){
        // The loading indicator stays up until the success or error callback dismisses it.
        showloading();
        RequestParams params;
        params = new RequestParams(MyURL.ChaoJiMingPianUrl);
        params.addBodyParameter("mid",getIntent().getStringExtra("id"));
        System.out.println("关于我们URL-----"+params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("关于我们-----"+result);
                dismissloading();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only the first element of "list" is used; an empty list makes
                    // getJSONObject(0) throw JSONException, which is caught below and leaves the
                    // views unchanged.
                    if(object.getInt("state")==1){
                        JSONObject ob = object.getJSONArray("list").getJSONObject(0);
                        guanyu_title.setText(ob.getString("title1"));
                        guanyu_content.setText(ob.getString("conten"));
                        // The image is optional: with no "imgurl" key the ImageView keeps what the
                        // layout gave it, and Picasso loads asynchronously, so the picture can
                        // appear after the text.
                        if(ob.has("imgurl")){
                            System.out.println("关于IMG -- "+ob.getString("imgurl"));
                            Picasso.with(Guanyu.this).load(ob.getString("imgurl")).into(guanyu_img);
                        }else{
                            System.out.println("没有图片");
                        }
                        guanyu_meiyou.setVisibility(View.GONE);
                    }
                    // The state checks are separate ifs that each re-read "state"; since one value
                    // matches at most one of 1, 0 and 2, at most one branch runs.
                    if(object.getInt("state")==0){
                        guanyu_meiyou.setVisibility(View.VISIBLE);
                    }
                    if(object.getInt("state") == 2){
                        showToast("出现异常，若给您造成不便，请与客服联系");
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed; views set before the failing key keep their
                    // new text, and the loading indicator was already dismissed before parsing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
