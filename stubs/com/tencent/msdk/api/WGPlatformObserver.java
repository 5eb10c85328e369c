// Stand-in for Tencent MSDK (com.tencent.msdk.api.WGPlatformObserver): the answers of WGPlatform.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet loginRet);

    void OnShareNotify(ShareRet shareRet);

    void OnWakeupNotify(WakeupRet wakeupRet);

    void OnAddWXCardNotify(CardRet cardRet);

    void OnRelationNotify(RelationRet relationRet);

    void OnLocationNotify(RelationRet relationRet);

    void OnLocationGotNotify(LocationRet locationRet);

    void OnFeedbackNotify(int iRet, String strInfo);

    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
