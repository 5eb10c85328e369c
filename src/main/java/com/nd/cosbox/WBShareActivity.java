/*
 * Empty subclass of Umeng's WBShareCallBackActivity; all behavior comes from that class.
 */
package com.nd.cosbox;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
