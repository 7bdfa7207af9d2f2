/*
 * Checked exception that pairs an integer error code with a detail text; the detail is also passed
 * to super, so getMessage and getDetail return the same text.
 */
package com.zendatec.net.ssl;

/**
 * API异常
 * <p/>
 * Package: com.zendatec.net.ssl
 */
public class ApiException extends Exception {
    private int code = 0;

    private String detail;

    public ApiException(int code, String detail) {
        super(detail);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
