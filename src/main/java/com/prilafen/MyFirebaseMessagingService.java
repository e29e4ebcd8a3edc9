/*
 * Receives Firebase Cloud Messaging callbacks. A data message is copied into the static Config
 * fields, shown through CommonUtilities, stored as a notification row and posted as a system
 * notification. A new token is sent to the app server with the user id and name held in
 * MainActivity. onMessageReceived sets the order: fill Config, replace the literal title "null",
 * insert a row through HandleDatabseCalculation stamped by SetDateAndTime, then call
 * sendNotification, which sets a per-type static flag and posts on a channel it creates on Android
 * O and later. Config keeps the values after the callback returns, until the next data message
 * overwrites them.
 */
package com.prilafen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilafen.Activities.MainActivity;
import com.prilafen.Activities.SimpleTabsActivity;
import com.prilafen.DatabaseAdapter.DatabaseHandler;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;
import com.prilafen.Utilities.ServerUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    DatabaseHandler dbh;
    /**
     * Rebuilt for each stored message; holds the last row's values.
     */
    String[] param;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only the data payload drives storage and notification; a message with an empty data
            // map skips both.
            Map<String, String> data = remoteMessage.getData();
            // The values go into static Config fields rather than locals, so other code can read
            // the latest message; a missing key leaves null in its field.
            Config.title = data.get("title");
            Config.message = data.get("message");
            Config.type = data.get("type");
            // The literal text "null" as a title is replaced by a fixed display name before
            // anything is stored or shown.
            if( Config.title.equals("null")){
                Config.title = "MoneyWorks4Me";
            }
            CommonUtilities.displayMessage(getApplicationContext(), Config.message);
            // The row is inserted before the notification is built, so storage and display use the
            // same title, message and type.
            HandleDatabseCalculation(getApplicationContext(),Config.title,Config.message,Config.type);
            // notifies user
            sendNotification(getApplicationContext(), Config.message,Config.title,Config.type);

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; its body is neither stored nor posted by
            // this method.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when a new FCM token is issued; forwards it to the server.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Each refreshed token is forwarded at once, so the server always receives the newest one
        // this service has seen.
        sendRegistrationToServer(token);
    }


    @Override
    public void onDeletedMessages() {
        // The base implementation runs first; this override then adds a status message and a
        // notification.
        super.onDeletedMessages();
        Log.i(TAG, "Received deleted messages notification");

        // This fixed text is displayed and posted but never written to the notification table.
        String message = "Server deleted pending messages!";

        CommonUtilities.displayMessage(getApplicationContext(), message);
        // notifies user
        sendNotification(getApplicationContext(), message,"prilafen","");
    }

    @Override
    public void onSendError(String messageId, Exception e) {
        super.onSendError(messageId, e);
        // messageId fills the format argument of the gcm_error string; the exception itself is not
        // shown.
        CommonUtilities.displayMessage(getApplicationContext(), getString(R.string.gcm_error, messageId));
    }

    private void scheduleJob() {
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Registers the user's FCM token with the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Registers the token with MainActivity's static userid1 and username1, read at the moment
        // the token arrives.
        ServerUtilities.register(getApplicationContext(), MainActivity.userid1, MainActivity.username1, token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */
    private void sendNotification(Context context, String message,String title,String type) {
        // Each of the three known types sets its own static flag to true. Any other type,
        // including the empty one from onDeletedMessages, sets none, and nothing here resets them.
        if(type.equals("alert"))
        {
            CommonUtilities.isMessageComming1=true;
        }
        else if(type.equals("news")) {
            CommonUtilities.isMessageComming2=true;
        }	else if(type.equals("custom")) {
            CommonUtilities.isMessageComming3=true;
        }
        // The low 32 bits of the current time in milliseconds give each notification its own id,
        // so a new message does not replace an earlier one.
        int notifyID = (int) System.currentTimeMillis();
        // The same id string is used for the builder and for the channel created below, which ties
        // the notification to that channel on Android O and later.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // PRIORITY_MAX sets urgency on releases before Android O; from O onward the channel's
        // IMPORTANCE_HIGH governs it. The vibration waits 1 s, then vibrates and pauses for 1 s
        // each, and the red LED cycles 3000 ms on and off.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_icon_small2)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.
                                app_icon))
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setLights(Color.RED, 3000, 3000)
                        .setColor(Color.parseColor("#09af05"));


        // Creates an explicit intent for an Activity in your app
        Intent solveIntent = new Intent(this, SimpleTabsActivity.class);
        // If SimpleTabsActivity is already in the task, the activities above it are closed rather
        // than a second copy being started.
        solveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle b = new Bundle();
        b.putString("TYPE",type);
        // The message type travels under the key "TYPE" to the activity that is opened.
        solveIntent.putExtras(b);


        // The notification's id as request code gives each its own PendingIntent, so tapping an
        // older one opens with its own TYPE.
        PendingIntent solvePendingIntent = PendingIntent.getActivity(this, notifyID,
                solveIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(solvePendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id leaves its importance as the
            // user set it, so this call can run before every notification.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Message Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Posted with the same notifyID that served as the PendingIntent request code.
        notificationManager.notify(notifyID, notificationBuilder.build());
    }

        /**
         * Creates the notification table with the shared column names and types, then inserts one
         * row built from the message and the current date and time.
         */
        public void HandleDatabseCalculation(Context context,String title,String message,String type){
        dbh = new DatabaseHandler(context);
        dbh.CREATE_TABLE(CommonUtilities.NOTIFICATION_TABLE_NAME, CommonUtilities.NOTIFICATION_TABLE_COL_NAME, CommonUtilities.NOTIFICATION_TABLE_COL_TYPE);
        String [] dateTime = SetDateAndTime();
        // The values follow the order of the getters read below: id as the text "null", title,
        // message, status "NO", type, date, time.
        param = new String[]{"null",title,message,"NO",type,dateTime[0],dateTime[1]};
        dbh.INSERT_RECORD(param, CommonUtilities.NOTIFICATION_TABLE_COL_NAME,CommonUtilities.NOTIFICATION_TABLE_NAME);
        dbh.GetMessageId();
        for(MessagesPojo msgs:dbh.getAllRecords("All")) {
            msgs.getId();
            msgs.getTitle();
            msgs.getMessage();
            msgs.getStatus();
            msgs.getType();
            msgs.getDate();
            msgs.getTime();
        }

    }

    /**
     * Returns the date at index 0 and the time at index 1, both formatted from the current clock.
     */
    public String [] SetDateAndTime(){
        DateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
        Date date1 = new Date();
        DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
        Date date2 = new Date();


        // For "00:15" the hour is 0, so the time becomes "12:15 AM"; for "12:40" it becomes "12:40
        // PM".
        String rez = dateFormat1.format(date1);
        String divideRez[] = rez.split(":");
        String First = divideRez[0];
        String Second = divideRez[1];
        int hour = Integer.parseInt(First);
        String time;
        // Hours 13 to 23 drop 12 and lose the leading zero; hour 0 reads as 12 AM.
        if (hour > 12) {
            time = (hour-12)+":"+Second+" PM";
        } else if( hour == 12){
            time = rez+" PM";
        } else if( hour == 0){
            time = "12:"+Second+" AM";
        } else{
            time = rez+" AM";
        }


        String dat = dateFormat2.format(date2);
        // Android's DateFormat gives the short month name in the device's default locale.
        String mon = (String) android.text.format.DateFormat.format("MMM",   date2);
        String dateDivided[] = dat.split("/");
        // The day and year come from the dd/MM/yyyy split; the numeric month is replaced by the
        // short name, joined by spaces.
        String date = dateDivided[0]+" "+mon+" "+dateDivided[2];
        return new String[]{date,time};
    }
}
