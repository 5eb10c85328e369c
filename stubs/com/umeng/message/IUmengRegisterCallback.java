// Stand-in for Umeng push (com.umeng.message.IUmengRegisterCallback): the device token answer.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
