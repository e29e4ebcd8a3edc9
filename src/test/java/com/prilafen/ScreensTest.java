/*
 * Robolectric tests for the launcher activity, the NoConnection screen and the
 * NetworkConnectionSlow screen. connect() switches the app between online and offline through the
 * shadow ConnectivityManager. opened() reads which activity the code under test started. Each test
 * drives an activity through its lifecycle, clicks its retry button and checks what was started
 * and whether the screen is finishing. The slow-connection test also sets and checks static flags
 * in CommonUtilities.
 */
package com.prilafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ListView;

import com.prilafen.Activities.MainActivity;
import com.prilafen.Activities.NetworkConnectionSlow;
import com.prilafen.Activities.NoConnection;
import com.prilafen.Activities.SimpleTabsActivity;
import com.prilafen.Service.OnClearFromRecentService;
import com.prilafen.Utilities.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launch and the two connection screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The default active network is captured here, before any test goes offline, so connect(true)
     * can put the same object back.
     */
    private final NetworkInfo online = connectivity.getActiveNetworkInfo();

    private void connect(boolean connected) {
        // A null active network is how offline is simulated, so code that checks
        // getActiveNetworkInfo sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? online : null);
    }

    private String opened() {
        // Each call takes the oldest started intent off the shadow's queue, so a null result means
        // nothing was started since the previous call.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private Activity launch() throws ClassNotFoundException {
        // The start activity is looked up from the manifest's launcher entry, so the test also
        // checks that MainActivity is what the launcher opens.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and making it visible, so any
        // redirect done in those callbacks has already happened.
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    @Test
    public void launchOpensTheInboxOnlineAndTheNoConnectionScreenOffline() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // MainActivity hands off to the next screen and finishes itself.
        assertTrue(main.isFinishing());
        assertEquals(SimpleTabsActivity.class.getName(), opened());
        ActivityController<SimpleTabsActivity> inbox = Robolectric.buildActivity(SimpleTabsActivity.class).setup();
        assertEquals(0, ((ListView) inbox.get().findViewById(R.id.list1)).getAdapter().getCount());
        // The inbox is torn down before the offline launch so that only the launch's own intent is
        // queued.
        inbox.pause().stop().destroy();

        connect(false);
        launch();
        // The earlier opened() call already consumed the inbox intent, so this reads the one
        // started by the offline launch.
        assertEquals(NoConnection.class.getName(), opened());
    }

    @Test
    public void noConnectionRetriesOnlyOnlineAndBackClosesIt() {
        connect(false);
        NoConnection screen = Robolectric.buildActivity(NoConnection.class).setup().get();
        // Setting up NoConnection starts OnClearFromRecentService.
        assertEquals(OnClearFromRecentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        screen.findViewById(R.id.btnRetry).performClick();
        // While offline, retry starts nothing and keeps the screen open.
        assertNull(opened());
        assertFalse(screen.isFinishing());
        connect(true);
        screen.findViewById(R.id.btnRetry).performClick();
        assertEquals(MainActivity.class.getName(), opened());
        assertTrue(screen.isFinishing());

        NoConnection other = Robolectric.buildActivity(NoConnection.class).setup().get();
        // The back key closes the screen.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());

        OnClearFromRecentService service = Robolectric.setupService(OnClearFromRecentService.class);
        // Removing the task from recents makes the service stop itself.
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void slowConnectionRetriesOnlyOnlineWithMainClosedAndMarksItsPlace() {
        // With MainActivityOpen set, retry starts nothing even though the default network is
        // online.
        CommonUtilities.MainActivityOpen = true;
        ActivityController<NetworkConnectionSlow> controller = Robolectric.buildActivity(NetworkConnectionSlow.class).setup();
        NetworkConnectionSlow screen = controller.get();
        assertTrue(CommonUtilities.NetworkConnectionSlowActivityOpen);
        assertFalse(CommonUtilities.is_Main_OR_NoConnection_OR_Connectionslow_activty_In_Background);
        screen.findViewById(R.id.btnRerty).performClick();
        assertNull(opened());

        // The second case is offline with main closed, and retry still starts nothing.
        CommonUtilities.MainActivityOpen = false;
        connect(false);
        screen.findViewById(R.id.btnRerty).performClick();
        assertNull(opened());
        // Pausing and stopping clears the open flag and sets both background flags.
        controller.pause().stop();
        assertFalse(CommonUtilities.NetworkConnectionSlowActivityOpen);
        assertTrue(CommonUtilities.is_Main_OR_NoConnection_OR_Connectionslow_activty_In_Background);
        assertTrue(CommonUtilities.CheckGround);
        assertFalse(screen.isFinishing());

        // The screen comes back to the foreground before going online. This is the only case here
        // in which retry opens MainActivity.
        controller.restart().resume();
        connect(true);
        screen.findViewById(R.id.btnRerty).performClick();
        assertEquals(MainActivity.class.getName(), opened());
        assertTrue(screen.isFinishing());
    }
}
