/*
 * Stores the token kept locally after QQ login; the class offers a setter for it only.
 */
package com.nd.cosbox.business.model;

/*
  QQ登录在本地保存的信息
 */
public class QQLoginNativeMsg {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
