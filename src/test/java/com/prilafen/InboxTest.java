/*
 * Fills the notification table through the messaging service with two alerts, one news message and
 * one custom message, then opens the tab activity on those rows. The tests drive its lists as a
 * user would and check the database, the rows drawn and the activities started. Every test starts
 * from the same four rows and builds its own inbox. That inbox is torn down afterwards so that its
 * fragments detach and their polling chains stop. Real sleeps are mixed with idling the main
 * looper because the tabs poll on real threads and post each tick back to the main looper.
 */
package com.prilafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.prilafen.Activities.MessageDescription;
import com.prilafen.Activities.SimpleTabsActivity;
import com.prilafen.DatabaseAdapter.DatabaseHandler;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The inbox's tabs, opening, deleting and live refresh. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;
    private ActivityController<SimpleTabsActivity> inbox;
    /**
     * The time part of SetDateAndTime taken now; a message stored today is listed by its time
     * rather than its date.
     */
    private String todaysTime;

    @Before
    public void storeMessages() {
        // These flags are static and survive from one test to the next in the same JVM, so a flag
        // left set would make a tab reload on its first tick.
        CommonUtilities.isMessageComming1 = CommonUtilities.isMessageComming2 = CommonUtilities.isMessageComming3 = false;
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.HandleDatabseCalculation(app, "Old", "old text", "alert");
        // Index 5 of NOTIFICATION_TABLE_COL_NAME is DATE and index 3 is STATUS, so row 1, the
        // first one stored, gets an older fixed date and is marked read before the other rows
        // arrive.
        new DatabaseHandler(app).Update_Status("1", "NOTIFICATION_ID", CommonUtilities.NOTIFICATION_TABLE_COL_NAME, 5,
                CommonUtilities.NOTIFICATION_TABLE_NAME, "05 Mar 2020");
        new DatabaseHandler(app).Update_Status("1", "NOTIFICATION_ID", CommonUtilities.NOTIFICATION_TABLE_COL_NAME, 3,
                CommonUtilities.NOTIFICATION_TABLE_NAME, "YES");
        // Stored after Old, so Fresh has the higher id and comes first in the alert tab, which
        // lists newest first.
        service.HandleDatabseCalculation(app, "Fresh", "fresh text", "alert");
        service.HandleDatabseCalculation(app, "Headline", "news text", "news");
        service.HandleDatabseCalculation(app, "Mine", "custom text", "custom");
        todaysTime = service.SetDateAndTime()[1];
        // setup runs create, start and resume; idling the main looper then runs the work queued
        // during start-up, so the tab lists exist before the tests look them up.
        inbox = Robolectric.buildActivity(SimpleTabsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeInbox() {
        // Destroying the activity detaches the fragments, so getActivity() turns null and each
        // polling chain ends at its next tick.
        inbox.pause().stop().destroy();
    }

    /**
     * Looks the list up in the activity's view tree, the same way the fragments find it.
     */
    private ListView list(int id) {
        return (ListView) inbox.get().findViewById(id);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheirTypeNewestFirstUnreadWhiteAndTodayByTime() {
        ListView alerts = list(R.id.list1);
        // Only the two alert rows belong to list1; the news and custom rows go to their own tabs.
        assertEquals(2, alerts.getAdapter().getCount());
        View fresh = alerts.getAdapter().getView(0, null, alerts);
        View old = alerts.getAdapter().getView(1, null, alerts);
        assertEquals("Fresh", text(fresh, R.id.title));
        // Fresh is still unread and gets the unread background, while Old, marked read in setup,
        // gets the read one checked below.
        assertEquals(0xffffffff, ((ColorDrawable) fresh.getBackground()).getColor());
        // A message from today shows its time, and one from an earlier day shows its stored date.
        assertEquals(todaysTime, text(fresh, R.id.list_time));
        assertEquals("old text", text(old, R.id.desc));
        assertEquals(0xffefefef, ((ColorDrawable) old.getBackground()).getColor());
        assertEquals("05 Mar 2020", text(old, R.id.list_time));

        TabLayout tabs = (TabLayout) inbox.get().findViewById(R.id.tabs);
        // Pages 0, 1 and 2 hold the alert, news and custom tabs, in that order.
        assertEquals("Alerts News Custom", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals("Headline", ((MessagesPojo) list(R.id.list2).getAdapter().getItem(0)).getTitle());
        ((ViewPager) inbox.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        // The looper is idled after the pager moves, so that the third page's list exists and is
        // attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(R.id.list3).getAdapter().getCount());
        assertEquals("Mine", ((MessagesPojo) list(R.id.list3).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void openingAMessageMarksItReadShowsItAndClearsNotifications() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so that each opening can be checked to remove it.
        notifications.notify(1, new Notification());
        ListView alerts = list(R.id.list1);
        String[][] expected = {{"fresh text", todaysTime}, {"old text", "05 Mar 2020"}};
        for (int row = 0; row < 2; row++) {
            // Row 0 is the newest alert, so the expected pairs run from fresh text to old text.
            alerts.performItemClick(null, row, row);
            Intent opened = shadowOf(inbox.get()).getNextStartedActivity();
            assertEquals(MessageDescription.class.getName(), opened.getComponent().getClassName());
            // The started intent is replayed into a real MessageDescription so the test can read
            // the text and time it was given.
            MessageDescription description = Robolectric.buildActivity(MessageDescription.class, opened).setup().get();
            assertEquals(expected[row][0], ((TextView) description.findViewById(R.id.txt_msg)).getText().toString());
            assertEquals(expected[row][1], ((TextView) description.findViewById(R.id.txt_time)).getText().toString());
            assertEquals(0, shadowOf(notifications).size());
            // The home button must finish the description screen.
            shadowOf(description).clickMenuItem(android.R.id.home);
            assertTrue(description.isFinishing());
        }
        // The adapter is read again because every tap reloads the tab with a new adapter.
        alerts = list(R.id.list1);
        // Fresh was unread before it was tapped; afterwards the first row is stored as read and
        // drawn with the read background.
        assertEquals("YES", ((MessagesPojo) alerts.getAdapter().getItem(0)).getStatus());
        assertEquals(0xffefefef, ((ColorDrawable) alerts.getAdapter().getView(0, null, alerts).getBackground()).getColor());
    }

    @Test
    public void longPressDeletesOnYesAndKeepsOnNo() {
        ListView alerts = list(R.id.list1);
        // The listener is called directly at position 0, the newest alert, because the test only
        // needs the dialog it opens.
        alerts.getOnItemLongClickListener().onItemLongClick(alerts, null, 0, 0);
        // No only cancels the dialog, so both alerts stay in the table.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new DatabaseHandler(app).getAllRecords("alert").size());

        alerts.getOnItemLongClickListener().onItemLongClick(alerts, null, 0, 0);
        // Yes deletes the row captured at the press, Fresh, and reloads the tab, which leaves Old
        // in both the table and the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<MessagesPojo> left = new DatabaseHandler(app).getAllRecords("alert");
        assertEquals(1, left.size());
        assertEquals("Old", left.get(0).getTitle());
        assertEquals(1, list(R.id.list1).getAdapter().getCount());
    }

    /**
     * Counts live threads whose class is nested in the named fragment; polling threads such as the
     * anonymous Thread subclasses in TwoFragment have class names of the form fragment name,
     * dollar sign, number.
     */
    private static int pollingThreads(String fragment) {
        int threads = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.prilafen.Fragment." + fragment + "$")) {
                threads++;
            }
        }
        return threads;
    }

    @Test
    public void eachTabKeepsOnePollingChainThroughRestartsTapsAndDeletes() throws InterruptedException {
        // For the alert tab and then the custom tab, the activity is stopped and restarted, a row
        // is tapped and a row is deleted; each of these reloads the tab, and none of them may
        // start a second chain.
        for (int tab : new int[]{R.id.list1, R.id.list3}) {
            // list3 belongs to the third page, so the pager is moved there first.
            if (tab == R.id.list3) {
                ((ViewPager) inbox.get().findViewById(R.id.viewpager)).setCurrentItem(2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            inbox.pause().stop().restart().start().resume();
            list(tab).performItemClick(null, 0, 0);
            list(tab).getOnItemLongClickListener().onItemLongClick(list(tab), null, 0, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Every sleeper started before this sleep has woken and posted its tick by now. Idling
        // runs those ticks, and each chain that is still alive starts a new sleeper, so the live
        // count reflects the number of chains.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pollingThreads("OneFragment"));
        assertEquals(1, pollingThreads("ThreeFragment"));
    }

    @Test
    public void aTabReloadsWithinASecondWhenItsTypeArrives() throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("title", "Breaking");
        data.putString("message", "just in");
        data.putString("type", "news");
        // The news message goes through the service as a push would, which raises the news flag
        // that the news tab polls.
        service.onMessageReceived(new RemoteMessage(data));
        // Waits at most 30 rounds of 100 ms, about three seconds, idling the main looper each
        // round so the tab's one-second tick can run; it stops as soon as the news tab shows both
        // of its rows.
        for (int waited = 0; waited < 30 && list(R.id.list2).getAdapter().getCount() < 2; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Breaking", ((MessagesPojo) list(R.id.list2).getAdapter().getItem(0)).getTitle());
        // The alert tab keeps its two rows, since a news message raises only the news flag.
        assertEquals(2, list(R.id.list1).getAdapter().getCount());
    }
}
