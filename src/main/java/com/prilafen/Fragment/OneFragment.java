/*
 * Shows the "alert" messages from SimpleTabsActivity.getListData in a CustomBaseAdapter on the
 * ListView list1. A tap reads the message, time and date by id, marks the status, opens
 * MessageDescription with them as extras and reloads the list. A long press asks for confirmation,
 * then deletes the row and reloads. The first onStart starts a polling chain: every second a
 * background thread sleeps and posts call_refresh back to the UI thread. When
 * CommonUtilities.isMessageComming1 is set, call_refresh clears it and reloads, and that reload
 * schedules the next tick.
 */
package com.prilafen.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilafen.Activities.MessageDescription;
import com.prilafen.Activities.SimpleTabsActivity;
import com.prilafen.Adapters.CustomBaseAdapter;
import com.prilafen.R;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;

import java.util.List;

public class OneFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    TextView txtHeading;
    View inflaterView1;
    CustomBaseAdapter adapter;
    List<MessagesPojo> messagesPojoList;
    ListView listView;
    /**
     * Never reset, so each fragment instance starts at most one polling chain, however often
     * onStart runs.
     */
    boolean StopCallingFirstTime = false;
    String selection = "alert";
    /**
     * The chain reschedules itself only while this is empty.
     */
    String dontcall = "";
    /**
     * True only while call_refresh is inside REFRESH_LIST, which tells REFRESH_LIST to keep the
     * chain going.
     */
    boolean reloadFromPolling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("onCreate OneFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // position indexes messagesPojoList, which stays in step with the list on screen because
        // both are replaced together in onStart and REFRESH_LIST.
        MessagesPojo c = messagesPojoList.get(position);
        String Message = SimpleTabsActivity.getActivity().message(String.valueOf(c.getId()));
        String Time = SimpleTabsActivity.getActivity().time(String.valueOf(c.getId()));
        String Date = SimpleTabsActivity.getActivity().date(String.valueOf(c.getId()));
        // The status is updated before the reload at the end of this method, so the refreshed list
        // shows the changed status.
        SimpleTabsActivity.getActivity().updateStatus(String.valueOf(c.getId()));
        System.out.println("Message:::: "+Message);

        Intent i = new Intent(getContext(), MessageDescription.class);
        i.putExtra("MESSAGE", Message);
        i.putExtra("TIME", Time);
        i.putExtra("DATE", Date);
        startActivity(i);
        REFRESH_LIST();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The row is captured now because the list may be rebuilt by polling before the dialog is
        // answered.
        final MessagesPojo msg1 = messagesPojoList.get(position);
        builder.setMessage("Do you want to delete this message ?")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SimpleTabsActivity.getActivity().Delete_Record(String.valueOf(msg1.getId()));
                                REFRESH_LIST();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.setTitle("Warning");
        alert.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // If inflation fails, the error is printed and null is returned as the view.
        try {
            inflaterView1 = inflater.inflate(R.layout.fragment_one, container, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inflaterView1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is looked up in the activity's view hierarchy, and a new adapter is built on
        // every start.
        listView = getActivity().findViewById(R.id.list1);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
//For Displaying the whole data from the database Based on Selection(ALL, Alert, Birthday etc.....)
        messagesPojoList = SimpleTabsActivity.getActivity().getListData(selection);

        adapter = new CustomBaseAdapter(getActivity(), messagesPojoList);
        listView.setAdapter(adapter);
        // Only the first start begins the polling chain; it keeps running while the fragment is
        // stopped and ends once getActivity() is null.
        if (StopCallingFirstTime == false) {
            StopCallingFirstTime = true;
            System.out.println("@@@ In call_refresh onStart");
            call_refresh();
        }
    }

//Function To Call After Every Second(For Refreshing)
    public void call_refresh() {
        // Each tick ends in exactly one branch. Either it reloads with reloadFromPolling set, so
        // REFRESH_LIST schedules the next tick, or it schedules one directly, which keeps a single
        // chain alive.
        if (CommonUtilities.isMessageComming1) {
            CommonUtilities.isMessageComming1 = false;
            reloadFromPolling = true;
            REFRESH_LIST();
            reloadFromPolling = false;
        } else {
            try {
                if (dontcall.equals("")) {
                    Hit_Call_refreshFunction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void Hit_Call_refreshFunction() {
        System.out.println("@@@ In Hit_Call_refreshFunction");
        // A new thread is made for each tick. With no new messages, call_refresh runs about every
        // 1000 ms on the UI thread until the fragment is detached.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    if (getActivity() == null) {
                        return;
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("@@@ In Hit_Call_refreshFunction");
                                call_refresh();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }

    //Real Refreshing Of the List
    public void REFRESH_LIST() {
        System.out.println("@@@ In REFRESH_LIST");
        // Tries the activity's hierarchy first, then falls back to the fragment's own inflated
        // view when list1 is not found there.
        listView = getActivity().findViewById(R.id.list1);

        if (listView == null)
            listView = inflaterView1.findViewById(R.id.list1);

        messagesPojoList = ((SimpleTabsActivity) getActivity()).getListData(selection);

        System.out.println("messagePojo list is ::"+messagesPojoList.size());

        adapter = new CustomBaseAdapter(getActivity(), messagesPojoList);
        System.out.println("messagePojo adapter ::"+adapter.getCount());
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        listView.invalidateViews();
        // Only the polling chain's own reload schedules its next check; a reload after a tap or a
        // delete leaves that to the chain already running.
        if (!reloadFromPolling) return;
        // Same one-second delay and detach check as Hit_Call_refreshFunction.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    if (getActivity() == null) {
                        return;
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                call_refresh();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }
}
