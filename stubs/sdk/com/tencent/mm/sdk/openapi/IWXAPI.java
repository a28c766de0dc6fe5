// Stand-in for the outside WeChat SDK: the app's link to WeChat, here only sendReq.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean sendReq(BaseReq req);
}
