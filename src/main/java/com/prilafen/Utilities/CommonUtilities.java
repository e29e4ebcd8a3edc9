package com.prilafen.Utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class CommonUtilities {

    /**
     * The app server that ServerUtilities posts to. It points at this machine; the stand-in in
     * stubs/server listens there.
     */
    public static String SERVER_URL = "http://localhost:8080";

    public static final String NOTIFICATION_TABLE_NAME = "NOTIFICATION_TABLE";
    // Values are inserted in this order: id, title, message, status, type, date, time.
    public static final String[] NOTIFICATION_TABLE_COL_NAME = {"NOTIFICATION_ID", "TITLE", "MESSAGE", "STATUS", "TYPE", "DATE", "TIME"};
    public static final String[] NOTIFICATION_TABLE_COL_TYPE = {"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};
    public static final String CONNECTION_TABLE_NAME = "CONNECTION_TABLE";

    // Set when a message of type alert, news or custom arrives; the tab of that type clears it.
    public static boolean isMessageComming1 = false;
    public static boolean isMessageComming2 = false;
    public static boolean isMessageComming3 = false;

    public static boolean MainActivityOpen = false;
    public static boolean CheckGround = false;
    public static boolean NetworkConnectionSlowActivityOpen = false;
    public static boolean is_Main_OR_NoConnection_OR_Connectionslow_activty_In_Background = false;

    /**
     * Shows the message to the user. Callers run on service threads, so the toast is posted to
     * the main thread.
     */
    public static void displayMessage(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
