package com.dorletix.android.corerest.pojo;

/**
 * A non-zero code in the server's {code, msg, data} answer.
 */
public class DorletixException extends Exception {

    private final int errorCode;

    public DorletixException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
