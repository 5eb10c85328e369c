/*
 * Wraps a list of post messages from a server response. Each message has a sender id, name and
 * photo URL, a medal list, a reply type, a time, message text and a Content object. Content splits
 * its comma-separated attach_ids into items, each ending in a two-character marker. Items marked
 * "|i" are collected by getDongTaiPictures, while getVoice and getVideo return only the first item
 * marked "|a" or "|v".
 */
package com.nd.cosbox.business.model;

import android.content.Context;

import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PostMsgList extends ServerStatus {
    public ArrayList<PostMsg> data;

    @Override
    public ArrayList getList() {
        return data;
    }

    public static class PostMsg {
        public int from_uid;
        public long add_time;
        public int reply_type;
        public String from_photourl;
        public String from_username;

        public List<Integer> medal;

        public String msg;

        /**
         * A non-static inner class of PostMsg, so every Content needs an enclosing PostMsg
         * instance.
         */
        public class Content {
            public int id;
            public String content;
            public String attach_ids;
            public String idstr;
            public long add_time;

            /**
             * Keeps every item ending in "|i" and removes that 2-character marker; for example,
             * "a.jpg|i,b|a,c.png|i" gives a.jpg and c.png. The result is an empty list when
             * attach_ids fails the isNullEmpty check.
             */
            public ArrayList<String> getDongTaiPictures() {
                ArrayList<String> picList = new ArrayList<String>();
                if (!StringUtils.isNullEmpty(attach_ids)) {
                    String[] urlArray = attach_ids.split(",");
                    if (urlArray.length > 0) {
                        for (int i = 0; i < urlArray.length; i++) {
                            if (!StringUtils.isNullEmpty(urlArray[i]) && urlArray[i].endsWith("|i")) {
                                picList.add(urlArray[i].substring(0, urlArray[i].length() - 2));
                            }

                        }
                    }
                }
                return picList;
            }

            public String getVoice() {
                // Returns the first item ending in "|a" with its marker cut off, or null when
                // there is none; for example, "x|i,y|a,z|a" gives y.
                if (!StringUtils.isNullEmpty(attach_ids)) {
                    String[] urlArray = attach_ids.split(",");
                    if (urlArray.length > 0) {
                        for (int i = 0; i < urlArray.length; i++) {
                            if (!StringUtils.isNullEmpty(urlArray[i]) && urlArray[i].endsWith("|a")) {
                                // Only the local split array is changed; attach_ids itself is left
                                // untouched.
                                urlArray[i] = urlArray[i].substring(0, urlArray[i].length() - 2);
                                return urlArray[i];
                            }

                        }
                    }
                }
                return null;
            }

            public String getVideo() {
                // Same first-match lookup as getVoice, but for items ending in "|v".
                if (!StringUtils.isNullEmpty(attach_ids)) {
                    String[] urlArray = attach_ids.split(",");
                    if (urlArray.length > 0) {
                        for (int i = 0; i < urlArray.length; i++) {
                            if (!StringUtils.isNullEmpty(urlArray[i]) && urlArray[i].endsWith("|v")) {
                                urlArray[i] = urlArray[i].substring(0, urlArray[i].length() - 2);
                                return urlArray[i];
                            }

                        }
                    }
                }
                return null;
            }
        }

        public Content orgcontent;

        public String getDateLineStr(Context context) {
            // Formats add_time through TimeUtil.format2HumanTime for display.
            return TimeUtil.format2HumanTime(add_time);

        }
    }

}
