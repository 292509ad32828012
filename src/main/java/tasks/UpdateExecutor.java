package tasks;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

/** Where update answers are delivered. */
public final class UpdateExecutor {
    public static final Executor MAIN_THREAD = TaskExecutors.MAIN_THREAD;

    private UpdateExecutor() {
    }
}
