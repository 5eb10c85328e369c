/*
 * Describes a message between two user ids, with a target type, a message type code and a body of
 * refid, title, content and time. The five static ints define type codes 1 to 5; they are not
 * final.
 */
package com.nd.cosbox.business.model;

public class PersonalTS {
    static int MSG_TYPE_TS_DT = 1;
    static int MSG_TYPE_COMMENT = 2;
    static int MSG_TYPE_TS_COMMENT = 3;
    static int MSG_TYPE_PRESENT = 4;
    static int MSG_TYPE_TZ = 5;


    int fromUid;
    int toUid;
    int toType;
    int msgType;
    MsgBody msgBody;

    class MsgBody {
        String refid ;
        String title ;
        String content ;
        String time ;
    }
}
