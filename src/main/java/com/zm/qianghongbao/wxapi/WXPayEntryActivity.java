/*
 * Receives WeChat payment results. On creation it builds a WeChat API handle and hands it the
 * launching intent, and the SDK then calls onResp with the outcome. A successful payment also
 * closes the screens that started it, chosen by App.WXPAY_BACK, and every outcome finishes this
 * activity.
 */
package com.zm.qianghongbao.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zm.qianghongbao.activity.QunfahongbaoActivity;
import com.zm.qianghongbao.activity.QunfazhifuActivity;
import com.zm.qianghongbao.activity.SifaActivity;
import com.zm.qianghongbao.tools.App;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;

public class WXPayEntryActivity extends MyActivity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, MyData.WX_APP_ID, false);
        // Passing this as the handler routes the parsed intent to onReq or onResp.
        api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("----   onReq   ---- ");
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("----   onResp   ---- ");
        System.out.println("resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
        
        switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			//支付成功
			if (App.WXPAY_BACK==1) {
				QunfazhifuActivity.mQunfazhifuActivity.finish();
				QunfahongbaoActivity.qunfahongbaoActivity.finish();
			}
			if (App.WXPAY_BACK==2) {
				SifaActivity.mSifaActivity.finish();
			}
			finish();
			break;
		// Cancel, denial and other errors only finish this activity, leaving the payment screens
		// open.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//取消支付
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//拒绝支付
			finish();
			break;
		default:
			//其他错误
			finish();
			break;
		}
	}

}
