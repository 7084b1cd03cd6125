/*
 * Groups numeric error codes as named int constants, so callers compare codes by name instead of
 * bare literals. Each name repeats its own value, and one code is negative.
 */
package com.alberio.sdwanvpn.utils;

/**
 * Because these are compile-time constants, they can serve as switch case labels.
 */
public class ErrorCodes {
    public final static int ERROR_CODE_1 = 1;
    public final static int ERROR_CODE_NEGATIVE_108 = -108;
    public final static int ERROR_CODE_2005 = 2005;
    public final static int ERROR_CODE_2007 = 2007;
    public final static int ERROR_CODE_2022 = 2022;
    public final static int ERROR_CODE_2032 = 2032;
    public final static int ERROR_CODE_2033 = 2033;
    public final static int ERROR_CODE_2031 = 2031;
    public final static int ERROR_CODE_2041 = 2041;
    public final static int ERROR_CODE_2017 = 2017;
    public final static int ERROR_CODE_2044 = 2044;
    public final static int ERROR_CODE_2051 = 2051;
    public final static int ERROR_CODE_2028 = 2028;
    public final static int ERROR_CODE_2060 = 2060;
}
