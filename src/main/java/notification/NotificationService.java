package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

/**
 * Keeps the player in the foreground with a now-playing notification. PlayScreenFragment starts it
 * again after every track change and play/pause, which refreshes the song shown; stopService ends
 * it and removes the notification.
 */
public class NotificationService extends Service {

    private static final String ACTION_STARTFOREGROUND = "com.marothiatechs.customnotification.action.startforeground";
    private static final String CHANNEL_ID = "now_playing";
    private static final int NOTIFICATION_ID = 101;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_NOT_STICKY: the queue lives in Utils, so a service restarted without the app would
     * have nothing to show.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_STARTFOREGROUND.equals(intent.getAction())) {
            startForeground(NOTIFICATION_ID, build_notification());
        }
        return START_NOT_STICKY;
    }

    private Notification build_notification() {
        // Android O and later post nothing without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        // A tap brings back the running SlidingRootNav and closes the screens above it.
        Intent notificationIntent = new Intent(this, SlidingRootNav.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A rename in a shorter list keeps current_music_pos but makes that list the queue, so the
        // index can lie past its end.
        String title = getString(R.string.app_name);
        if (Utils.current_music_pos < Utils.list_title.size()) {
            title = Utils.list_title.get(Utils.current_music_pos);
        }

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
