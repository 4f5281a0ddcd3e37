/*
 * Performs one attempt and reports its outcome as a Result.
 */
package com.wx.sdk.utils.retry;

public interface RetryableTask<T> {
    Result<T> execute();
}
