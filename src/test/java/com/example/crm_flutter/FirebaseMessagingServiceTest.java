/*
 * Tests the app's push service by starting it with a messaging-event intent and checking the one
 * notification it posts. The first case checks the title, the text built from the body and member
 * fields, the channel it creates and the tap intent that leads back into MainActivity. The second
 * case checks the fallback title and text used when both are blank.
 */
package com.example.crm_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Delivers a push message to the service as Android starts it, and reads what it posts. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    /**
     * Robolectric shadows this manager, so notifications posted by the service can be read back
     * from it.
     */
    private final NotificationManager notificationManager =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * Takes keys and values in alternating order, so it needs an even number of arguments, and
     * each pair becomes a string extra. Calling create and then startCommand delivers the push the
     * way Android starts the service, and the assertion fails unless exactly one notification was
     * posted.
     */
    private Notification receive(String... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(bundle);
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensMainActivity() {
        // Keys without the notification. prefix, such as body and memberName, become data entries.
        // The expected text puts the data body first, then "Member Name: Asha", then the country
        // code and member ID joined by a space, each on its own line.
        Notification notification = receive("from", "crm", "notification.title", "Follow up",
                "body", "Call the lead", "memberName", "Asha", "memberId", "98765",
                "countryCode", "+91", "leadId", "L7", "task", "call");

        assertNotNull(notificationManager.getNotificationChannel("high_importance_channel"));
        assertEquals("Follow up", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call the lead\nMember Name: Asha\nMobile: +91 98765",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification_logs", tap.getStringExtra("navigate"));
        assertEquals("L7", tap.getStringExtra("leadId"));
        assertEquals("98765", tap.getStringExtra("memberId"));
        assertEquals("call", tap.getStringExtra("task"));
        assertTrue(tap.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void blankTextFallsBackAndMissingMemberAddsNoLines() {
        // Whitespace-only values count as blank, and with no member fields no extra lines are
        // added.
        Notification notification = receive("notification.title", "  ", "notification.body", " ");

        assertEquals("New Notification", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have a new notification",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
