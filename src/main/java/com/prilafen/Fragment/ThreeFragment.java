/*
 * Same list screen and polling scheme as the "alert" tab, but for messages selected with "custom",
 * shown on ListView list3 and watched through CommonUtilities.isMessageComming3. onStart builds
 * the adapter and, on the first start only, begins call_refresh. A tap fetches message, time and
 * date by id, updates the status, opens MessageDescription and reloads. A long press deletes the
 * row after confirmation and reloads. REFRESH_LIST continues the one-second chain only when called
 * from call_refresh.
 */
package com.prilafen.Fragment;

import android.app.AlertDialog;
import android.content.Context;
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
import com.prilafen.DatabaseAdapter.DatabaseHandler;
import com.prilafen.R;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;

import java.util.List;

public class ThreeFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    TextView txtHeading;
    View inflaterView3;
    CustomBaseAdapter adapter;
    List<MessagesPojo> messagesPojoList;
    ListView listView;
    DatabaseHandler db = new DatabaseHandler(getActivity());
    /**
     * Stays true once set, so later starts do not launch a second polling chain.
     */
    boolean StopCallingFirstTime = false;
    /**
     * Passed to getListData to pick which messages this tab lists.
     */
    String selection = "custom";
    String dontcall = "";
    /**
     * Set only around the REFRESH_LIST call in call_refresh, so reloads from taps and deletes do
     * not fork another chain.
     */
    boolean reloadFromPolling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // position must refer to messagesPojoList, which REFRESH_LIST replaces together with the
        // adapter.
        MessagesPojo c = messagesPojoList.get(position);
        String Message = SimpleTabsActivity.getActivity().message(String.valueOf(c.getId()));
        String Time = SimpleTabsActivity.getActivity().time(String.valueOf(c.getId()));
        String Date = SimpleTabsActivity.getActivity().date(String.valueOf(c.getId()));
        SimpleTabsActivity.getActivity().updateStatus(String.valueOf(c.getId()));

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
        // Captured before the dialog so the id survives a list rebuild while the dialog is open.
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
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike the "alert" tab, inflation errors are not caught here and propagate.
        inflaterView3 = inflater.inflate(R.layout.fragment_three, container, false);
        return inflaterView3;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list comes from the activity's view hierarchy, so this depends on the fragment's
        // view already being attached there by onStart.
        listView = getActivity().findViewById(R.id.list3);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        messagesPojoList = SimpleTabsActivity.getActivity().getListData(selection);
        adapter = new CustomBaseAdapter(getActivity(), messagesPojoList);
        listView.setAdapter(adapter);
        // Only the first start begins the polling chain; it keeps running while the fragment is
        // stopped and ends once getActivity() is null.
        if (StopCallingFirstTime == false) {
            StopCallingFirstTime = true;
            call_refresh();
        }
    }

    public void call_refresh() {
        // The flag is cleared before reloading, so a message arriving during the reload is picked
        // up on a later tick.
        if (CommonUtilities.isMessageComming3) {
            CommonUtilities.isMessageComming3 = false;
            reloadFromPolling = true;
            REFRESH_LIST();
            reloadFromPolling = false;
        } else {
            if (dontcall.equals("")) {
                Hit_Call_refreshFunction();
            }
        }
    }

    public void Hit_Call_refreshFunction() {
        // Sleeps 1000 ms off the UI thread, then posts call_refresh back to it; once getActivity()
        // is null the chain ends.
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

    public void REFRESH_LIST() {

        listView = getActivity().findViewById(R.id.list3);
        // Falls back to the fragment's own view when the activity hierarchy does not hold list3.
        if (listView == null)
            listView = inflaterView3.findViewById(R.id.list3);
        messagesPojoList = SimpleTabsActivity.getActivity().getListData(selection);
        adapter = new CustomBaseAdapter(getActivity(), messagesPojoList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.invalidateViews();

        // Only the polling chain's own reload schedules its next check; a reload after a tap or a
        // delete leaves that to the chain already running.
        if (!reloadFromPolling) return;
        // Schedules the next tick exactly as Hit_Call_refreshFunction does.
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
