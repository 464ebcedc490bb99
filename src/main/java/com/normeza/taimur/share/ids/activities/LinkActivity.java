package com.normeza.taimur.share.ids.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.normeza.taimur.share.ids.contacts.link.R;
import com.normeza.taimur.share.ids.database.RetrieveAllRecords;
import com.normeza.taimur.share.ids.database.UpdateDataRecords;
import com.normeza.taimur.share.ids.models.ShareID;
import com.normeza.taimur.share.ids.utils.ConnectionChecker;
import com.normeza.taimur.share.ids.utils.MyAppInternalConstants;
import com.normeza.taimur.share.ids.utils.MyPreferencesKeys;
import com.normeza.taimur.share.ids.utils.NetworkIO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.image.ImageType;

/**
 * Shows the link and its QR code for the list passed from HomeActivity. When online, at most one
 * interstitial ad per recorded day is shown first.
 */
public class LinkActivity extends AppCompatActivity {

    private Button copyLinkBtn;
    private FloatingActionButton shareLinkBtn;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // show full ad logic
        showFullAd();
    }

    private void showFullAd() {
        // check for internet connection to show ad
        if (ConnectionChecker.checkNetworkConnection(this)) {

            SharedPreferences pref = getSharedPreferences(MyPreferencesKeys.MY_APP_NAME, Context.MODE_PRIVATE);

            // The date string uses the default locale and is compared as text with the stored
            // value, so a locale change makes the two differ.
            final String today = new SimpleDateFormat("MMMM dd, yyyy",
                    Locale.getDefault()).format(new Date());

            String lastAdDate = pref.getString(MyPreferencesKeys.LAST_DATE_AD_CLICKED,
                    "July 15, 2017");

            // check if ad is not shown today already
            if(!today.trim().equals(lastAdDate)){

                // This dialog cannot be cancelled. On this path initAllThings runs only from the
                // ad callbacks, so the link is not fetched until the ad closes or fails to load.
                final ProgressDialog adsDialog = new ProgressDialog(this);
                adsDialog.setMessage("Please wait...");
                adsDialog.setCanceledOnTouchOutside(false);
                adsDialog.setCancelable(false);
                adsDialog.show();

                final InterstitialAd mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.share_ids_full_ad_id));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        adsDialog.dismiss();
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        // let's continue
                        initAllThings();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        /* unable to load ad, let's continue; the last ad date
                        is not stored since the ad could not open */
                        adsDialog.dismiss();
                        initAllThings();
                    }

                    @Override
                    public void onAdOpened() {
                        // ad is opened
                    }

                    // Today is recorded only here, when the ad takes the user out of the app.
                    // Closing the ad normally leaves the stored date unchanged.
                    @Override
                    public void onAdLeftApplication() {
                        // storing today as the last ad date
                        SharedPreferences pref = getSharedPreferences(
                                MyPreferencesKeys.MY_APP_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edt = pref.edit();
                        edt.putString(MyPreferencesKeys.LAST_DATE_AD_CLICKED, today);
                        edt.apply();
                    }
                });
            }else{
                initAllThings();
            }
        }else{
            initAllThings();
        }
    }

    /**
     * This is ui specific code to create link activity
     */
    private void initAllThings() {
        // getting intent to see about update requirement
        Intent intent = getIntent();
        // Without an intent, the task runs with an empty list and an update requested.
        List<ShareID> shareIds = new ArrayList<>();
        boolean isUpdateRequire = true;
        if(intent != null){
            // A missing extra defaults to true, which means an update is requested.
            isUpdateRequire = intent.getExtras().getBoolean(
                    "isUpdateRequire", true);

            shareIds = (ArrayList)
                    intent.getSerializableExtra("shareIdsList");
        }

        copyLinkBtn = findViewById(R.id.copy_link_btn);
        shareLinkBtn = findViewById(R.id.share_link_outside);

        // starting async task to set the link by post request to server
        new ShareIDAsyncTask(shareIds, isUpdateRequire).execute();

        // Listeners are set after the task starts. Both check link, which stays null until the
        // task succeeds, so earlier taps do nothing.
        setBtnListeners();
    }

    /**
     * setting button listeners
     */
    private void setBtnListeners() {
        copyLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(link != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Share IDs Link Copied", link);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(LinkActivity.this, "Link copied to clipboard",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(link != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                    startActivity(Intent.createChooser(sendIntent, "Share your 1-Link"));
                }
            }
        });
    }

    /**
     * AsyncTask for getting the link for user to share.
     * If the link is not in preferences, or an update is required and the list
     * differs from the db, the db is updated and the data is posted to get a new link
     */
    private class ShareIDAsyncTask extends AsyncTask<Void, String, String> {

        private List<ShareID> foundList;
        private ProgressDialog pDialog;
        private boolean isUpdateRequire;

        ShareIDAsyncTask(List<ShareID> foundList, boolean isUpdateRequire){
            this.foundList = foundList;
            this.isUpdateRequire = isUpdateRequire;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LinkActivity.this);
            if(!isUpdateRequire){
                pDialog.setMessage("Getting your 1-link...");
            }else{
                pDialog.setMessage("Creating your 1-link...");
            }
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            /**
             * getting link from preferences, if link is found that means
             * already posted and there is no need to post again
             */
            String link = getLinkFromPreferences();

            // When a stored link exists and no update is requested, the database is not read and
            // no request is made.
            if(link == null || isUpdateRequire){
                // link is not found or an update was requested

                // getting all share IDs from db
                List<ShareID> dbList = new RetrieveAllRecords(LinkActivity.this).getAllData();

                // A missing link always triggers a new post. Otherwise the list is posted only
                // when it differs from the database, so an unchanged list keeps the stored link
                // without network use.
                if(link == null || isReallyUpdateRequired(foundList, dbList)){
                    /**
                     * update details to db if some changes in share ids
                     * such as phone number or email is added, updated or removed
                     */
                    new UpdateDataRecords(LinkActivity.this).updateDetails(foundList);

                    // now posting data to server
                    link = NetworkIO.postDataAndGetLink(foundList, LinkActivity.this);

                }
            }
            return link;
        }

        /**
         * Getting link from preference
         * @return the stored link, or null if it is missing or not a server link
         */
        private String getLinkFromPreferences() {
            SharedPreferences pref = getSharedPreferences(MyPreferencesKeys.MY_APP_NAME, Context.MODE_PRIVATE);
            // getting it from preference
            String link = pref.getString(MyPreferencesKeys.LAST_LINK, null);
            // A stored value is returned only if it contains the share domain; any other
            // non-empty value counts as no link.
            if(link != null && !link.isEmpty()){
                if(link.contains(MyAppInternalConstants.SHARE_IDS_DOMAIN)){
                    return link;
                }else {
                    return null;
                }
            }else {
                return link;
            }
        }

        /**
         * setting preference
         * @param link is string to add to preferences
         */
        private void setPreference(String link){
            SharedPreferences pref = getSharedPreferences(MyPreferencesKeys.MY_APP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = pref.edit();
            edt.putString(MyPreferencesKeys.LAST_LINK, link);
            edt.apply();
        }

        /**
         * Check if really update is required by comparing initial values
         * with incoming values from UI list
         * @param foundList list from the UI
         * @param dbList list from db
         * @return true if there is update otherwise false
         */
        private boolean isReallyUpdateRequired(List<ShareID> foundList, List<ShareID> dbList) {
            // The comparison depends on order and on ShareID.equals. Lists of different sizes
            // always count as changed.
            if(foundList.size() != dbList.size()){
                return true;
            }
            for(int i= 0; i<foundList.size(); i++){
                if(!foundList.get(i).equals(dbList.get(i))){
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(String link) {
            super.onPostExecute(link);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // With no link, both buttons are disabled so they cannot copy or share anything.
            if(link == null){
                Toast.makeText(LinkActivity.this, "Network error, please check your connection",
                        Toast.LENGTH_LONG).show();
                copyLinkBtn.setEnabled(false);
                shareLinkBtn.setEnabled(false);
            }else{
                // The shown link is always the kept one: a link reused from preferences is
                // written back unchanged.
                //adding link to preference and setting UI appropriately
                setPreference(link);
                LinkActivity.this.link = link;

                TextView linkTextView = findViewById(R.id.link_textview);
                linkTextView.setText(link);

                //generating QR code here
                Bitmap myBitmap = QRCode.from(link).to(ImageType.PNG).withSize(150,150).bitmap();

                ImageView imageView = findViewById(R.id.qr_image);
                imageView.setImageBitmap(myBitmap);
            }
        }
    }
}
