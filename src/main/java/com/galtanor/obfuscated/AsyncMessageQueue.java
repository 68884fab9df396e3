/*
 * Buffers GELF messages in an unbounded deque and sends them one at a time on a single daemon
 * thread, but only while the transport hooks report ready. Enqueueing, starting and each listener
 * callback from the hooks all schedule a drain task. The drain takes messages in FIFO order and
 * hands each one to the retry runner with up to five attempts. The shared running flag stops the
 * drain loop and is also passed to the retry runner, so calling stop ends retries early.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageQueue implements MessageQueueWorker {
    private final ExecutorService executor;
    private final MessageSender sender;
    private final TransportHooks gate;
    private final RetryRunner retryRunner;
    private final LinkedBlockingDeque<GelfMessage> queue = new LinkedBlockingDeque<>();
    private final Runnable drainTask;

    private final AtomicBoolean running = new AtomicBoolean(false);

    public AsyncMessageQueue(final MessageSender sender, TransportHooks gate, RetryRunner retryRunner) {

        // Daemon threads keep a pending drain from holding the JVM open at exit.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                thread.setDaemon(true);
                return thread;
            }
        });

        this.sender = sender;
        this.gate = gate;
        this.retryRunner = retryRunner;
        // One instance is kept so that removeListener in stop matches the object registered in
        // start.
        this.drainTask = new Runnable() {
            public void run() {
                scheduleDrain();
            }
        };

        start();
    }

    public void start() {

        if (running.get()) {
            return;
        }

        running.set(true);
        gate.addListener(drainTask);

        scheduleDrain();
    }

    public void stop() {
        if (!running.get()) {
            return;
        }
        gate.removeListener(drainTask);
        running.set(false);
        // Unsent messages are dropped, so a later start begins with an empty queue.
        queue.clear();
    }

    public void enqueue(GelfMessage message) {

        try {
            queue.putLast(message);
        } catch (InterruptedException e) {
            ConsoleLog.error("Error queueing gelf message: " + e.toString());
        }
        scheduleDrain();
    }

    private void scheduleDrain() {
        if (!gate.isReady()) {
            return;
        }

        // Each call queues a separate task. The executor has one thread, so the tasks run in turn,
        // and later ones find the queue empty and return at once.
        executor.execute(new Runnable() {
            public void run() {
                drainQueue();
            }
        });
    }

    private void drainQueue() {
        while (running.get() && queue.size() > 0) {

            // Checked again for each message, so if the transport stops being ready, the rest stay
            // queued until a listener callback schedules a new drain.
            if (!gate.isReady()) return;

            final GelfMessage message = queue.removeFirst();
            RetryRunner.RetryAttempt retryAttempt = new RetryRunner.RetryAttempt() {
                @Override
                public void attempt() throws Exception {
                    try {
                        sender.send(message);
                    } catch (IllegalArgumentException ex) {
                        ConsoleLog.error("Invalid GelfMessage, discarding.");
                    }
                }
            };

            try {
                retryRunner.withRetry(retryAttempt, 5, running);
            } catch (Exception ex) { } // attempt already logs errors
        }
    }
}
