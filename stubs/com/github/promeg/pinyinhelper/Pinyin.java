/*
 * A small replacement for TinyPinyin's Pinyin (com.github.promeg.pinyinhelper), written from this
 * app's calls, with only the members the app uses. The look-up is handed on to pinyin4j.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** Upper-case pinyin of a Chinese character (its first reading); any other character as it is. */
    public static String toPinyin(char c) {
        String[] readings;
        try {
            // Here the first reading pinyin4j lists is used, while TinyPinyin picks one reading
            // per character from its own table, and the two need not agree.
            readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // UPPERCASE, WITHOUT_TONE and WITH_V always combine.
            throw new IllegalStateException(e);
        }
        return readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
    }

    /** Each character of str through toPinyin(char), joined by separator. */
    public static String toPinyin(String str, String separator) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(toPinyin(str.charAt(i)));
        }
        return result.toString();
    }
}
