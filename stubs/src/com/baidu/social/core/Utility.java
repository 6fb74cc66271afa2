// Stand-in for the Baidu Social SDK's Utility: only decodeUnicode.
package com.baidu.social.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String decodeUnicode(String text) {
        Matcher m = ESCAPE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
