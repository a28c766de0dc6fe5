// Stand-in for the outside WeChat SDK: an answer from WeChat; it carries nothing the app reads.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
}
