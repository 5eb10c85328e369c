/*
 * Holds precompiled regular expressions for post markup: [cosat=digits]...[/cosat] tags that wrap
 * @nicknames, untagged @mentions, the digit run of a uid and #topic# hashtags. The static string
 * fields are fragments joined into the Pattern constants when the class loads, which is why each
 * fragment is declared before the pattern that uses it.
 */
package com.nd.cosbox.utils;

import java.util.regex.Pattern;

/**
 * 用来处理徽博中的正则操作
 *
 */
public class WbRegexUtils {
    /**
     * [cosat=1234567890]昵称[/cosat]
     */
    // 标签内容前的起始标记(以用户的uid作为标记)
    private static String M_TAG_STRING_BEGIN = "\\[cosat=[0-9]+\\]";
    // 标签内容后的结束标记
    public static String M_TAG_STRING_END = "\\[/cosat\\]";
    /**
     * Unescaped end tag for plain String.indexOf searches, which do not read regex escapes.
     */
    public static String M_TAG_STRING_END_FORINDEX = "[/cosat]";

    private static String M_AT_PATTERN_STRING = "@.+?";
    /**
     * 通过正则寻找开始的标记位
     */
    public static final Pattern M_TAG_BEGIN_PATTERN = Pattern
            .compile(M_TAG_STRING_BEGIN);

    /**
     * 匹配带标记的「@昵称」，该模式为非贪婪模式，匹配形如[cosat=uid]@昵称[/cosat]的字符串
     */
    public static final Pattern AT_M_TAG_PATTERN = Pattern
            .compile(new StringBuilder(M_TAG_STRING_BEGIN)
                    .append(M_AT_PATTERN_STRING).append(M_TAG_STRING_END)
                    .toString());
    /**
     * 用「@」的形式匹配结束标记前的昵称
     */

    public static final Pattern AT_USER_PATTERN = Pattern.compile("@.+?" + "(?="+M_TAG_STRING_END+")");
    /**
     * 匹配文本中的@昵称：@后为不含空白和@的字符
     */
    private static String AUTO_AT_PATTERN_STRING = "@[^\\s@]+";
    public static final Pattern AUTO_AT_PATTERN = Pattern
            .compile(AUTO_AT_PATTERN_STRING);

    /**
     * 匹配用户id
     */
    public static final Pattern AT_UID_PATTERN = Pattern.compile("[0-9]+");
    /**
     * 匹配#话题#，话题内容为1到40个不含特殊符号的字符
     */

    public static final Pattern HASHTAGS_PATTERN = Pattern.compile("#([^\\[\\]\\#\\{\\};\\>\\<@\\-/\\(\\)$\\\\]{1,40})#");


}
