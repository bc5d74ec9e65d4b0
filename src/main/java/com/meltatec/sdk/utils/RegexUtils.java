/*
 * Format checks for text typed into SDK forms. Each regex must match the whole input through
 * Pattern.matches, and null input always fails.
 */
package com.meltatec.sdk.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 邮箱：名字@域名，域名至少含一个点
     */
    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    /**
     * 手机号（简单）：1开头的11位数字
     */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";

    /**
     * 15位身份证：6位地区码 + 6位出生日期(yyMMdd) + 3位顺序码
     */
    private static final String REGEX_ID_CARD15 = "^[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$";

    /**
     * 18位身份证：6位地区码 + 8位出生日期(yyyyMMdd) + 3位顺序码 + 校验位(数字或X)
     */
    private static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";

    /**
     * 密码长度范围
     */
    private static final int PASSWD_MIN_LENGTH = 6;
    private static final int PASSWD_MAX_LENGTH = 20;

    public static boolean checkEmail(String email) {
        // \w allows letters, digits and underscore. Parts before and after @ may be joined by
        // listed separators, and the domain must end in a dot followed by at least one more part.
        return isMatch(REGEX_EMAIL, email);
    }

    public static boolean checkPasswdLength(String passwd) {
        // Counts UTF-16 chars with both bounds included: 6 and 20 characters pass, 5 and 21 fail.
        return passwd != null && passwd.length() >= PASSWD_MIN_LENGTH && passwd.length() <= PASSWD_MAX_LENGTH;
    }

    public static boolean isMobileSimple(String mobile) {
        // Only the leading 1 and the length are checked: 11 digits starting with 1 pass, and 10 or
        // 12 digits fail.
        return isMatch(REGEX_MOBILE_SIMPLE, mobile);
    }

    public static boolean isIDCard15(String idCard) {
        // The date part is checked by field ranges only. 991231 passes and month 13 fails, while
        // day 31 is allowed for every month, so 990231 passes.
        return isMatch(REGEX_ID_CARD15, idCard);
    }

    public static boolean isIDCard18(String idCard) {
        // The year must start with 18, 19 or 20. The last character is checked for format only, as
        // a digit or X; its value is not computed.
        return isMatch(REGEX_ID_CARD18, idCard);
    }

    private static boolean isMatch(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }
}
