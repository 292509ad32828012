package tasks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/** A pending update answer (a Play Task). */
public final class UpdateTask<T> {
    private final Task<T> task;

    public UpdateTask(Task<T> task) {
        this.task = task;
    }

    /**
     * The listener, one for this task's answer type, gets the answer on the executor when it
     * succeeds; a failure tells it nothing.
     */
    @SuppressWarnings("unchecked")
    public void addListener(Executor executor, OnSuccessListener<?> listener) {
        task.addOnSuccessListener(executor, (OnSuccessListener<? super T>) listener);
    }
}
