package p1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the crash reporter's controller (obfuscated as p1.m_2): its worker (e) runs the
 * writes in order, and the log keeps each line with its time relative to the start time.
 */
public final class m_2 {
    public final Worker e = new Worker();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public static final class Worker {
        public synchronized void n(Runnable task) {
            task.run();
        }
    }
}
