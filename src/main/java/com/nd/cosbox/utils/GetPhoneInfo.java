/*
 * Reads phone entries from the device contacts, keeps those whose number passes
 * StringUtils.isTelephone, and returns their numbers joined by commas. It also replaces the shared
 * static list with name and number pairs, which getPhoneName searches, so names resolve only after
 * getPhoneInfo has run.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.nd.cosbox.model.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取联系人信息
 */
public class GetPhoneInfo {
    public static List<PhoneInfo> phoneInfos = new ArrayList<PhoneInfo>();

    public static String getPhoneInfo(Context context) {
        String str = "";
        List<PhoneInfo> phoneInfos = new ArrayList<PhoneInfo>();

        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // With no cursor the earlier static list is kept and an empty string returned.
        if (cursor == null) {
            return str;
        }
        try {
            while (cursor.moveToNext()) {
                String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (StringUtils.isTelephone(phoneNum)) {
                    str += phoneNum + ",";

                    String peoplename = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    PhoneInfo phoneInfo = new PhoneInfo(peoplename, phoneNum);
                    phoneInfos.add(phoneInfo);
                }
            }
        } finally {
            cursor.close();
        }

        GetPhoneInfo.phoneInfos = phoneInfos;

        if (StringUtils.isEmpty(str)) {
            return "";
        } else {
            // Drops the trailing comma, so 111,222, becomes 111,222.
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Exact match, first hit wins; no match returns an empty string, and phoneNum must not be
     * null.
     */
    public static String getPhoneName(String phoneNum) {
        for (PhoneInfo phoneInfo : phoneInfos) {
            if (phoneInfo != null && phoneNum.equals(phoneInfo.getPhoneNumber())) {
                return phoneInfo.getPhoneName();
            }
        }
        return "";
    }
}
