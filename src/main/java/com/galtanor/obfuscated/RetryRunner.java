/*
 * Contract for running an attempt up to a retry limit while a shared flag stays true; BackoffRetry
 * implements it with exponentially growing pauses.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface RetryRunner {
    void withRetry(RetryAttempt attempt, int maxRetries, AtomicBoolean running) throws Exception;

    public interface RetryAttempt {
        void attempt() throws Exception;
    }
}
