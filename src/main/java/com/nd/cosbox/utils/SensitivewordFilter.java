package com.nd.cosbox.utils;

import com.nd.cosbox.CosApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 敏感词过滤（DFA）。词库随应用发布：assets/sensitive_words.txt，UTF-8，每行一个词。
 */
public class SensitivewordFilter {

    /**
     * Stop at the shortest word that matches at a position.
     */
    public static final int MIN_MATCH_TYPE = 1;
    /**
     * Take the longest word that matches at a position.
     */
    public static final int MAX_MATCH_TYPE = 2;

    static final String WORDS_ASSET = "sensitive_words.txt";

    private static SensitivewordFilter instance;

    private final Node mRoot = new Node();

    private static class Node {
        final Map<Character, Node> next = new HashMap<Character, Node>();
        boolean isEnd;
    }

    SensitivewordFilter(Set<String> words) {
        for (String word : words) {
            Node node = mRoot;
            for (int i = 0; i < word.length(); i++) {
                Node child = node.next.get(word.charAt(i));
                if (child == null) {
                    child = new Node();
                    node.next.put(word.charAt(i), child);
                }
                node = child;
            }
            node.isEnd = true;
        }
    }

    /**
     * The filter over the words of the asset, read once. A missing asset leaves the list empty.
     */
    public static synchronized SensitivewordFilter getInstance() {
        if (instance == null) {
            instance = new SensitivewordFilter(readWords());
        }
        return instance;
    }

    public boolean isContaintSensitiveWord(String txt, int matchType) {
        for (int i = 0; i < txt.length(); i++) {
            if (checkSensitiveWord(txt, i, matchType) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every character of every sensitive word in the text is replaced by replaceChar, so with "*"
     * the word "abc" becomes "***" and the text keeps its length.
     */
    public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
        StringBuilder result = new StringBuilder(txt.length());
        int i = 0;
        while (i < txt.length()) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                i += length;
            } else {
                result.append(txt.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Length of the sensitive word that starts at beginIndex, or 0 when none does.
     */
    private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        Node node = mRoot;
        int matched = 0;
        for (int i = beginIndex; i < txt.length(); i++) {
            node = node.next.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            if (node.isEnd) {
                matched = i - beginIndex + 1;
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matched;
    }

    private static Set<String> readWords() {
        Set<String> words = new HashSet<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(CosApp.mCtx.getAssets().open(WORDS_ASSET), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    words.add(line);
                }
            }
        } catch (IOException e) {
            LogUtils.e("SensitivewordFilter", "no word list: " + e);
        } finally {
            FileUtils.closeStream(reader);
        }
        return words;
    }
}
