/*
 * Shows a single message passed in the launching Intent's extras, which must carry MESSAGE, DATE
 * and TIME strings. The header shows TIME when DATE equals today's date in the same "day
 * short-month year" form, and DATE otherwise. Opening the screen also styles the action bar, adds
 * an up arrow that closes the screen, and clears the app's notifications.
 */
package com.prilafen.Activities;

import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.prilafen.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDescription extends AppCompatActivity {

    TextView txtMessage,txtTime;
    static ActionBar actionBar;
    String currentDate,DatabaseDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.displaymessage);
        actionBar=getSupportActionBar();

        txtMessage=findViewById(R.id.txt_msg);
        txtTime=findViewById(R.id.txt_time);
        // getExtras() is used without a null check, so the Intent must always carry extras.
        txtMessage.setText(getIntent().getExtras().getString("MESSAGE"));

        // Builds today's date as day, short month name and year joined by spaces. The day and year
        // come from the dd/MM/yyyy string, and the month name comes from the device locale. DATE
        // must use this exact form for the equality test below to ever match.
        DateFormat dateformatDate = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String date1 = dateformatDate.format(date);

        String month_name = (String) android.text.format.DateFormat.format("MMM", date);
        String parts[] = date1.split("/");
        currentDate = parts[0] + " " + month_name + " " + parts[2];
        DatabaseDate=getIntent().getExtras().getString("DATE");
        // Messages from today show their time, older ones their date
        if(currentDate.equals(DatabaseDate))
        {
            txtTime.setText(getIntent().getExtras().getString("TIME"));
        }
        else
        {
            txtTime.setText(getIntent().getExtras().getString("DATE"));
        }

        // White bar with the title drawn in green through an HTML font tag, since the title is set
        // as styled text, not as a colour.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#78c043'>PrilaFen </font>"));
        // The back drawable replaces the default up arrow; the home press is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one for the
        // message shown.
        notificationManager.cancelAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        switch (id) {
            // The up arrow in the action bar arrives as android.R.id.home, and it closes this
            // screen. All other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
