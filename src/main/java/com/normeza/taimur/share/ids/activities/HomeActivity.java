package com.normeza.taimur.share.ids.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.normeza.taimur.share.ids.contacts.link.R;
import com.normeza.taimur.share.ids.controllers.HomeListAdapter;
import com.normeza.taimur.share.ids.database.RetrieveAllRecords;
import com.normeza.taimur.share.ids.models.ShareID;
import com.normeza.taimur.share.ids.utils.ConnectionChecker;
import com.normeza.taimur.share.ids.utils.MyPreferencesKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen that lists share items loaded from the database. The user checks items, fills in
 * their values and opens LinkActivity to get a shareable link.
 */
public class HomeActivity extends AppCompatActivity {

    private ListView listview;
    private boolean isFirstTime;
    private HomeListAdapter homeListAdapter;
    private List<ShareID> shareIdsList;

    public Button showLinkBtn;
    private String showLinkBtnText = "Show Link";
    private boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // getting the home icon
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_icon);
        // getting back arrow as up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Preference file "SHARE_IDSSS_APP" in private mode is shared with LinkActivity, which
        // keeps the last link and the last ad date in it.
        SharedPreferences pref = getSharedPreferences(MyPreferencesKeys.MY_APP_NAME, Context.MODE_PRIVATE);
        // getting it from preference
        isFirstTime = pref.getBoolean(MyPreferencesKeys.IS_FIRST_TIME, true);
        showLinkBtn = findViewById(R.id.show_link_btn);
        // The button text doubles as state: any text other than showLinkBtnText makes the next
        // click recreate the link.
        if(isFirstTime){
            showLinkBtn.setText("Create and Show Link");
        }else{
            showLinkBtn.setText(showLinkBtnText);
        }
        // The list and adapter must exist before the task starts, because onPostExecute adds
        // records into this same list instance the adapter holds.
        setListView();
        // async task to retrieve records from db
        new GetListAsyncTask().execute();

        // adding listener for button
        addListenerForShowLinkBtn();
    }

    /**
     * setting list of items available to share
     */
    private void setListView() {
        shareIdsList = new ArrayList<>();
        // setting the adapter
        homeListAdapter = new HomeListAdapter(HomeActivity.this ,
                R.layout.home_listview_item, shareIdsList);
        listview = findViewById(R.id.listView);
        listview.setAdapter(homeListAdapter);
    }

    /**
     * Adding listener to button to create link
     */
    private void addListenerForShowLinkBtn() {
        showLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores clicks while the list is still empty, for example before the database
                // records have arrived.
                if(shareIdsList.size() == 0) return;

                /** the check for maximum 15 items here*/
                if(areItemsLimited()){

                    boolean isUpdateRequire = true;

                    // The text differs on first run ("Create and Show Link") and after a custom
                    // item is added ("Save and Show Link"). Both force an update that needs the
                    // network, while an unchanged list can reuse the stored link offline.
                    if(!showLinkBtn.getText().toString().equals(showLinkBtnText)){
                        // text not matching so update is required
                        isUpdateRequire = true;
                        // an update needs an internet connection
                        if(ConnectionChecker.checkNetworkConnection(HomeActivity.this)){
                            setIntent(isUpdateRequire);
                        }else{
                            Toast.makeText(HomeActivity.this, "No Internet Connection",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // text matching so update is not required
                        isUpdateRequire = false;

                        setIntent(isUpdateRequire);
                    }

                }else{
                    Toast.makeText(HomeActivity.this, "You can not " +
                            "include more than 15 items at a time", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    /**
     * Check if the items selected from list is <= 15, if not the return false here
     * Otherwise return true
     * @return true if items are <= 15 and false otherwise
     */
    private boolean areItemsLimited() {
        // Returns at the 16th checked item, so exactly 15 checked items still pass.
        int checkedItems = 0;
        for(ShareID id : shareIdsList){
            if (id.isChecked()){
                checkedItems++;
                if(checkedItems > 15){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * checking if any checked item has text filled in
     * @return true if a checked item is filled otherwise return false
     */
    private boolean isAnyFieldFilled() {
        for(ShareID id : shareIdsList){
            // Only checked items count, so a filled but unchecked field does not satisfy this
            // check.
            if (id.isChecked() && id.getItemText() != null
                    && id.getItemText().length()>=1){
                return true;
            }
        }
        return false;
    }

    /**
     * setting intent for next activity
     * @param isUpdateRequired whether the link has to be created again
     */
    private void setIntent(boolean isUpdateRequired) {
        // check if any field is filled
        if(isAnyFieldFilled()){
            // The first row is treated as the name and must be checked and filled, even if other
            // checked rows have text.
            ShareID id = shareIdsList.get(0);
            if(id != null &&
                    id.isChecked() && id.getItemText() != null && !id.getItemText().isEmpty()){
                // name is mandatory..
                Intent intent = new Intent(this, LinkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdateRequire", isUpdateRequired);
                intent.putExtras(bundle);
                // Passed as a Serializable extra, so ShareID must be serializable. The cast holds
                // because setListView always creates an ArrayList.
                intent.putExtra("shareIdsList", (ArrayList) shareIdsList);
                startActivity(intent);
                // The first-run flag is cleared only after the next screen is launched, so a
                // failed validation keeps the first-run button text on the next start.
                if(isFirstTime){
                    /**
                     * responsible for adding preference of not being first
                     */
                    setPreference();
                }
                // Restoring the plain text makes the next click without changes skip the update.
                showLinkBtn.setText(showLinkBtnText);
            }else{
                Toast.makeText(HomeActivity.this, "Name is mandatory",
                        Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(HomeActivity.this, "Please put at least your name to share",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * setting a preference that marks the app as no longer being used the first time
     */
    private void setPreference() {
        SharedPreferences pref = getSharedPreferences(MyPreferencesKeys.MY_APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putBoolean(MyPreferencesKeys.IS_FIRST_TIME, false);
        edt.apply();
    }

    /**
     * The following two overriden methods are responsible making options menu visible
     * with a add button visible, the listener of this in the following method
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_new_item_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.add_new_item:
                addNewItem();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Here the new item is added by user through a dialog and it should contain
     * its name and its value, which could be a phone-number or any custom value
     * the user wants to share
     */
    private void addNewItem() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // removing title bar
        dialog.setContentView(R.layout.add_new_item_dialog);
        dialog.show();
        final Button ok_btn = dialog.findViewById(R.id.dia_btn_done);
        final EditText edit_name = dialog.findViewById(R.id.dia_new_item_edit_name);
        final EditText edit_value = dialog.findViewById(R.id.dia_new_item_edit_value);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size includes the rows loaded from the database, and the limit is checked
                // before the input is validated.
                if(shareIdsList.size()<=20){
                    if(edit_name.getText() == null || edit_name.getText().length() < 1
                            || edit_value.getText() == null || edit_value.getText().length() < 1){

                        Toast.makeText(HomeActivity.this,
                                "Make sure both Item Name and Item Content are being provided",
                                Toast.LENGTH_SHORT).show();

                    }else{
                        String name = edit_name.getText().toString().trim();
                        String value = edit_value.getText().toString().trim();

                        // creating new ID and adding it to the list
                        ShareID shareID = new ShareID(name, 0, value,
                                "Custom Item",
                                true,false);

                        shareIdsList.add(shareID);

                        homeListAdapter.notifyDataSetChanged();

                        // hiding keyboard
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edit_value.getWindowToken(), 0);

                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }

                        // Marks the link as stale, so the next click forces an update and needs a
                        // connection.
                        showLinkBtn.setText("Save and Show Link");

                    }
                }else{
                    Toast.makeText(HomeActivity.this, "You cannot add more than 10 custom items",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        final Button cancel_btn = dialog.findViewById(R.id.dia_btn_cancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hiding keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cancel_btn.getWindowToken(), 0);
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Double-back-to-exit: a second press finishes the activity only while the flag is still
        // set.
        if(exit){
            finish();
        }else{
            Toast.makeText(this, "Press Back again to Exit",
                    Toast.LENGTH_SHORT).show();
            exit = true;

            // Set on call runnable after 3000 ms
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }
    }

    /**
     * AsyncTask responsible for getting records from db
     */
    private class GetListAsyncTask extends AsyncTask<Void, List<ShareID>, List<ShareID>>{

        @Override
        protected List<ShareID> doInBackground(Void... params) {
            return new RetrieveAllRecords(HomeActivity.this).getAllData();
        }

        @Override
        protected void onPostExecute(List<ShareID> list) {
            super.onPostExecute(list);
            // Records are appended to the list already bound to the adapter, so only a notify is
            // needed afterwards.
            shareIdsList.addAll(list);

            String [] names = getResources().getStringArray(R.array.default_shareids_names);
            String [] hints = getResources().getStringArray(R.array.default_shareids_hints);

            // Defaults are assigned by position: the first hints.length rows get an icon, a hint
            // and the default flag, and later rows are left as custom items. The names array must
            // have at least as many entries as hints.
            for (int i=0; i< shareIdsList.size(); i++){
                if(i<hints.length){
                    // getIdentifier returns 0 when no drawable has that name.
                    int resId = getResources().getIdentifier(names[i], "drawable",
                            getPackageName());
                    shareIdsList.get(i).setIconId(resId);
                    shareIdsList.get(i).setItemHint(hints[i]);
                    shareIdsList.get(i).setDefault(true);
                }

            }

            homeListAdapter.notifyDataSetChanged();
        }
    }
}
