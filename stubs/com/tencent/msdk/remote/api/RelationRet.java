// Stand-in for Tencent MSDK (com.tencent.msdk.remote.api.RelationRet): the people a relation
// query found.
package com.tencent.msdk.remote.api;

import java.util.Vector;

public class RelationRet {
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
