package p1;

/**
 * Stand-in for the crash reporter's write of one log line (obfuscated as p1.k_2).
 */
public final class k_2 implements Runnable {
    private final m_2 controller;
    private final long time;
    private final String message;

    public k_2(m_2 controller, long time, String message) {
        this.controller = controller;
        this.time = time;
        this.message = message;
    }

    @Override
    public void run() {
        controller.log.add(time + " " + message);
    }
}
