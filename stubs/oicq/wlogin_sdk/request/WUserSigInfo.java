// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk.request.WUserSigInfo): the account of a login
// and the tickets it got, by ticket type.
package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WUserSigInfo {
    public String uin;
    public List<String> _domains = new ArrayList<String>();
    final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();
}
