/*
 * Reply carrying a unionid string, which can only be read through its getter.
 */
package com.nd.cosbox.business.model;

/*
  QQ互联返回的unionid
 */
public class UnionidModel extends ServerStatus {
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
