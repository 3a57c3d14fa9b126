/*
 * Static slot for a shared AccountApi; null until something assigns it.
 */
package com.dorletix.android.corerest.api;

/** 提供一个AccountApi对象.  {@link com.dorletix.android.corerest.api.AccountApi}
 */
public class AccountApiHolder {

    public static AccountApi instance;

}
