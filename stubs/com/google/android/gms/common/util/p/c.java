// Stand-in for Play services' runnable wrapper used by common.util.p.b_2: runs the task at the
// given thread priority.
package com.google.android.gms.common.util.p;

import android.os.Process;

public class c implements Runnable {

    private final Runnable task;
    private final int priority;

    public c(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        task.run();
    }
}
