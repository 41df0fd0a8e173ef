/*
 * Unchecked exception that pairs a numeric error code with its message; BaseSubscriber shows the
 * message as a toast.
 */
package com.ixsarix.android.elec.powercontrol.exception;

public class ApiException extends RuntimeException {

    /**
     * 自定义异常，包含错误码和异常信息message
     */

    private int errorCode;

    public ApiException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
