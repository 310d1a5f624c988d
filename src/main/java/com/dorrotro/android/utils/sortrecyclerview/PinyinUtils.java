package com.dorrotro.android.utils.sortrecyclerview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin, so names sort and group by letter.
 */
public class PinyinUtils {

    /** The text with each Chinese character replaced by its pinyin (lower case, no tones); other characters stay. */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder output = new StringBuilder();
        try {
            // Input must not be null. Leading and trailing spaces are dropped.
            for (char c : inputString.trim().toCharArray()) {
                // Only the basic CJK range is converted; other characters are kept as they are.
                String[] pinyin = Character.toString(c).matches("[\\u4E00-\\u9FA5]")
                        ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
                // A character with several readings takes the first one. A character with no
                // reading is kept as it is.
                output.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : Character.toString(c));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Wrapped in an unchecked exception so callers such as the comparator need not handle
            // a checked one.
            throw new IllegalStateException(e);
        }
        return output.toString();
    }
}
