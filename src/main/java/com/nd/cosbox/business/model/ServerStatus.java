/*
 * Base of the server replies in this package: subclasses add their own data fields, and list
 * replies override getList, which returns null here.
 */
package com.nd.cosbox.business.model;

import java.util.ArrayList;

/*
  后台返回的状态码封装：code为"0"表示成功，msg为提示信息
 */
public class ServerStatus {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A null code is not success and does not throw, because equals is called on the literal.
     */
    public boolean isSuccess() {
        return "0".equals(code);
    }

    /**
     * 列表类的返回结果重写此方法，返回列表数据
     */
    public ArrayList getList() {
        return null;
    }
}
