/*
 * Shows the loading layout for 2 seconds, then opens HomeActivity and finishes itself so that Back
 * does not return here.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;

public class LoadingActivity extends MyActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        goHome();
    }

    private void goHome() {
        // onTick is empty, so the 1 ms interval has no visible effect and only the 2000 ms total
        // matters.
        new CountDownTimer(2000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                finish();
            }
        }.start();
    }
}
