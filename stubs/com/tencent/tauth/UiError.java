// Stand-in for QQ Connect (com.tencent.tauth.UiError): named in IUiListener only; the stand-in
// never fails a call.
package com.tencent.tauth;

public class UiError {
}
