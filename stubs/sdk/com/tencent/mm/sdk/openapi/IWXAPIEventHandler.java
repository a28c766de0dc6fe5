// Stand-in for the outside WeChat SDK: the callback for requests and answers from WeChat. This
// stand-in never calls it; only a test's own call does.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
