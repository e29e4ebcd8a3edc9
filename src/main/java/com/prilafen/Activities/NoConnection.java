/*
 * Screen shown when there is no connection, with a Retry button and a back key that closes it.
 * Retry checks connectivity when tapped and, if online, opens MainActivity and finishes. Creating
 * the screen also starts OnClearFromRecentService.
 */
package com.prilafen.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prilafen.R;
import com.prilafen.Service.OnClearFromRecentService;
import com.prilafen.Utilities.ConnectionDetector;

public class NoConnection extends Activity implements View.OnClickListener {
	
	Button Retry;
	ConnectionDetector cd;
	private static Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_connection);
		
		Retry=findViewById(R.id.btnRetry);	
		Retry.setOnClickListener(this);
		 // Started on every creation of this screen, with the base context.
		 startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
	}

	@Override
	public void onClick(View v) {
		cd = new ConnectionDetector(getApplicationContext());		
		// Without a connection the tap does nothing, so the user stays on this screen.
		if (cd.isConnectingToInternet()) {

				Intent ii=new Intent(getApplicationContext(), MainActivity.class);
				startActivity(ii);
				finish();

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press finishes the screen directly and is consumed. Other keys go to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK:
		        	finish();
		            return true;
		    }
		}
		return super.onKeyDown(keyCode, event);
	} 
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {

			super.onStop(); 
	}
	
}
