package E;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Stand-in for the notification compat helpers (obfuscated as E.e_2) that build a channel.
 */
public final class e_2 {
    /** The compat layer's check before the channel calls; nothing to check on this platform. */
    public static void l() {
    }

    public static NotificationChannel c(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Hands the channel on before it is created; the platform takes it as it is. */
    public static void D(NotificationChannel channel) {
    }
}
