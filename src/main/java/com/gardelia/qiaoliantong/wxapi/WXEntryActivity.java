/*
 * Receives SDK callbacks. An authorization response is forwarded to this app alone as a broadcast
 * carrying the code, error code and state, and then the activity closes. Other responses and
 * requests go to the parent class's handling.
 */
package com.gardelia.qiaoliantong.wxapi;

import android.content.Intent;

import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;

			Intent i = new Intent("com.gardelia.qiaoliantong.WEIXIN_AUTH");
			// Limiting the broadcast to this package keeps other apps from receiving the
			// authorization code.
			i.setPackage(getPackageName());
			// A blank code is left out, so receivers read err_code to tell a failure.
			if (!StringUtils.isBlank(authResp.code)) {
				i.putExtra("code", authResp.code);
			}
			i.putExtra("err_code", authResp.errCode);

			LogUtils.error("code " + (StringUtils.isBlank(authResp.code) ? "empty" : "received"));
			LogUtils.error("origin state " + authResp.state);
			i.putExtra("state", authResp.state);

			sendBroadcast(i);
			finish();


		} else {
			super.onResp(resp);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.error("BaseReq");
		if (req instanceof SendAuth.Req) {
			finish();
		} else {
			super.onReq(req);
		}
	}
}
