/*
 * Tabbed message list with Alerts, News and Custom pages in a ViewPager. Notification-launched
 * Intents can pick the tab through the TYPE extra. The static activity field lets getActivity
 * return the current instance. The database helpers below share the DatabaseHandler that
 * getListData creates, so getListData must run on this instance before Delete_Record, message,
 * time, date or updateStatus. updateStatus writes "YES", which CustomBaseAdapter draws as a read,
 * grey row.
 */
package com.prilafen.Activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prilafen.DatabaseAdapter.DatabaseHandler;
import com.prilafen.Fragment.OneFragment;
import com.prilafen.Fragment.ThreeFragment;
import com.prilafen.Fragment.TwoFragment;
import com.prilafen.R;
import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;

import java.util.ArrayList;
import java.util.List;

public class SimpleTabsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    String type;
    private TabLayout tabLayout;
    String callingType="";
    private Toolbar toolbar;
    static ActionBar actionBar;
    static SimpleTabsActivity activity;
    DatabaseHandler db;
    MainActivity main;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
             // If there are no extras or no TYPE, callingType stays "". That matches no case
             // below, so the first tab stays selected.
             callingType= bundle.getString("TYPE", "");
        }
        actionBar=getSupportActionBar();
        // Kept in a static field so getActivity can hand out this instance. getActivity returns
        // null until the first onCreate.
        activity = this;

        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, because the tabs are built from its
        // page count and titles.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, using getPageTitle as the label, and keeps tab and
        // page selection in step.
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs use grey text and the selected tab uses green.
        tabLayout.setTabTextColors(Color.parseColor("#909090"), Color.parseColor("#139b4a"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom_title layout is shown through DISPLAY_SHOW_CUSTOM instead of a plain text
        // title.
        getSupportActionBar().setCustomView(R.layout.custom_title);
        // Defaults to the first page. The switch below moves it only for a known TYPE.
        viewPager.setCurrentItem(0);
        // Open the tab matching the notification type
        switch (callingType) {
            case "alert":
                viewPager.setCurrentItem(0);
                break;
            case "news":
                viewPager.setCurrentItem(1);
                break;
            case "custom":
                viewPager.setCurrentItem(2);
                break;
        }

    }
    /**
     * The order of addFragment calls sets the page indexes: 0 Alerts, 1 News, 2 Custom. The switch
     * in onCreate relies on these.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OneFragment(), "Alerts");
        adapter.addFragment(new TwoFragment(), "News");
        adapter.addFragment(new ThreeFragment(), "Custom");
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and titles in two parallel lists. Index i in both lists describes the same
     * page, so entries are only added in pairs through addFragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public int getItemPosition(Object object) {
            // Keeps the default PagerAdapter answer, POSITION_UNCHANGED, so existing pages are
            // never re-created when the data set changes.
            return super.getItemPosition(object);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in setupViewPager. FragmentPagerAdapter asks for it only
            // when the fragment manager does not already hold that page.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds the fragment and its title together, which keeps getCount and getPageTitle
         * consistent.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back closes this screen and is consumed. Other keys go to the superclass.
                    SimpleTabsActivity.this.finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static SimpleTabsActivity getActivity() {
        return activity;
    }
    public List<MessagesPojo> getListData(String type)
    {
        // A new handler is made on each call and stored in db, which the helper methods below
        // reuse.
        db=new DatabaseHandler(this);
        return db.getAllRecords(type);
    }

    public void Delete_Record(String ID) {
        // Deletes the notification row whose NOTIFICATION_ID equals ID.
        db.Delete_Single_Record(ID,"NOTIFICATION_ID",CommonUtilities.NOTIFICATION_TABLE_NAME);
    }

    public String message(String ID)
    {
        return db.GetMessage(ID);
    }
    public String time(String ID)
    {
        return db.GetTime(ID);
    }
    public String date(String ID)
    {
        return db.GetDate(ID);
    }

    public void updateStatus(String ID)
    {
        // Sets the status column to "YES" for the row whose NOTIFICATION_ID equals ID.
        // CustomBaseAdapter treats only "NO" as unread, so the row then turns grey.
        db.Update_Status(ID,"NOTIFICATION_ID",CommonUtilities.NOTIFICATION_TABLE_COL_NAME,3,CommonUtilities.NOTIFICATION_TABLE_NAME,"YES");
    }
}
