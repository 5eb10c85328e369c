/*
 * Carries the upload credentials returned by the server, on top of the inherited status, for
 * uploading to Qiniu.
 */
package com.nd.cosbox.business.model;

/*
  七牛上传凭证：token为上传令牌，key为头像的文件名，prefix为图片文件名前缀（后接序号）
 */
public class QnMsg extends ServerStatus {
    private String token;
    private String key;
    private String prefix;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getPrefix() {
        return prefix;
    }
}
