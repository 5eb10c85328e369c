// Stand-in for Tencent MSDK (com.tencent.msdk.api.WakeupRet): named in WGPlatformObserver only; the
// stand-in never sends one.
package com.tencent.msdk.api;

public class WakeupRet {
}
