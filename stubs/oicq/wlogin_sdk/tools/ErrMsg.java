// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk.tools.ErrMsg): the text of a login answer.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
    private String title;
    private String message;
    private String otherinfo;

    public ErrMsg(String title, String message, String otherinfo) {
        this.title = title;
        this.message = message;
        this.otherinfo = otherinfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOtherinfo() {
        return otherinfo;
    }
}
