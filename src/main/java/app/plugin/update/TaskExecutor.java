package app.plugin.update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    static TaskExecutor getInstance() {
        return instance;
    }

    void execute(final Runnable task) {
        executor.execute(task);
    }
}
