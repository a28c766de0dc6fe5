// Stand-in for the outside WeChat SDK: billing is not rebuilt, so the IWXAPI made here answers
// unpaid. sendReq logs the request (tag "WXAPI"), reaches no WeChat, reports nothing and returns
// false, so a PayReq never pays.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/**
	 * Both arguments are ignored here, whereas WeChat's createWXAPI binds the api to appId.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new UnpaidWXAPI();
	}

	private static class UnpaidWXAPI implements IWXAPI {

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof PayReq) {
				PayReq pay = (PayReq) req;
				Log.i("WXAPI", "PayReq not sent, unpaid: appId=" + pay.appId + " partnerId="
						+ pay.partnerId + " prepayId=" + pay.prepayId);
			} else {
				Log.i("WXAPI", "request not sent: " + req);
			}
			return false;
		}
	}
}
