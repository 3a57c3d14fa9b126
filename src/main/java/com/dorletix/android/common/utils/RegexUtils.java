package com.dorletix.android.common.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String s) {
        return EMAIL.matcher(s).matches();
    }
}
