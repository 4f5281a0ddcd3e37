package com.wx.sdk.utils.retry;

/**
 * Outcome of a RetryableTask: the data on success, the error message on failure.
 */
public class Result<T> {
    public T data;
    public String error;

    public Result(T data, String error) {
        this.data = data;
        this.error = error;
    }

    public static <T> Result<T> failure(String error) {
        return new Result<T>(null, error);
    }

    public boolean isSuccess() {
        // Success is judged by error alone, so null data with no error still counts as a success.
        return error == null;
    }
}
