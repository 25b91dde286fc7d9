/*
 * Converts Chinese characters to lowercase pinyin without tone marks using pinyin4j. The
 * constructor builds one output format that every later call shares. charToPinyin converts a
 * single character. toPinyin walks a string one char at a time and joins each reading to the
 * result, keeping any character that has no conversion unchanged.
 */
package com.tallatix.android.ui.view.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PinyinConverter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Configured once in the constructor and reused by every charToPinyin call, so all output has
     * the same case and no tone marks.
     */
    private HanyuPinyinOutputFormat outputFormat = null;

    public PinyinConverter() {
        this.outputFormat = new HanyuPinyinOutputFormat();
        this.outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        this.outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String charToPinyin(char ch) {
        // When PatchProxy reports that a patch supports this method, the patched result is
        // returned and the body below is skipped; the same guard opens every method in these
        // files.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Character(ch)}, this, changeQuickRedirect, false, 7463, new Class[]{Character.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String[] strArr;
        try {
            strArr = PinyinHelper.toHanyuPinyinStringArray(ch, this.outputFormat);
        } catch (BadHanyuPinyinOutputFormatCombination e2) {
            e2.printStackTrace();
            strArr = null;
        }
        // Only the first reading of a character with several readings is used; null (or, from the
        // served pinyin4j, an empty array) means the character has no conversion.
        return strArr == null || strArr.length == 0 ? null : strArr[0];
    }

    public String toPinyin(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 7464, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String pinyin = charToPinyin(str.charAt(i));
            // A null reading keeps the original char, so digits and Latin letters pass through
            // unchanged; readings are joined without separators, e.g. "书A" becomes "shuA".
            if (pinyin == null) {
                sb.append(str.charAt(i));
            } else {
                sb.append(pinyin);
            }
        }
        return sb.toString();
    }
}
