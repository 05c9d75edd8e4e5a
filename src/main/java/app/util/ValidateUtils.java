/*
 * Stateless checks for strings, collections, number formats and installed packages. The
 * precompiled patterns are shared constants, and every check returns false or true for null input
 * instead of throwing. Several methods are aliases that delegate to isEmpty or isPhoneNumber.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class ValidateUtils {

    /**
     * Formats only: ^ and $ anchor each pattern to the whole string, so matches() and find()
     * agree, and none of them checks a real registry.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{15}$|^\\d{17}[\\dXx]$");
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{12,19}$");
    // Letters and digits only, with at least one of each.
    private static final Pattern ALPHANUMERIC_MIXED = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$");

    /**
     * null、空串或只含空白时为 true
     */
    public static boolean isBlank(String str) {
        // trim removes spaces and control characters at both ends, so "  " counts as blank but not
        // as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或长度为 0 时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isStringEmpty(String str) {
        return isEmpty(str);
    }

    public static boolean isEmptyString(String str) {
        return isEmpty(str);
    }

    public static boolean isEmptyText(String str) {
        return isEmpty(str);
    }

    /**
     * Null and an empty collection are treated the same.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    /**
     * 11 位以 1 开头的手机号
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isPhone(String str) {
        return isPhoneNumber(str);
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * 15 位或 18 位身份证号（末位可为 X）
     */
    public static boolean isIdCard(String str) {
        return str != null && ID_CARD.matcher(str).matches();
    }

    /**
     * 12 到 19 位数字并通过 Luhn 校验
     */
    public static boolean isValidBankCard(String cardNo) {
        if (cardNo == null || !BANK_CARD.matcher(cardNo).matches()) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // Luhn sum from the rightmost digit: every second digit is doubled and reduced by 9 when
        // above 9 (7 becomes 14, then 5). For "4111111111111111", the eight undoubled ones give 8
        // and the doubled digits give 14 + 8 = 22, so the total is 30 and the card passes.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int digit = cardNo.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        // A length outside 12 to 19 or any non-digit is rejected by the pattern before the sum
        // runs.
        return sum % 10 == 0;
    }

    /**
     * 同时包含数字和字母，且只含数字和字母
     */
    public static boolean isAlphanumericMixed(String str) {
        // The two lookaheads reject all-digit and all-letter strings, for example "abc123" passes
        // but "123456" fails.
        return str != null && ALPHANUMERIC_MIXED.matcher(str).matches();
    }

    /**
     * 是否含表情等输入框不支持的字符
     */
    public static boolean containsIllegalChar(CharSequence source) {
        if (source == null) {
            return false;
        }
        // The scan stops at the first offending character; an empty sequence returns false.
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Emoji sit outside the basic plane (surrogate pairs) or are symbol characters such as
            // the dingbats.
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // An exception from getPackageInfo is the only signal of absence, so it is mapped to
        // false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
