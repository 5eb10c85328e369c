// Stand-in for Umeng analytics (com.umeng.analytics.social.UMSocialService): named as a field type
// only; nothing is called on it.
package com.umeng.analytics.social;

public class UMSocialService {
}
