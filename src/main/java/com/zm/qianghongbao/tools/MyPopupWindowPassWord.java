/*
 * Six-digit PIN pad shown in a full-screen popup at the bottom of the screen. Digit keys add to
 * password until it has six characters, delete drops the last one, clear empties it, and cancel
 * empties it and closes the popup; after each change showDian shows one dot per digit entered. The
 * OK key goes to the listener passed in, which can call passlength and getPassword to act on the
 * entry. showKeyBoard creates the PopupWindow, so cancel and dismiss need it to have run first.
 */
package com.zm.qianghongbao.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.qianghongbao.R;

public class MyPopupWindowPassWord implements View.OnClickListener{
	private PopupWindow mPopupWindow;
	private View mView;
	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Caller's handler for the OK key; this class never handles that key itself.
	 */
	private View.OnClickListener mylis;
	/**
	 * Digits entered so far, from empty up to six characters.
	 */
	private String password;
	private ImageView pop_mm_i1,pop_mm_i2,pop_mm_i3,pop_mm_i4,pop_mm_i5,pop_mm_i6;
	private TextView mima_qingkong;
	
	public MyPopupWindowPassWord(Context context,View.OnClickListener mylis){
		this.context=context;
		this.mylis=mylis;
		mLayoutInflater = LayoutInflater.from(context);
		mView=mLayoutInflater.inflate(R.layout.popup_mima, null);
		initView();
	}
	
	private void initView(){
		// Starts empty so showDian hides all six dots before the first show.
		password="";
		// Only the OK key goes to the caller; cancel, clear, delete and the digits come back to
		// onClick here.
		mView.findViewById(R.id.pop_mm_ok).setOnClickListener(mylis);
		mView.findViewById(R.id.mima_quxiao).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_delete).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_0).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_1).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_2).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_3).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_4).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_5).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_6).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_7).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_8).setOnClickListener(this);
		mView.findViewById(R.id.pop_mm_9).setOnClickListener(this);
		mima_qingkong= (TextView) mView.findViewById(R.id.mima_qingkong);
		mima_qingkong.setOnClickListener(this);
		pop_mm_i1 = (ImageView) mView.findViewById(R.id.pop_mm_i1);
		pop_mm_i2 = (ImageView) mView.findViewById(R.id.pop_mm_i2);
		pop_mm_i3 = (ImageView) mView.findViewById(R.id.pop_mm_i3);
		pop_mm_i4 = (ImageView) mView.findViewById(R.id.pop_mm_i4);
		pop_mm_i5 = (ImageView) mView.findViewById(R.id.pop_mm_i5);
		pop_mm_i6 = (ImageView) mView.findViewById(R.id.pop_mm_i6);
		showDian();
	}
	
	public void showKeyBoard(){
		// A new popup wraps the same inflated view on each call.
		mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(new View(context), Gravity.BOTTOM, 0, 0);
		// Every opening starts with an empty entry and no dots.
		password="";
		showDian();
	}

	@Override
	public void onClick(View v) {
		// Each digit key id maps to its digit; ids not listed here do nothing.
		switch(v.getId()){
		case  R.id.mima_quxiao :
			password="";
			showDian();
			// The entry is cleared before closing, so the pad starts empty when reopened.
			mPopupWindow.dismiss();
			break;
		case R.id.mima_qingkong :
			password="";
			showDian();
			break;
		case R.id.pop_mm_1:
			addPassWord("1");
			break;
		case R.id.pop_mm_2:
			addPassWord("2");
			break;
		case R.id.pop_mm_3:
			addPassWord("3");
			break;
		case R.id.pop_mm_delete:
			clearPaddWord();
			break;
		case R.id.pop_mm_4:
			addPassWord("4");
			break;
		case R.id.pop_mm_5:
			addPassWord("5");
			break;
		case R.id.pop_mm_6:
			addPassWord("6");
			break;
		case R.id.pop_mm_0:
			addPassWord("0");
			break;
		case R.id.pop_mm_7:
			addPassWord("7");
			break;
		case R.id.pop_mm_8:
			addPassWord("8");
			break;
		case R.id.pop_mm_9:
			addPassWord("9");
			break;
		}
		
	}

	private void clearPaddWord() {
		// Delete on an empty entry only refreshes the dots; e.g. "123" becomes "12".
		if(password.length()>0){
			password = password.substring(0, password.length()-1);
		}
		showDian();
	}

	private void addPassWord(String s) {
		// A seventh digit is refused with a toast, so the length never goes past six.
		if(password.length()<6){
			password=password+s;
		}else{
			Toast.makeText(context, "密码已经6位了...", Toast.LENGTH_SHORT).show();
		}
		showDian();
	}
	
	private void showDian(){
		// Length k shows dots 1 to k and hides the rest; e.g. length 3 shows i1 to i3 and hides i4
		// to i6. No case is needed above six, since addPassWord stops there.
		switch(password.length()){
		case 0:
			pop_mm_i1.setVisibility(View.INVISIBLE);
			pop_mm_i2.setVisibility(View.INVISIBLE);
			pop_mm_i3.setVisibility(View.INVISIBLE);
			pop_mm_i4.setVisibility(View.INVISIBLE);
			pop_mm_i5.setVisibility(View.INVISIBLE);
			pop_mm_i6.setVisibility(View.INVISIBLE);
			break;
		case 1:
			pop_mm_i1.setVisibility(View.VISIBLE);
			pop_mm_i2.setVisibility(View.INVISIBLE);
			pop_mm_i3.setVisibility(View.INVISIBLE);
			pop_mm_i4.setVisibility(View.INVISIBLE);
			pop_mm_i5.setVisibility(View.INVISIBLE);
			pop_mm_i6.setVisibility(View.INVISIBLE);
			break;
		case 2:
			pop_mm_i1.setVisibility(View.VISIBLE);
			pop_mm_i2.setVisibility(View.VISIBLE);
			pop_mm_i3.setVisibility(View.INVISIBLE);
			pop_mm_i4.setVisibility(View.INVISIBLE);
			pop_mm_i5.setVisibility(View.INVISIBLE);
			pop_mm_i6.setVisibility(View.INVISIBLE);
			break;
		case 3:
			pop_mm_i1.setVisibility(View.VISIBLE);
			pop_mm_i2.setVisibility(View.VISIBLE);
			pop_mm_i3.setVisibility(View.VISIBLE);
			pop_mm_i4.setVisibility(View.INVISIBLE);
			pop_mm_i5.setVisibility(View.INVISIBLE);
			pop_mm_i6.setVisibility(View.INVISIBLE);
			break;
		case 4:
			pop_mm_i1.setVisibility(View.VISIBLE);
			pop_mm_i2.setVisibility(View.VISIBLE);
			pop_mm_i3.setVisibility(View.VISIBLE);
			pop_mm_i4.setVisibility(View.VISIBLE);
			pop_mm_i5.setVisibility(View.INVISIBLE);
			pop_mm_i6.setVisibility(View.INVISIBLE);
			break;
		case 5:
			pop_mm_i1.setVisibility(View.VISIBLE);
			pop_mm_i2.setVisibility(View.VISIBLE);
			pop_mm_i3.setVisibility(View.VISIBLE);
			pop_mm_i4.setVisibility(View.VISIBLE);
			pop_mm_i5.setVisibility(View.VISIBLE);
			pop_mm_i6.setVisibility(View.INVISIBLE);
			break;
		case 6:
			pop_mm_i1.setVisibility(View.VISIBLE);
			pop_mm_i2.setVisibility(View.VISIBLE);
			pop_mm_i3.setVisibility(View.VISIBLE);
			pop_mm_i4.setVisibility(View.VISIBLE);
			pop_mm_i5.setVisibility(View.VISIBLE);
			pop_mm_i6.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public boolean passlength(){
		// True only for exactly six digits, the check the OK handler can make before reading
		// getPassword.
		if(password.length()==6){
			return true;
		}else{
			return false; 
		}
	}
	
	public String getPassword(){
		return password;
	}
	
	public void dismiss(){
		// Needs showKeyBoard to have run, since mPopupWindow is created there.
		mPopupWindow.dismiss();
	}
}
