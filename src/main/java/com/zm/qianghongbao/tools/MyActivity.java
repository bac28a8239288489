/*
 * Base activity whose helpers let subclasses show a loading dialog, toasts and the full-screen
 * red-packet result popups. showTrue fills the win popup, can play a voice clip while a
 * CountDownTimer animates a speaker icon, and its share button sends the won amount to the WeChat
 * timeline. releaseYuyin stops the timer and frees the player, both before a new clip and in
 * onDestroy. initFeng and shuaXinYue post the cached user id from MyData to server endpoints
 * through xUtils and act on the returned state field. The inflater is created in onCreate, so the
 * dialog and popup helpers work only after it has run.
 */
package com.zm.qianghongbao.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyActivity extends FragmentActivity {

	/**
	 * Static, so one toast is shared by every screen built on this class; showToast cancels it
	 * before showing the next, so messages replace each other instead of queuing.
	 */
	public static Toast mToast = null;
	protected Context context;
	protected Activity activity;
	private LayoutInflater mLayoutInflater;
	protected AlertDialog.Builder builder;
	protected Dialog dialog = null;// 加载进度框
	//红包弹出窗口
	private PopupWindow popupWindowTrue;
	private PopupWindow popupWindowFalse;
	// 微信分享功能
	private IWXAPI api;
	//播放器
	public MediaPlayer mediaPlayer; 
	private ImageView hongbao_sheng;
	private TextView hongbao_miao;
	private TextView pop_content;
	private TextView pop_fee;
	private TextView pop_gongsi;
	CountDownTimer timer;
	/**
	 * Amount from the latest showTrue call, which wechatShare puts in the share title.
	 */
	private String money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets content draw under a see-through status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 状态栏透明
		context=this;
		activity=this;
		mLayoutInflater = LayoutInflater.from(MyActivity.this);
	}
	
	//创建加载框
	private void init() {
		// A fresh builder and loading view are made on every call, since a view already attached
		// to one shown dialog cannot be given to another.
		builder = new AlertDialog.Builder(this);
		View v = mLayoutInflater.inflate(R.layout.loading, null);
		builder.setView(v);
	}
	
	//显示加载条
	public void showloading(){
		// Dismisses any dialog still showing, so only the latest one is held in dialog and none is
		// left on screen.
		if(dialog!=null){
			dialog.dismiss();
		}
		init();
		dialog=builder.show();
		// Taps outside are ignored, so the loader stays until dismissloading; the back key can
		// still cancel it.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	//隐藏加载条
	public void dismissloading(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	//Toast提示
	public void showToast(String content){
		if(mToast!=null){
			mToast.cancel();
		}
		mToast=Toast.makeText(context, content, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	//抢红包 true 弹出的窗口
	/**
	 * @param money 金额多少
	 * @param liuyan 留言
	 * @param nikename 公司名
	 * @param yuyin 语音
	 */
	public void showTrue(String money,String liuyan,String nikename,String yuyin){
		this.money=money;
		final View viewtrue = mLayoutInflater.inflate(R.layout.popup_hongbao, null);
		viewtrue.findViewById(R.id.pop_dismiss).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowTrue.dismiss();
			}
		});
		viewtrue.findViewById(R.id.pop_fenxiang).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatShare(1);
			}
		});
		hongbao_miao = (TextView) viewtrue.findViewById(R.id.hongbao_miao);  //秒数
		hongbao_sheng = (ImageView) viewtrue.findViewById(R.id.hongbao_sheng); //喇叭图片
		
		// Voice is set up only when yuyin is neither the literal "无" nor empty; otherwise the
		// replay button is hidden.
		if (!yuyin.equals("无") && !TextUtils.isEmpty(yuyin)) {
			// 释放上一个红包的播放器和计时器
			releaseYuyin();
			mediaPlayer = new MediaPlayer();
			// 加载声音资源
			try {
				mediaPlayer.setDataSource(yuyin);
				// prepare is synchronous, so the clip is loaded before getDuration is read to size
				// the timer.
				mediaPlayer.prepare();
			} catch (IOException e1) { 
				e1.printStackTrace();
			}
			// Runs for the clip's length and ticks every 300 ms, so the icon and the seconds label
			// update several times a second.
			timer = new CountDownTimer(mediaPlayer.getDuration(), 300) {

				@Override
				public void onTick(long millisUntilFinished) {

					// Whole seconds left pick one of three icons; e.g. a 5000 ms clip at 4700 ms
					// left gives c = 4, 4 % 3 = 1, so sheng2 and the label 4". The icon changes
					// once a second and the cycle repeats every three seconds.
					int c = (int) (millisUntilFinished / 1000);
					switch (c % 3) {
					case 0:
						hongbao_sheng.setImageResource(R.mipmap.sheng3);
						break;
					case 1:
						hongbao_sheng.setImageResource(R.mipmap.sheng2);
						break;
					case 2:
						hongbao_sheng.setImageResource(R.mipmap.sheng1);
						break;
					}
					hongbao_miao.setText(millisUntilFinished / 1000 + "\"");
				}

				@Override
				public void onFinish() {
					// When the countdown ends, the plain icon returns and the label shows the full
					// clip length in seconds.
					hongbao_sheng.setImageResource(R.mipmap.sheng);
					hongbao_miao.setText(mediaPlayer.getDuration() / 1000
							+ "\"");
				}
			};
			viewtrue.findViewById(R.id.pop_sye).setVisibility(View.VISIBLE);
			// Lets the user replay the clip; the timer restarts with playback so the icon animates
			// again.
			viewtrue.findViewById(R.id.pop_sye).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							mediaPlayer.start();
							timer.start();
						}
					});
			// Playback and the countdown start at once, so the clip plays as soon as the popup
			// opens.
			mediaPlayer.start();
			System.out.println("语音长度----" + mediaPlayer.getDuration());
			timer.start();
		}else{
			viewtrue.findViewById(R.id.pop_sye).setVisibility(View.INVISIBLE);
		}

		pop_content = (TextView) viewtrue.findViewById(R.id.pop_content);
		pop_fee = (TextView) viewtrue.findViewById(R.id.pop_fee);
		pop_gongsi = (TextView) viewtrue.findViewById(R.id.pop_gongsi);
		pop_content.setText(liuyan);
		pop_fee.setText("¥" + money);
		pop_gongsi.setText(nikename);
		// Full-screen, focusable popup; the background drawable is set so outside touches and the
		// back key can dismiss it.
		popupWindowTrue = new PopupWindow(viewtrue, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindowTrue.setFocusable(true);
		popupWindowTrue.setBackgroundDrawable(new BitmapDrawable());
		popupWindowTrue.setOutsideTouchable(true);
		popupWindowTrue.showAsDropDown(new View(MyActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the voice and the ticks when the screen is destroyed.
		releaseYuyin();
	}

	//停止语音计时器并释放播放器
	private void releaseYuyin() {
		if (timer != null) {
			timer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
	
	//抢红包 false 弹出的窗口
	public void showFalse(){
		// Same full-screen popup setup as showTrue, but with no voice or share, for an empty red
		// packet.
		final View viewfalse = mLayoutInflater.inflate(R.layout.popup_kongbao, null);
		viewfalse.findViewById(R.id.pop_kong_dismiss).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowFalse.dismiss();
			}
		});
		popupWindowFalse = new PopupWindow(viewfalse, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindowFalse.setFocusable(true);
		popupWindowFalse.setBackgroundDrawable(new BitmapDrawable());
		popupWindowFalse.setOutsideTouchable(true);
		popupWindowFalse.showAsDropDown(new View(MyActivity.this));
	}
	
	/* 分享微信哦 朋友圈 flag 1 分享到朋友圈 0分享到会话 */
	private void wechatShare(int flag) {
		// A new WeChat API handle is created for each share, using the app id from MyData.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), MyData.WX_APP_ID);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 获取图片
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		// 初始化 WXWebpageObject，填写网页 URL
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://app-download.example/share";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我刚才在星河汇手机APP上抢到了" + money+ "元红包，这个软件太牛了，点击下载注册吧！";
		// The thumbnail is scaled to 150×150 and the full logo recycled at once, since only the
		// scaled copy is sent.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.thumbData = Bitmap2Bytes(thumbBmp);
		req.message = msg;
		// Each request gets a distinct transaction: "appdata" followed by the current millisecond
		// count.
		req.transaction = buildTransaction("appdata");
		// Flag 0 targets a chat and 1 the timeline; any other value leaves the scene at its
		// default.
		if (flag == 0)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		if (flag == 1)
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		// Sets the shared flag to 2 to mark that a share was just sent; App resets it to 0 at each
		// process start.
		App.WXPAY_BACK = 2;
	}
	
	private String buildTransaction(final String type) { 
		// A null type yields only the millisecond count; otherwise the type is put in front of it.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	//bitmap转bytes
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; the whole image becomes the
		// thumbnail bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	//检查账号是否被封号
	public void initFeng(){
		//如果id为空 不查询封号
		if(!TextUtils.isEmpty(MyData.MYID)){
			System.out.println("检查封号");
			RequestParams params = new RequestParams(MyURL.FH);
			params.addBodyParameter("id", MyData.MYID);
			// Errors, cancels and finishes are ignored, so a failed check leaves the user signed
			// in.
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException cex) {}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {}
				@Override
				public void onFinished() {}
				@Override
				public void onSuccess(String result) {
					System.out.println("查询封号---"+result);
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// State 0 means the account is frozen: cached user data is cleared, a
						// toast is shown, the login screen opens and this activity finishes. Any
						// other state does nothing.
						if(state==0){
							//账号被封
							MyData.init();
							showToast("您的账号已被冻结，请及时联系客服");
							startActivity(new Intent(context, LoginActivity.class));
							finish();
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing state key is only printed.
						e.printStackTrace();
					}
				}
			});
		}
	}

	//刷新余额：显示在yue上并写回MyData.MONEY
	public void shuaXinYue(final TextView yue){
		RequestParams params = new RequestParams(MyURL.ShuaXinYuEUrl);
		params.addBodyParameter("uid", MyData.MYID); //获取用户钱包余额
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("刷新余额------" + result);
				try {
					JSONObject mObject = new JSONObject(result);
					// State 1 carries the balance in money; any other state shows the server's
					// message as a toast instead.
					if (mObject.getInt("state") == 1) {
						yue.setText(mObject.getString("money") + "元");
						// Writes the new value back to the shared cache that the screens read.
						MyData.MONEY = mObject.getString("money");
					} else {
						showToast(mObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures are only logged, so the shown balance and MyData.MONEY stay as they
				// were.
				System.out.println("查询余额异常---" + ex.getMessage());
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
