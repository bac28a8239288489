/*
 * Collects a real name, an ID number, a phone number and two cropped ID-card photos, then posts
 * them all as one multipart form to the verification endpoint. Tapping either photo slot records
 * which slot is being filled in tab and opens a bottom popup. Choosing the gallery opens a content
 * picker, sends the picked image to a crop activity, and writes the returned bitmap to a cache
 * file for that slot. Submit validates the fields, asks for confirmation, then uploads; the screen
 * closes only when the server reports state 1.
 */
package com.zm.qianghongbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShimingrenzhengActivity extends MyActivity implements View.OnClickListener {
	private ImageView smrz_identity1, smrz_identity2;
	private EditText smrz_realname, smrz_idnumber, smrz_phonenumber;
	private PopupWindow mPopupWindow;
	private LayoutInflater mLayoutInflater;
	/**
	 * Slot (1 = front, 2 = back) that the next crop result fills; set before the popup opens and
	 * read in onActivityResult, and while it is still 0 a crop result is ignored.
	 */
	private int tab;
	Bitmap bitmap;
	/**
	 * Cache files for the front and back images; they stay null until a crop result is saved, and
	 * condition() requires both.
	 */
	private File mFile1, mFile2;
	/**
	 * Kept so the negative button's listener can dismiss the dialog returned by builder.show().
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shimingrenzheng);
		initView();
	}

	private void initView() {
		findViewById(R.id.smrz_back).setOnClickListener(this);
		smrz_realname = (EditText) findViewById(R.id.smrz_realname);
		smrz_idnumber = (EditText) findViewById(R.id.smrz_idnumber);
		smrz_phonenumber = (EditText) findViewById(R.id.smrz_phonenumber);
		smrz_identity1 = (ImageView) findViewById(R.id.smrz_identity1);
		smrz_identity2 = (ImageView) findViewById(R.id.smrz_identity2);
		smrz_identity1.setOnClickListener(this);
		smrz_identity2.setOnClickListener(this);
		findViewById(R.id.smrz_submit).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.smrz_back:
			finish();
			break;
		case R.id.smrz_identity1:
			tab = 1;
			showPopupWindow();
			break;
		case R.id.smrz_identity2:
			tab = 2;
			showPopupWindow();
			break;
		case R.id.smrz_submit:
			condition();
			break;
		// These ids belong to the popup layout and get this listener only in showPopupWindow, so
		// mPopupWindow exists whenever they are reached.
		case R.id.paizhao:
			openCamera();
			mPopupWindow.dismiss();
			break;
		case R.id.xiangce:
			openPhoto();
			mPopupWindow.dismiss();
			break;
		case R.id.quxiao:
			mPopupWindow.dismiss();
			break;
		}
	}

	/**
	 * Checks run top to bottom and stop at the first failure, so only one toast appears; for
	 * example, with a name but no ID number, the ID prompt shows even if both photos are missing.
	 */
	private void condition() {
		if (TextUtils.isEmpty(smrz_realname.getText())) {
			showToast("请输入真实姓名");
		} else if (TextUtils.isEmpty(smrz_idnumber.getText())) {
			showToast("请输入证件号码");
		} else if (TextUtils.isEmpty(smrz_phonenumber.getText())) {
			showToast("请输入手机号码");
		} else if (mFile1 == null) {
			showToast("请上传身份证正面");
		} else if (mFile2 == null) {
			showToast("请上传身份证背面");
		} else {
			showDialog();
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告！");
		builder.setMessage("您正在使用实名认证服务，该服务认证成功后将不可更改！您是否确认本次操作？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mDialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				upData();
			}
		});
		mDialog = builder.show();
	}

	private void upData() {
		showloading();
		// The text fields are read here, when the user confirms, so edits made after validation
		// are what gets sent; the two File parameters make the post multipart.
		RequestParams params = new RequestParams(MyURL.ShiMingRenZhengUrl);
		params.addBodyParameter("uid", MyData.MYID);
		params.addBodyParameter("username", smrz_realname.getText().toString());
		params.addBodyParameter("idCard", smrz_idnumber.getText().toString());
		params.addBodyParameter("phone", smrz_phonenumber.getText().toString());
		params.addBodyParameter("file", mFile1);
		params.addBodyParameter("file1", mFile2);
		System.out.println(params);
		System.out.println(mFile1);
		System.out.println(mFile2);
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				dismissloading();
				System.out.println("实名认证-----" + result);
				try {
					JSONObject object = new JSONObject(result);
					// Only state 1 finishes the activity; any other state, a body that is not
					// JSON, or a missing integer state shows the failure toast and keeps the form
					// filled for a retry.
					if (object.getInt("state") == 1) {
						showToast("提交成功，请等待审核");
						finish();
					} else {
						showToast("提交失败，请稍后重试");

					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("提交失败，请稍后重试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissloading();
				System.out.println("异常----" + ex.getMessage());
				showToast("连接服务器异常");
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	private void showPopupWindow() {
		// A new popup is built on each tap, full-screen and anchored at the bottom; on older
		// platform versions outside-touch dismissal works only when a background drawable is set.
		mLayoutInflater = LayoutInflater.from(this);
		View mView = mLayoutInflater.inflate(R.layout.popup_xuanzexiangce, null);
		mView.findViewById(R.id.paizhao).setOnClickListener(this);
		mView.findViewById(R.id.xiangce).setOnClickListener(this);
		mView.findViewById(R.id.quxiao).setOnClickListener(this);

		mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(new View(this), Gravity.BOTTOM, 0, 0);
	}

	private void openCamera() {

	}

	private void openPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The request code is matched in onActivityResult to route the picked URI into cropping.
		startActivityForResult(intent, 0x2002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// First step of a two-step result chain: the picked image URI starts the crop with request
		// code 1, handled below. A cancelled picker returns null data, and nothing changes.
		if (requestCode == 0x2002) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			startImageZoom(uri);
		}
		if (requestCode == 1) {// startActivityForResult执行后的返回值
			if (data != null) {
				// Because return-data is true, the crop activity returns the bitmap itself under
				// the "data" extra; tab decides which view and which file receive it.
				if (tab == 1) {
					bitmap = data.getExtras().getParcelable("data");
					smrz_identity1.setImageBitmap(bitmap);
					mFile1 = this.saveBitmapFile(bitmap);
					System.out.println("File=====" + mFile1);
				}

				if (tab == 2) {
					bitmap = data.getExtras().getParcelable("data");
					smrz_identity2.setImageBitmap(bitmap);
					mFile2 = this.saveBitmapFile2(bitmap);
					System.out.println("File=====" + mFile2);
				}

			}
		}
	};

	private void startImageZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 发送裁剪信号
		intent.putExtra("crop", "true");
		// Output is 240 by 140 pixels, ten times the 24:14 aspect values, so the crop box and the
		// output share the same ratio.
		intent.putExtra("aspectX", 24);
		intent.putExtra("aspectY", 14);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 140);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1);

	}

	/**
	 * Writes a PNG under a fixed cache name, replacing the previous front image; the quality
	 * argument is ignored for PNG. The File is returned even when the write fails.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		File file = new File(getCacheDir(), "myimg.png");

		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Same as saveBitmapFile but under a second name, so the back image never overwrites the front
	 * and both files exist when upData sends them.
	 */
	public File saveBitmapFile2(Bitmap bitmap) {
		File file = new File(getCacheDir(), "myimg2.png");

		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
