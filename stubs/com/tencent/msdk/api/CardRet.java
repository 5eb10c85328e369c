// Stand-in for Tencent MSDK (com.tencent.msdk.api.CardRet): named in WGPlatformObserver only; the
// stand-in never sends one.
package com.tencent.msdk.api;

public class CardRet {
}
