package com.prilafen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilafen.DatabaseAdapter.DatabaseHandler;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.ConnectionDetector;

/**
 * The app's start: creates the notification table, then opens the inbox when online and the
 * no-connection screen when offline.
 */
public class MainActivity extends Activity {

    // Sent with every token registration; nothing in the app signs a user in.
    public static String userid1 = "";
    public static String username1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtilities.MainActivityOpen = true;
        new DatabaseHandler(this).CREATE_TABLE(CommonUtilities.NOTIFICATION_TABLE_NAME, CommonUtilities.NOTIFICATION_TABLE_COL_NAME, CommonUtilities.NOTIFICATION_TABLE_COL_TYPE);
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            startActivity(new Intent(this, SimpleTabsActivity.class));
        } else {
            startActivity(new Intent(this, NoConnection.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        CommonUtilities.MainActivityOpen = false;
        super.onDestroy();
    }
}
