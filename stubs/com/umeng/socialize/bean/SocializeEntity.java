// Stand-in for the old Umeng share SDK (com.umeng.socialize.bean.SocializeEntity): the share
// service a share answer comes from, by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
