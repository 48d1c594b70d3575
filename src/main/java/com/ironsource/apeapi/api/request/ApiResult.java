/*
 * Carries a request outcome: a success flag and a message, both set in the constructor and read
 * through getters.
 */
package com.ironsource.apeapi.api.request;

public class ApiResult {

    boolean success;
    String message;

    public ApiResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
