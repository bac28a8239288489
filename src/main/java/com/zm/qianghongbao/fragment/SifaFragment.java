/*
 * Takes the other party's account number, checks it with the server, and on success opens
 * SifaActivity with that number. An empty field only shows a toast. Otherwise a loading indicator
 * stays up until the GET reply or a failure arrives, and a state other than 1 shows the server's
 * message.
 */
package com.zm.qianghongbao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.SifaActivity;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SifaFragment extends Fragment{
	private View view;
	private MyActivity my;
	private EditText fa_sifa_number;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and reused. my is assigned after initView, which works because
		// the click listener reads it only when tapped.
		if (view==null) {
			view = inflater.inflate(R.layout.fragment_sifa, null);
			initView();
		}
		my = (MyActivity) getActivity();
		return view;
	}
	
	private void initView() {
		fa_sifa_number = (EditText) view.findViewById(R.id.fa_sifa_number);
		view.findViewById(R.id.fa_sifa_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(fa_sifa_number.getText())) {
					my.showToast("请输入对方账号");
				}else {
					goSifaActivity();
				}
			}
		});
	}

	private void goSifaActivity() {
		// The loading indicator is dismissed first in both onSuccess and onError.
		my.showloading();
		RequestParams params = new RequestParams(MyURL.SiFaHongBaoUrl2);
		params.addBodyParameter("phone", fa_sifa_number.getText().toString());
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				my.dismissloading();
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						Intent intent = new Intent(my,SifaActivity.class);
						// The field is read again when the reply arrives, so an edit made while
						// waiting is the number passed on.
						intent.putExtra("number",fa_sifa_number.getText().toString()); 
						startActivity(intent);
					}else {
						my.showToast(object.getString("message"));
					}
				} catch (JSONException e) {
					// For an unparseable reply the loading indicator is already gone, and neither
					// a screen nor a toast appears.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				my.dismissloading();
				my.showToast("连接服务器异常");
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
