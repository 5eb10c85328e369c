package com.nd.cosbox.business.model;

/**
 * Both fields are public. scode starts at 0 and url starts as null.
 */
public class ShareResponse extends ServerStatus {//返回类型
    /*
    scode	状态码	  int
    url	分享域名	  string
     */
    public int scode;
    public String url;
}
