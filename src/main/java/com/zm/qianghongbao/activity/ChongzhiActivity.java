/*
 * Shows the activity_chongzhi layout and adds no behaviour beyond what MyActivity provides.
 */
package com.zm.qianghongbao.activity;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;

public class ChongzhiActivity extends MyActivity {
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
	}
}
