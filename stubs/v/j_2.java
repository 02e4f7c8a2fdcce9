/*
 * Holds notification fields and, in a(), passes them to android.app.Notification.Builder with the
 * small icon taken from v.icon; b() cuts text longer than 5 × 1024 characters to that length.
 */
package v;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the compat notification builder (obfuscated as v.j_2); a() hands its fields on to
 * android.app.Notification.Builder.
 */
public final class j_2 {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    private boolean autoCancel;
    private Uri sound;
    private Bitmap largeIcon;

    public CharSequence d;
    public CharSequence e;
    public PendingIntent f;
    public CharSequence h;
    public int j;
    public String m;
    public boolean n;
    public final Notification v = new Notification();

    public j_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void c(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void e(Uri sound) {
        this.sound = sound;
    }

    public void d(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH)
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        return text;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(v.icon)
                .setContentTitle(d)
                .setContentText(e)
                .setContentIntent(f)
                .setSubText(h)
                .setPriority(j)
                .setGroup(m)
                .setGroupSummary(n)
                .setAutoCancel(autoCancel)
                .setSound(sound)
                .setLargeIcon(largeIcon);
        return builder.build();
    }
}
