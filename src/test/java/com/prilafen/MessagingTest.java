/*
 * Drives the messaging services as the push platforms would and checks what they leave behind:
 * stored rows, tab flags, toasts, notifications, activities started and the form posts the app
 * server receives. A local HttpServer on a free port is set as SERVER_URL and queues each request
 * as its path and body, so a test can wait for exactly what was posted. GCM intents go through the
 * real receiver, which starts the intent service; the test then builds that service and idles its
 * loopers by hand. Static settings such as the flags and the user fields are reset before each
 * test.
 */
package com.prilafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.firebase.messaging.RemoteMessage;
import com.prilafen.Activities.MainActivity;
import com.prilafen.Activities.NetworkConnectionSlow;
import com.prilafen.Activities.SimpleTabsActivity;
import com.prilafen.DatabaseAdapter.DatabaseHandler;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** FCM and GCM messages, tokens and errors, and the app server calls. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records every notification posted, which the assertions read
     * back.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Filled on the server's thread and read on the test thread, so a blocking queue lets each
     * test wait up to five seconds for a post to arrive.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private HttpServer server;
    private MyFirebaseMessagingService fcm;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below when SERVER_URL is
        // set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 200 with a length of -1 sends no body; any other status would send the app to its
            // failure toast.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        CommonUtilities.SERVER_URL = "http://localhost:" + server.getAddress().getPort();
        // Static flags survive across tests, so each test starts with all three cleared.
        CommonUtilities.isMessageComming1 = CommonUtilities.isMessageComming2 = CommonUtilities.isMessageComming3 = false;
        // Token registration sends these as userId and name, so the expected bodies below contain
        // them.
        MainActivity.userid1 = "42";
        MainActivity.username1 = "Asha Rao";
        fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Titles and texts are built from the type, so a notification's title shows which message it
     * came from.
     */
    private static Bundle message(String type) {
        Bundle data = new Bundle();
        data.putString("title", type + " title");
        data.putString("message", type + " text");
        data.putString("type", type);
        return data;
    }

    private static String typeOpenedBy(Notification notification) {
        // TYPE sits in the saved intent of the notification's content PendingIntent; the inbox
        // uses it to choose its page.
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("TYPE");
    }

    /** Hands an intent of the GCM service to the app as the manifest's receiver does. */
    private void deliverGcm(String action, Bundle extras) {
        new GCMBroadcastReceiver().onReceive(app, new Intent(action).putExtras(extras));
        // The receiver must start GCMIntentService with the delivered intent; that service is
        // built from it and given one start command.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        // Work the service hands to background loopers runs only when they are idled, so every
        // looper but the main one goes first, and the main one last, because displayMessage posts
        // its toasts there.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle extra(String key, String value) {
        Bundle extras = new Bundle();
        extras.putString(key, value);
        return extras;
    }

    private void assertStoredAndNotified(String type) {
        // Each type has one stored row in these tests, so get(0) is the message just delivered.
        MessagesPojo stored = new DatabaseHandler(app).getAllRecords(type).get(0);
        assertEquals(type + " text", stored.getMessage());
        // NO marks a message that has not been opened yet.
        assertEquals("NO", stored.getStatus());
        assertEquals(fcm.SetDateAndTime()[0], stored.getDate());
        // The time is hours and minutes with AM or PM and one or two hour digits, e.g. 9:05 AM or
        // 11:30 PM.
        assertTrue(stored.getTime().matches("\\d{1,2}:\\d\\d [AP]M"));
        assertEquals(type + " text", ShadowToast.getTextOfLatestToast());
        assertEquals(type, typeOpenedBy(shadowOf(notifications).getAllNotifications().get(0)));
    }

    @Test
    public void fcmMessageIsStoredUnreadFlaggedShownAndOpensItsTab() {
        fcm.onMessageReceived(new RemoteMessage(message("news")));
        shadowOf(Looper.getMainLooper()).idle();
        assertStoredAndNotified("news");
        // A news message raises the second flag, the one TwoFragment polls.
        assertTrue(CommonUtilities.isMessageComming2);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's channel must be registered, because newer Android versions drop
        // notifications posted to an unknown channel.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));

        ActivityController<SimpleTabsActivity> inbox = Robolectric.buildActivity(SimpleTabsActivity.class,
                shadowOf(posted.contentIntent).getSavedIntent()).setup();
        // The news notification opens the inbox on page 1, the news tab.
        assertEquals(1, ((ViewPager) inbox.get().findViewById(R.id.viewpager)).getCurrentItem());
        inbox.pause().stop().destroy();

        // An intent without TYPE falls back to page 0, the alert tab.
        Intent untyped = new Intent(app, SimpleTabsActivity.class).putExtra("title", "no type");
        inbox = Robolectric.buildActivity(SimpleTabsActivity.class, untyped).setup();
        assertEquals(0, ((ViewPager) inbox.get().findViewById(R.id.viewpager)).getCurrentItem());
        inbox.pause().stop().destroy();
    }

    @Test
    public void eachNotificationOpensTheTabOfItsOwnType() {
        fcm.onMessageReceived(new RemoteMessage(message("alert")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fcm.onMessageReceived(new RemoteMessage(message("custom")));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            // Each notification's title has to match the type its own intent opens, so the second
            // notification must not carry the first one's extras.
            assertEquals(notification.extras.getString(Notification.EXTRA_TITLE), typeOpenedBy(notification) + " title");
        }
    }

    @Test
    public void newTokenIsRegisteredWithTheUser() throws InterruptedException {
        fcm.onNewToken("token 1");
        // Fields arrive in map order, regId, userId, name, and URLEncoder has turned the space in
        // "token 1" into +.
        assertEquals("/register regId=token+1&userId=42&name=Asha+Rao", posts.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aServerThatDoesNotAnswerOpensTheSlowScreenAndOtherFailuresAreShown() throws IOException {
        // The socket is bound and listening but never accepts or answers, so the connect succeeds
        // and the read waits out the five-second timeout, which takes the SocketTimeoutException
        // path.
        try (ServerSocket silent = new ServerSocket(0)) {
            CommonUtilities.SERVER_URL = "http://localhost:" + silent.getLocalPort();
            fcm.onNewToken("token 2");
        }
        Intent slow = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkConnectionSlow.class.getName(), slow.getComponent().getClassName());
        // The slow screen is started from a non-activity context, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((slow.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The silent socket is closed by now and SERVER_URL still points at its port, so the
        // connection is refused; that is a plain IOException and ends in the failure toast.
        fcm.onNewToken("token 3");
        // displayMessage posts the toast to the main looper, so the looper is idled before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The server call failed"));
    }

    @Test
    public void fcmDeletedMessagesAndSendErrorsAreShown() {
        fcm.onDeletedMessages();
        shadowOf(Looper.getMainLooper()).idle();
        // A deletion notice is reported by a toast and by one notification.
        assertEquals("Server deleted pending messages!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(notifications).size());

        fcm.onSendError("msg-9", new Exception());
        shadowOf(Looper.getMainLooper()).idle();
        // The send error is shown as the gcm_error text formatted with the message id.
        assertEquals(app.getString(R.string.gcm_error, "msg-9"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gcmMessageIsStoredFlaggedAndNotifiedAndDeletionsAreCounted() {
        deliverGcm("com.google.android.c2dm.intent.RECEIVE", message("custom"));
        assertStoredAndNotified("custom");
        // A custom message raises the third flag.
        assertTrue(CommonUtilities.isMessageComming3);

        Bundle deleted = extra("message_type", "deleted_messages");
        // total_deleted arrives as a string and appears as the number 3 in the gcm_deleted text.
        deleted.putString("total_deleted", "3");
        deliverGcm("com.google.android.c2dm.intent.RECEIVE", deleted);
        assertEquals(app.getString(R.string.gcm_deleted, 3), ShadowToast.getTextOfLatestToast());
        // One notification comes from the custom message and one from the deletion notice.
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void gcmRegistrationResultsReachTheServerOrAreShown() throws InterruptedException {
        deliverGcm("com.google.android.c2dm.intent.REGISTRATION", extra("registration_id", "gcm-1"));
        // A registration_id is posted to /register together with the user fields.
        assertEquals("/register regId=gcm-1&userId=42&name=Asha+Rao", posts.poll(5, TimeUnit.SECONDS));

        deliverGcm("com.google.android.c2dm.intent.REGISTRATION", extra("unregistered", "gcm-1"));
        // An unregistered result posts only the regId to /unregister and also tells the user.
        assertEquals("/unregister regId=gcm-1", posts.poll(5, TimeUnit.SECONDS));
        assertEquals(app.getString(R.string.gcm_unregistered), ShadowToast.getTextOfLatestToast());

        // SERVICE_NOT_AVAILABLE is shown with the recoverable-error text, while ACCOUNT_MISSING
        // below gets the plain error text.
        deliverGcm("com.google.android.c2dm.intent.REGISTRATION", extra("error", "SERVICE_NOT_AVAILABLE"));
        assertEquals(app.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE"), ShadowToast.getTextOfLatestToast());
        deliverGcm("com.google.android.c2dm.intent.REGISTRATION", extra("error", "ACCOUNT_MISSING"));
        assertEquals(app.getString(R.string.gcm_error, "ACCOUNT_MISSING"), ShadowToast.getTextOfLatestToast());
    }
}
