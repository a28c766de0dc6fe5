// Stand-in for the outside WeChat SDK: a request to WeChat; it carries nothing the app reads.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
