package com.fensatia.center.utils;

import android.content.Context;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Input rules of the login, register, phone and real-name screens. A refused value shows a toast.
 * Each pair of names is one rule.
 */
public class ValidationUtil {
    private static final SecureRandom random = new SecureRandom();
    private static final String ACCOUNT = "[A-Za-z][A-Za-z0-9_]{5,15}";
    private static final String PASSWORD = "[\\x21-\\x7E]{6,16}";
    private static final String PHONE = "1[3-9][0-9]{9}";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private static boolean check(Context context, String value, String rule, String tip) {
        boolean valid = value != null && value.matches(rule);
        if (!valid) {
            ToastUtil.show(context, tip);
        }
        return valid;
    }

    public static boolean validateAccount(Context context, String account) {
        return check(context, account, ACCOUNT, "账号需为6-16位字母、数字或下划线,并以字母开头");
    }

    /** The login also takes the phone number that a phone login saves as the account. */
    public static boolean checkAccount(Context context, String account) {
        return account != null && account.matches(PHONE) || validateAccount(context, account);
    }

    public static boolean validatePassword(Context context, String password) {
        return check(context, password, PASSWORD, "密码需为6-16位字母、数字或符号");
    }

    public static boolean checkPassword(Context context, String password) {
        return validatePassword(context, password);
    }

    public static boolean validatePhone(Context context, String phone) {
        return check(context, phone, PHONE, "请输入正确的手机号");
    }

    public static boolean isPhoneValid(Context context, String phone) {
        return validatePhone(context, phone);
    }

    /**
     * A random name that passes both the account and the password rule.
     */
    public static String generateAccount() {
        StringBuilder sb = new StringBuilder("g");
        for (int i = 0; i < 9; i++) {
            sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        return sb.toString();
    }

    /**
     * An 18-character resident id: 17 digits, a real birth date, and the ISO 7064 check character.
     */
    public static boolean isValidIdNumber(String number) {
        if (number == null || !number.matches("[1-9][0-9]{16}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat birthday = new SimpleDateFormat("yyyyMMdd", Locale.US);
        birthday.setLenient(false);
        try {
            birthday.parse(number.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(number.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
