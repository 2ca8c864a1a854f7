/*
 * ThreadFactory that delegates creation to the default factory, wraps each runnable in c, and
 * names each thread from a fixed prefix plus a per-factory counter starting at 0, so the prefix
 * "io" gives "io[0]", then "io[1]", and so on.
 */
package com.google.android.gms.common.util.p;

import com.google.android.gms.common.internal.r;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 implements ThreadFactory {

    private final String a;
    
    private final AtomicInteger b = new AtomicInteger();
    private final ThreadFactory c = Executors.defaultThreadFactory();

    public b_2(String name) {
        this(name, 0);
    }

    private b_2(String name, int flags) {
        a = (String) r.j(name, "Name must not be null");
    }

    public Thread newThread(Runnable runnable) {
        Thread thread = this.c.newThread(new c(runnable, 0));
        String str = this.a;
        int index = this.b.getAndIncrement();
        // Capacity 13 covers the two brackets plus up to 11 characters for an int such as
        // -2147483648.
        StringBuilder builder = new StringBuilder(13 + String.valueOf(str).length());
        builder.append(str);
        builder.append("[");
        builder.append(index);
        builder.append("]");
        thread.setName(builder.toString());
        return thread;
    }
}
