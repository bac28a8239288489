/*
 * Draws a square that is filled when checked and outlined when not, flips that state on each click
 * and tells an optional listener the new value.
 */
package com.zm.qianghongbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zm.qianghongbao.R;

/**
 * 复选框：点击切换选中状态并通知监听
 */
public class SmoothCheckBox extends View {

	private boolean mChecked;
	private OnCheckedChangeListener mListener;
	private Paint mPaint;

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(getResources().getColor(R.color.huangse));
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		// setChecked only redraws and never calls the listener, so code can set the state without
		// a callback.
		mChecked = checked;
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the listener gets the new value;
		// super.performClick then fires any OnClickListener.
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.onCheckedChanged(this, mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 选中时实心，未选中时只画边框
		mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
		// The 2-pixel inset keeps the 3-pixel stroke, which is drawn centred on the edge, inside
		// the view.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mPaint);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
	}
}
