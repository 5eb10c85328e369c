// Stand-in for Tencent MSDK (com.tencent.msdk.api.LocationRet): named in WGPlatformObserver only; the
// stand-in never sends one.
package com.tencent.msdk.api;

public class LocationRet {
}
