// Stand-in for com.avos.avoscloud.AVException of the LeanCloud Android SDK: the error a save
// callback receives (the stand-in's saves never fail, so it is always null there).
package com.avos.avoscloud;

/**
 * Has no error code or message, unlike the SDK's class, which carries both.
 */
public class AVException extends Exception {
}
