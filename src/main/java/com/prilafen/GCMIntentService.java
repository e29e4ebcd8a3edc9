/*
 * Handles push events from the GCM client library. Registration and unregistration are reported to
 * the app server through ServerUtilities. Each incoming message is shown as a status message,
 * stored, then raised as a system notification. onMessage reads message, title and type from the
 * intent extras; HandleDatabseCalculation writes them as a row stamped with the text from
 * SetDateAndTime; generateNotification sets a static CommonUtilities flag for the type and posts a
 * notification that opens SimpleTabsActivity with the type attached. The deleted-message and error
 * callbacks only display text, and the deleted-message case also posts a notification but writes
 * no row.
 */
package com.prilafen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.prilafen.Activities.MainActivity;
import com.prilafen.Activities.SimpleTabsActivity;
import com.prilafen.DatabaseAdapter.DatabaseHandler;
import com.prilafen.Fragment.OneFragment;
import com.prilafen.Fragment.ThreeFragment;
import com.prilafen.Fragment.TwoFragment;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;
import com.prilafen.Utilities.ServerUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	/**
	 * Replaced on every stored message, so it holds the handler used for the most recent insert.
	 */
	DatabaseHandler dbh;
	String []param;
	OneFragment one;
	TwoFragment two;
	ThreeFragment three;


	public GCMIntentService() {
		// GCMBaseIntentService registers this device against the sender id given here.
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {

		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		// Sends the new registration id to the app server with MainActivity's static userid1 and
		// username1, whatever they hold when this callback runs.
		ServerUtilities.register(context, MainActivity.userid1, MainActivity.username1, registrationId);
	}


	/**
	 * Method called on device un registred
	 * 
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		
		// Asks the app server to drop this registration id once the status message has been shown.
		ServerUtilities.unregister(context, registrationId);
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent){
		String message = intent.getExtras().getString("message");
		String title = intent.getExtras().getString("title");
		String type = intent.getExtras().getString("type");



		// A title sent as the literal text "null" is replaced by a fixed display name before it is
		// stored or shown.
		if( title.equals("null")){
			title = "MoneyWorks4Me";
		}
		CommonUtilities.displayMessage(context, message);
		// The row is written before the notification is posted, because both calls run in sequence
		// on this callback.
		HandleDatabseCalculation(context,title,message,type);
		// notifies user
		generateNotification(context, message,title,type);
	}






	public void HandleDatabseCalculation(Context context,String title,String message,String type){
		dbh = new DatabaseHandler(context);
		// Runs on every message before INSERT_RECORD, with the same table name and column list
		// that the insert uses.
		dbh.CREATE_TABLE(CommonUtilities.NOTIFICATION_TABLE_NAME, CommonUtilities.NOTIFICATION_TABLE_COL_NAME, CommonUtilities.NOTIFICATION_TABLE_COL_TYPE);
		String [] dateTime = SetDateAndTime();
		 // The seven values follow the order of the getters read below: id, title, message,
		 // status, type, date, time. The id is the text "null" and the status starts as "NO".
		 param = new String[]{"null",title,message,"NO",type,dateTime[0],dateTime[1]};
		dbh.INSERT_RECORD(param, CommonUtilities.NOTIFICATION_TABLE_COL_NAME,CommonUtilities.NOTIFICATION_TABLE_NAME);
		dbh.GetMessageId();
		for(MessagesPojo msgs:dbh.getAllRecords("All"))
		{
			msgs.getId();
			msgs.getTitle();
			msgs.getMessage();
			msgs.getStatus();
			msgs.getType();
			msgs.getDate();
			msgs.getTime();
		}
		
		
	}




	public String [] SetDateAndTime(){
		// HH:mm gives a zero-padded 24-hour time, which the branches below turn into 12-hour text.
		DateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
		Date date1 = new Date();
		DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
		Date date2 = new Date();


		String rez = dateFormat1.format(date1);
		String divideRez[] = rez.split(":");
		String First = divideRez[0];
		String Second = divideRez[1];
		// For "14:05" the hour is 14, so the first branch gives "2:05 PM"; for "09:30" the last
		// branch gives "09:30 AM".
		int hour = Integer.parseInt(First);
		String time;
		// Hours 13 to 23 drop 12 and lose the leading zero. Hour 12 becomes "12:30 PM"-style and
		// hour 0 "12:30 AM"-style. Other hours keep the 24-hour text with "AM".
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
		// Keeps the day and year from the dd/MM/yyyy text and swaps the numeric month for the
		// short name, joined by spaces.
		String date = dateDivided[0]+" "+mon+" "+dateDivided[2];
		// Index 0 is the date and index 1 the time, the order in which HandleDatabseCalculation
		// places them in the row.
		return new String[]{date,time};
	}
	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {

		String message = getString(R.string.gcm_deleted, total);
		// The notification below uses an empty type, so no per-type flag is set, and no database
		// row is written for this event.
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message,"prilafen","");
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {

		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// The base result is returned unchanged, so whether GCM retries is left to the library's
		// default.
		return super.onRecoverableError(context, errorId);
	}





	private void generateNotification(Context context, String message,String title,String type) {
		// Each of the three known types sets its own static flag to true. Any other type,
		// including the empty one, sets none, and nothing here resets them.
		if(type.equals("alert"))
		{
			CommonUtilities.isMessageComming1=true;
		}
		else if(type.equals("news")) {
			CommonUtilities.isMessageComming2=true;
		}	else if(type.equals("custom")) {
			CommonUtilities.isMessageComming3=true;
		}
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// The low 32 bits of the clock are used, so messages arriving in different milliseconds
		// get separate notifications rather than replacing each other.
		int notifyID = (int) System.currentTimeMillis();
		NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
		builder.setContentTitle(title)
		.setContentText(message)
		.setSmallIcon(R.drawable.app_icon_small2).
                setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.
                        app_icon))
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
                .setColor(Color.parseColor("#09af05"));

		// The first value is the delay before vibrating, so the phone waits 1 s, vibrates 1 s,
		// pauses 1 s and vibrates 1 s.
		long[] pattern = {1000,1000,1000,1000,1000};
		builder.setVibrate(pattern);
		// The LED is red, 3000 ms on and 3000 ms off.
		builder.setLights(Color.RED, 3000, 3000);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		builder.setSound(alarmSound);

		// Creates an explicit intent for an Activity in your app
		Intent solveIntent = new Intent(this, SimpleTabsActivity.class);
		// If SimpleTabsActivity is already in the task, the activities above it are closed instead
		// of a new copy being stacked.
		solveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle b = new Bundle();
		b.putString("TYPE",type);
		solveIntent.putExtras(b);


		// Each notification's own request code keeps its own PendingIntent, so tapping it opens
		// the tab of its own TYPE.
		PendingIntent solvePendingIntent = PendingIntent.getActivity(this, notifyID,
				solveIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(solvePendingIntent);
		// The same notifyID is used as the request code above, pairing each notification with its
		// own PendingIntent.
		nm.notify(notifyID, builder.build());
	}
}
