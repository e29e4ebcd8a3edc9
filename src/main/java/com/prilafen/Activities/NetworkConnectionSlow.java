/*
 * Retry screen shown for a slow connection, which keeps shared flags in CommonUtilities up to date
 * while it is visible. A retry opens MainActivity only if a connection exists and CommonUtilities
 * reports MainActivity as not open. Stopping the screen marks it as backgrounded, but if a
 * connection is back it clears that mark and closes itself.
 */
package com.prilafen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prilafen.R;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.ConnectionDetector;

public class NetworkConnectionSlow extends Activity implements View.OnClickListener {

	Button Retry;
	ConnectionDetector cd;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.networkconnectionslow);
		
		Retry=findViewById(R.id.btnRerty);
		
		Retry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The connection is checked again on each tap. If there is no connection, or MainActivity
		// is already open, the tap does nothing.
		cd = new ConnectionDetector(getApplicationContext());		
		if (cd.isConnectingToInternet()) {
			if (!CommonUtilities.MainActivityOpen) 
			{
				Intent ii=new Intent(getApplicationContext(), MainActivity.class);
				startActivity(ii);
				finish();
			}
		}
	}
	@Override
	protected void onStart() {
		// Runs before super.onStart so the flags already describe this screen as visible and in
		// the foreground.
		CommonUtilities.CheckGround=false;
		CommonUtilities.NetworkConnectionSlowActivityOpen=true;
		CommonUtilities.is_Main_OR_NoConnection_OR_Connectionslow_activty_In_Background=false;
		super.onStart();
	}
	@Override
	protected void onStop() {
			// Marks the screen as hidden and backgrounded first; the connection test below may
			// then undo the background mark.
			CommonUtilities.is_Main_OR_NoConnection_OR_Connectionslow_activty_In_Background=true;
			CommonUtilities.NetworkConnectionSlowActivityOpen=false;
			CommonUtilities.CheckGround=true;
			cd = new ConnectionDetector(getApplicationContext());		
			// Connected again: the background flag is reset and the screen finishes, so it does
			// not come back later.
			if (cd.isConnectingToInternet()) {
				CommonUtilities.is_Main_OR_NoConnection_OR_Connectionslow_activty_In_Background=false;
				NetworkConnectionSlow.this.finish();
			}
			super.onStop(); 
	}

}
