/*
 * Three consecutive int constants, the second and third derived from the first as 258 and 259.
 */
package com.dorletix.android.travelgrading.msgcenter;

public class MsgCenterCodes {
    public static final int CODE_PRIMARY=257;
    public static final int CODE_SECONDARY=CODE_PRIMARY+1;
    public static final int CODE_TERTIARY=CODE_PRIMARY+2;
}
