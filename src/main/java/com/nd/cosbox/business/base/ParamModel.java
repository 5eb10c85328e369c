/*
 * Request envelope serialized by Gson: a system block carrying version, time and sign, plus a
 * method name.
 */
package com.nd.cosbox.business.base;

public class ParamModel {
    public System system;
    public String method;

    public ParamModel() {
    }

    public ParamModel(String version) {
        this(version, null);
    }

    public ParamModel(String version, String method) {
        this.system = new System(version);
        this.method = method;
    }

}
