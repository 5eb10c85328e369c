/*
 * Unit tests, run under Robolectric, pin down the text helpers used by forms and outgoing text:
 * phone, Chinese and emoji checks, character filtering, escaping, ID-card validation, pinyin
 * conversion, sensitive-word masking and rewriting of @ mentions. Each test feeds fixed strings to
 * static helpers or to a freshly built filter and asserts the result, so tests share no state and
 * run in any order.
 */
package com.nd.cosbox.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.cosbox.utils.wbAtUtils.WbAtInfo;
import com.nd.cosbox.utils.wbAtUtils.WbAtView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The checks the forms run on what users type, and the text the app sends on. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void phoneAndNameRules() {
        // An 11-digit number starting 138 passes, while the 128 prefix and a 10-digit number both
        // fail.
        assertTrue(StringUtils.isTelephone("13812345678"));
        assertFalse(StringUtils.isTelephone("12812345678"));
        assertFalse(StringUtils.isTelephone("1381234567"));
        assertTrue(StringUtils.isChinese("abc中"));
        assertFalse(StringUtils.isChinese("abc"));
        // Underscore and exclamation mark are dropped; Chinese characters and digits stay.
        assertEquals("战队01", StringUtils.stringFilter("战队_01!"));
        // Both a surrogate-pair emoji and the single-char U+263A symbol count as emoji.
        assertTrue(StringUtils.containsEmoji("队伍\uD83D\uDE00"));
        assertTrue(StringUtils.containsEmoji("\u263A"));
        assertFalse(StringUtils.containsEmoji("队伍A1"));
        // "0.00" counts as zero, but non-numeric "abc" is not treated as empty-or-zero.
        assertTrue(StringUtils.isEmptyOrZero("0.00"));
        assertFalse(StringUtils.isEmptyOrZero("3"));
        assertFalse(StringUtils.isEmptyOrZero("abc"));
    }

    @Test
    public void escapedTextStaysInsideTheQueryString() {
        // Quotes, the backslash and the newline each gain a leading backslash.
        assertEquals("say \\\"hi\\\" \\\\ \\n", StringEscapeUtils.escapeString("say \"hi\" \\ \n"));
    }

    @Test
    public void idCardNumbers() throws ParseException {
        // The 18-digit form with an X check char and the 15-digit form pass; a wrong check char,
        // area prefix 99, or 16 digits fail.
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        assertTrue(IDCard.IDCardValidate("110105491231002"));
        assertFalse(IDCard.IDCardValidate("110105194912310021"));
        assertFalse(IDCard.IDCardValidate("99010519491231002X"));
        assertFalse(IDCard.IDCardValidate("1101051949123100"));
    }

    /**
     * February 31 throws ParseException instead of returning false.
     */
    @Test(expected = ParseException.class)
    public void idCardWithoutCalendarDateThrows() throws ParseException {
        IDCard.IDCardValidate("110105199902310022");
    }

    @Test
    public void pinyinForSorting() {
        // Chinese becomes lowercase pinyin with no separators, and Latin letters pass through
        // unchanged.
        assertEquals("zhangsan", HanziToPinyin.getPinYin("张三"));
        assertEquals("Bobli", HanziToPinyin.getPinYin("Bob李"));
    }

    @Test
    public void sensitiveWordsAreMasked() {
        SensitivewordFilter filter = new SensitivewordFilter(new HashSet<String>(Arrays.asList("坏", "坏蛋")));
        // With both "坏" and "坏蛋" listed, min match masks only "坏", while max match masks all of
        // "坏蛋".
        assertEquals("你是*蛋吗", filter.replaceSensitiveWord("你是坏蛋吗", SensitivewordFilter.MIN_MATCH_TYPE, "*"));
        assertEquals("你是**吗", filter.replaceSensitiveWord("你是坏蛋吗", SensitivewordFilter.MAX_MATCH_TYPE, "*"));
        assertTrue(filter.isContaintSensitiveWord("大坏蛋", 1));
        assertFalse(filter.isContaintSensitiveWord("好人", 1));
    }

    @Test
    public void mentionsBecomeTagsAndTheWordsKeepTheirSpaces() {
        WbAtInfo bob = new WbAtInfo();
        bob.uid = 42;
        bob.name = "Bob";
        // Both "@Bob" mentions become the tag built from name and uid 42, even with "hi" directly
        // before the second one. "@Ann" stays literal because she is in neither list.
        String tag = WbAtView.getMTagString("Bob", 42);
        assertEquals("gg " + tag + " hi" + tag + "@Ann", WbAtView.getAtName("gg @Bob hi@Bob@Ann",
                new ArrayList<WbAtInfo>(Arrays.asList(bob)), new ArrayList<WbAtInfo>()));
    }
}
