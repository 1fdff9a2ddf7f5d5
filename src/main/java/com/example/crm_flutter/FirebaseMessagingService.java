/*
 * Receives Firebase Cloud Messaging pushes and shows each one as a high-importance system
 * notification that opens MainActivity. onCreate registers the notification channel first, because
 * on Android O and later a notification posted to an unregistered channel id is not displayed.
 * onMessageReceived takes title and body from the notification payload, falls back to the data map
 * and then to fixed text, and appends member details through createExtendedBody. It then hands
 * everything to showCustomNotification. The lead id, member id and task travel as Intent extras so
 * the activity can route to its notification logs.
 */
package com.example.crm_flutter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

/**
 * The class has the same simple name as its Firebase superclass, so the superclass must be written
 * fully qualified.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FCMService";
    /**
     * The builder and createNotificationChannel both use this id; they must match for posted
     * notifications to land in the configured channel.
     */
    private static final String CHANNEL_ID = "high_importance_channel";
    private static final String CHANNEL_NAME = "High Importance Notifications";
    private static final String CHANNEL_DESCRIPTION = "Used for important notifications.";

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        Log.d(TAG, "✅ FirebaseMessagingService created and channel initialized");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "📩 Message received from: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        String title = null;
        String body = null;

        // Values from the notification block take precedence; the data map is consulted only for
        // whichever of title or body is still null or empty.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            Log.d(TAG, "📋 From notification payload - Title: " + title + ", Body: " + body);
        }

        if ((title == null || title.isEmpty()) && data.containsKey("title")) {
            title = data.get("title");
            Log.d(TAG, "📋 Got title from data: " + title);
        }
        if ((body == null || body.isEmpty()) && data.containsKey("body")) {
            body = data.get("body");
            Log.d(TAG, "📋 Got body from data: " + body);
        }

        // Absent keys become empty strings, so the extras are never null, and createExtendedBody
        // skips empty values.
        String leadId = data.getOrDefault("leadId", "");
        String memberId = data.getOrDefault("memberId", "");
        String memberName = data.getOrDefault("memberName", "");
        String countryCode = data.getOrDefault("countryCode", "");
        String dateTime = data.getOrDefault("DateTime", "");
        String task = data.getOrDefault("task", "");

        Log.d(TAG, "📦 Data payload: " + data.toString());
        Log.d(TAG, "👤 Member: " + memberName + " | Lead: " + leadId + " | Task: " + task);

        // This check trims, so whitespace-only text from either source is also replaced, unlike
        // the isEmpty checks above.
        if (title == null || title.trim().isEmpty()) {
            Log.w(TAG, "⚠️ Title was empty, using fallback");
            title = "New Notification";
        }
        if (body == null || body.trim().isEmpty()) {
            Log.w(TAG, "⚠️ Body was empty, using fallback");
            body = "You have a new notification";
        }

        // memberId is passed as the mobile parameter, so its value is printed after "Mobile:".
        String extendedBody = createExtendedBody(body, memberName, countryCode, memberId);
        showCustomNotification(title, extendedBody, leadId, memberId, task);
    }

    /**
     * Appends one line per non-empty detail. For example, baseBody "Follow up", memberName "X",
     * countryCode "+1" and mobile "12345" give "Follow up\nMember Name: X\nMobile: +1 12345". The
     * country code is printed only when a mobile value is present.
     */
    private String createExtendedBody(String baseBody, String memberName, String countryCode, String mobile) {
        StringBuilder extendedBody = new StringBuilder();
        extendedBody.append(baseBody);

        if (memberName != null && !memberName.isEmpty()) {
            extendedBody.append("\nMember Name: ").append(memberName);
        }
        if (mobile != null && !mobile.isEmpty()) {
            extendedBody.append("\nMobile: ");
            if (countryCode != null && !countryCode.isEmpty()) {
                extendedBody.append(countryCode).append(" ");
            }
            extendedBody.append(mobile);
        }

        Log.d(TAG, "📝 Extended body created: " + extendedBody.toString());
        // trim strips leading and trailing whitespace, such as blank space at the start of the
        // base body.
        return extendedBody.toString().trim();
    }

    private void showCustomNotification(String title, String body, String leadId, String memberId, String task) {
        try {
            Log.d(TAG, "🔔 Creating notification...");

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager == null) {
                Log.e(TAG, "❌ NotificationManager is null!");
                return;
            }

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of the task,
            // delivering the extras through onNewIntent instead of starting a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("navigate", "notification_logs");
            intent.putExtra("leadId", leadId);
            intent.putExtra("memberId", memberId);
            intent.putExtra("task", task);
            intent.putExtra("fromNotification", true);

            // FLAG_IMMUTABLE exists from Android M and is required for PendingIntents on Android S
            // and later.
            int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }

            // A random request code keeps each notification's PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of intents behind earlier
            // notifications.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    new Random().nextInt(),
                    intent,
                    flags
            );

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // On Android O and later the channel's importance and vibration govern; sound,
            // priority and the vibrate pattern set here take effect on older versions.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.launcher_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body)
                            .setBigContentTitle(title))
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setVibrate(new long[]{0, 500, 200, 500});

            // A fresh id in 0 to 99,999 makes each message a separate notification; reusing an id
            // would replace the earlier one.
            int notificationId = new Random().nextInt(100000);
            notificationManager.notify(notificationId, builder.build());

            Log.d(TAG, "✅ Notification shown successfully! ID: " + notificationId);
            Log.d(TAG, "📢 Title: " + title);
            Log.d(TAG, "📢 Body: " + body);

        } catch (Exception e) {
            // Any failure is only logged, and that message is not shown.
            Log.e(TAG, "❌ Error showing notification: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O, so older versions skip creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Creating a channel whose id already exists does not change its importance or
                // vibration, so edits here do not reach installs where the channel was already
                // registered.
                NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH
                );
                channel.setDescription(CHANNEL_DESCRIPTION);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0, 500, 200, 500});
                channel.setShowBadge(true);

                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                    Log.d(TAG, "✅ Notification channel created: " + CHANNEL_ID);
                } else {
                    Log.e(TAG, "❌ NotificationManager is null, cannot create channel");
                }
            } catch (Exception e) {
                Log.e(TAG, "❌ Error creating notification channel: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is passed to the superclass and only an event line is logged, without its
        // value.
        super.onNewToken(token);
        Log.d(TAG, "🔑 New FCM token received");
    }
}
