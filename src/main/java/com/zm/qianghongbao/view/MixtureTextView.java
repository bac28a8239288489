/*
 * Wraps a single full-width TextView in a RelativeLayout and forwards setText to it; the only
 * constructor takes an AttributeSet, which suits inflation from layout XML.
 */
package com.zm.qianghongbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 名片介绍文字
 */
public class MixtureTextView extends RelativeLayout {

	private TextView mTextView;

	public MixtureTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView = new TextView(context);
		addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
