/*
 * Runs an attempt until one of four things happens: it succeeds, the running flag turns false, the
 * thread is interrupted during a pause, or maxRetries failures occur. In the last case the final
 * exception is rethrown.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackoffRetry implements RetryRunner {
    public void withRetry(RetryAttempt attempt, int maxRetries, AtomicBoolean running) throws Exception {
        int currentRetry = 0;

        // If running is already false, no attempt is made and the method returns normally.
        while (running.get()) {

            try {
                attempt.attempt();
                break;
            } catch (Exception ex) {
                currentRetry++;

                ConsoleLog.error(
                        String.format(
                            "Unknown error during withRetry. totalRetries: %d, currentRetry: %d.",
                            maxRetries, currentRetry
                        )
                );
                ConsoleLog.error("Exception: " + ex.toString());

                // Break loop if pre-defined retry limit is reached
                if (currentRetry >= maxRetries) {
                    ConsoleLog.debug("Total retries exceeded, stopping retry loop. Rethrowing exception.");
                    throw ex;
                } else {
                    // The pause doubles after each failure, starting at one second. Failures 1 to
                    // 4 wait 1000, 2000, 4000 and 8000 ms, so five attempts spend 15 s sleeping.
                    long sleepTime = (long) (500 * Math.pow(2, currentRetry));
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        // sleep was interrupted, so stop trying
                        break;
                    }
                }
            }
        }
    }
}
