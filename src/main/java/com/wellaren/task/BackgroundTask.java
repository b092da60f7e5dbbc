/*
 * All tasks share one static single-thread executor, so background bodies run one at a time, in
 * submission order, across the whole app. Each result comes back through a Handler on the main
 * looper.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread, one task after another, with onPreExecute before it
 * and onPostExecute after it on the main thread.
 */
public abstract class BackgroundTask {
    public enum TaskState { RUNNING, FINISHED }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Null until execute; FINISHED once onPostExecute has run. */
    public TaskState state;

    public final void execute() {
        // onPreExecute runs at once on the thread that calls execute, before the body is queued.
        state = TaskState.RUNNING;
        onPreExecute();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor's thread; the result is final so the main-thread Runnable
                // can capture it.
                final Object result = doInBackground();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        state = TaskState.FINISHED;
                    }
                });
            }
        });
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
