/*
 * Shows the user's balance and routes to the balance detail, withdrawal, security and help
 * screens. The balance text starts from the cached MyData.MONEY and is refreshed on every resume
 * through the inherited shuaXinYue, so it also updates after returning from a screen opened here.
 * The send-red-packet button sets HomeActivity's static result flag and closes this screen instead
 * of opening a new one.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;

/*
我的余额
 */
public class WodeyueActivity extends MyActivity implements View.OnClickListener {

    private TextView ye_yue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodeyue);
        initView();
    }

    private void initView() {
        findViewById(R.id.ye_back).setOnClickListener(this);
        findViewById(R.id.ye_mingxi).setOnClickListener(this);
        ye_yue = (TextView) findViewById(R.id.ye_yue);
        findViewById(R.id.ye_tixian).setOnClickListener(this);
        findViewById(R.id.ye_fahongbao).setOnClickListener(this);
        findViewById(R.id.ye_anquan).setOnClickListener(this);
        findViewById(R.id.ye_shuoming).setOnClickListener(this);
        // The first value shown is the cached amount with the yuan suffix, e.g. a cached 12.5
        // displays as 12.5元, until the resume refresh runs.
        ye_yue.setText(MyData.MONEY + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ye_back:
                finish();
                break;
            case R.id.ye_mingxi:
                startActivity(new Intent(this, YuemingxiActivity.class));
                break;
            case R.id.ye_tixian:
                startActivity(new Intent(this, TixianActivity.class));
                break;
            case R.id.ye_fahongbao:
                // Nothing here resets this static flag; it stays set for HomeActivity to read.
                HomeActivity.result=true;
                finish();
                break;
            case R.id.ye_anquan:
                startActivity(new Intent(this, YueanquanActivity.class));
                break;
            case R.id.ye_shuoming:
                Intent mIntent = new Intent(this, BangzhuActivity.class);
                mIntent.putExtra("TAG", 2);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again after coming back from any screen opened here, so
        // both inherited calls repeat each time.
        initFeng();
        shuaXinYue(ye_yue);
    }
}
