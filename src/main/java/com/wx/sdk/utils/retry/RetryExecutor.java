/*
 * Runs a task again and again until it succeeds or an attempt limit is hit, in two styles. execute
 * loops on its own thread. handleExecute runs one attempt per call and remembers the first task it
 * was given. The caller asks for each further attempt through retryHandleExecute, which shares the
 * mRetryCount counter.
 */
package com.wx.sdk.utils.retry;

import android.util.Log;

public class RetryExecutor {
    public final String TAG = "RetryExecutor";
    public int maxRetries;

    public RetryExecutor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public <T> Result<T> execute(RetryableTask<T> task) {
        // Counting starts at 1, so with maxRetries 3 the task runs at counts 1, 2 and 3, and count
        // 4 returns the failure. A maxRetries of 0 or less makes no attempt.
        int retryCount = 1;

        while(true) {
            Result<T> result;
            if (retryCount > this.maxRetries) {
                return Result.failure("Max retries exceeded");
            }

            result = task.execute();
            if (result == null)
            {
                Log.i("wx_RetryExecutor", "result is null!!!");
            }
            // A null result counts as a failed attempt and the loop tries again.
            if (result != null && result.isSuccess()) {
                return result;
            }

            retryCount++;
            Log.i("wx_RetryExecutor", "retryCount " + retryCount);
        }
    }

    public RetryableTask<String> retryHandleExecute = null;
    public int mRetryCount = 1;

    public void handleExecute(RetryableTask<String> retryHandleExecute)
    {
        if (this.retryHandleExecute == null)
        {
            this.retryHandleExecute = retryHandleExecute;
        }

        // The task's Result is ignored here. mRetryCount only rises, so once it passes maxRetries,
        // later calls do nothing.
        if (mRetryCount <= this.maxRetries)
        {
            retryHandleExecute.execute();

            if (mRetryCount != 1)
            {
                Log.i("wx_RetryExecutor", "handleExecute " + mRetryCount);
            }
        }
    }

    public void retryHandleExecute()
    {
        mRetryCount++;
        handleExecute(retryHandleExecute);
    }
}
