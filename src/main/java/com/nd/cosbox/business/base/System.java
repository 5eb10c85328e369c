/*
 * Signing block for ParamModel. Each instance fixes the Unix time at construction and a sign
 * derived from it, and the "V2" default version is replaced by the constructor argument.
 */
package com.nd.cosbox.business.base;

import com.nd.cosbox.utils.CommonUtils;

public class System {
    public String version = "V2";
    public String from = "android";
    public String time;
    public String sign;

    public System(String version) {
        this.version = version;
        this.time = CommonUtils.getUnixTime();
        this.sign = CommonUtils.getSign(time);
    }

}
