/*
 * Creates links from the home screen and checks the link screen against a UrlShortener served on a
 * free local port, whose address reaches the app through the share.ids.shortener system property.
 * The shortener's kept map, in insertion order, gives the key of the latest link, so tests can
 * build the exact expected link and count how many posts were made. The tests cover the link text
 * and QR code, what is saved, reuse of a kept link offline, copy and share, an unreachable server,
 * the progress message when an ad was already shown today, and posting again only after the list
 * changes.
 */
package com.normeza.taimur.share.ids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normeza.taimur.share.ids.AppHost;
import com.normeza.taimur.share.ids.contacts.link.R;
import com.normeza.taimur.share.ids.database.RetrieveAllRecords;
import com.normeza.taimur.share.ids.utils.MyAppInternalConstants;
import com.normeza.taimur.share.ids.utils.NetworkIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import shortener.UrlShortener;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    private UrlShortener shortener;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; base() reports the one chosen.
        shortener = new UrlShortener(0);
        // Set before launch and cleared in tearDown, so no later test reaches a stopped server.
        System.setProperty("share.ids.shortener", shortener.base());
        AppHost.online(true);
        home = (HomeActivity) AppHost.launch();
    }

    @After
    public void tearDown() {
        shortener.stop();
        System.clearProperty("share.ids.shortener");
    }

    private void type(int row, String text) {
        // The row's child view; typing into it updates the home screen's list.
        ListView list = home.findViewById(R.id.listView);
        ((TextView) list.getChildAt(row).findViewById(R.id.item_edit_text)).setText(text);
    }

    /** Taps the home screen's button and opens the link screen it asks for. */
    private LinkActivity showLink() {
        home.findViewById(R.id.show_link_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Starts the link screen from the intent home produced; AppHost.start settles, so the
        // background post and its result are done before this returns.
        return AppHost.start(LinkActivity.class, intent);
    }

    private String shown(LinkActivity link) {
        return ((TextView) link.findViewById(R.id.link_textview)).getText().toString();
    }

    private CharSequence firstDialogMessage() {
        // The first dialog shown is the progress dialog, and its message depends on whether an ad
        // was already shown today.
        return shadowOf((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).getMessage();
    }

    private String lastKey() {
        // A copy in creation order, so its last key belongs to the link made most recently.
        List<String> keys = new ArrayList<>(shortener.kept().keySet());
        return keys.get(keys.size() - 1);
    }

    @Test
    public void createsLinkWithQrCodeAndKeepsIt() throws Exception {
        type(0, "Jane Doe");
        type(1, "0300 1234567");
        LinkActivity link = showLink();

        assertEquals("Please wait...", firstDialogMessage());
        // Only the first word of the name goes into the path, followed by the shortener's key.
        String expected = MyAppInternalConstants.SHARE_IDS_DOMAIN + "/Jane?id=" + lastKey();
        assertEquals(expected, shown(link));
        String kept = shortener.kept().get(lastKey());
        // The kept url is the domain, "/?" and then URL-encoded Base64 of JSON; this strips the
        // prefix, URL-decodes it and decodes the Base64 back to JSON text.
        String json = new String(Base64.decode(URLDecoder.decode(kept.substring(
                (MyAppInternalConstants.SHARE_IDS_DOMAIN + "/?").length()), "UTF-8"), Base64.NO_WRAP),
                StandardCharsets.UTF_8);
        assertTrue(json, json.startsWith("{\"name\":\"Jane Doe\",\"phone\":\"0300 1234567\",\"whatsapp\":\"\""));
        Bitmap qr = ((BitmapDrawable) ((ImageView) link.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR image decodes to the same link the screen shows.
        assertEquals(expected, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // Making the link also saves the list and keeps the link in preferences.
        assertEquals("Jane Doe", new RetrieveAllRecords(link).getAllData().get(0).getItemText());
        assertEquals(expected, link.getSharedPreferences("SHARE_IDSSS_APP", 0)
                .getString("SHARE_IDSSS_APP_LAST_LINK", null));
    }

    @Test
    public void showsKeptLinkOfflineWithoutNetwork() {
        type(0, "Jane Doe");
        String first = shown(showLink());
        assertEquals("Show Link", ((TextView) home.findViewById(R.id.show_link_btn)).getText());
        AppHost.online(false);
        // Offline, the kept link is shown again, and the server still holds only one url.
        assertEquals(first, shown(showLink()));
        assertEquals(1, shortener.kept().size());
    }

    @Test
    public void copyAndShareCarryTheLink() {
        type(0, "Jane Doe");
        LinkActivity link = showLink();
        link.findViewById(R.id.copy_link_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown(link), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast());

        // Sharing opens a chooser that wraps a plain-text SEND carrying the link.
        link.findViewById(R.id.share_link_outside).performClick();
        Intent chooser = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(shown(link), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unreachableShortenerGivesNoLink() throws Exception {
        // With no server listening, the link screen shows a toast and disables copy and share.
        shortener.stop();
        type(0, "Jane Doe");
        LinkActivity link = showLink();
        assertEquals("Network error, please check your connection", ShadowToast.getTextOfLatestToast());
        assertFalse(link.findViewById(R.id.copy_link_btn).isEnabled());
        assertFalse(link.findViewById(R.id.share_link_outside).isEnabled());

        // Once the shortener is back, the link made on a plain "Show Link" is kept.
        shortener = new UrlShortener(0);
        System.setProperty("share.ids.shortener", shortener.base());
        String made = shown(showLink());
        // A second "Show Link" reuses the link made the first time and does not post again.
        assertEquals(made, shown(showLink()));
        assertEquals(1, shortener.kept().size());
        // An empty list gives no link.
        assertNull(NetworkIO.postDataAndGetLink(new ArrayList<>(), link));
    }

    @Test
    public void noAdOnADayWithAnAdAlready() {
        // Today's date, in the stored format, marks that an ad was already shown today.
        home.getSharedPreferences("SHARE_IDSSS_APP", 0).edit().putString("SHARE_IDSSS_APP_LAST_DATE_AD",
                new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(new Date())).commit();
        type(0, "Jane Doe");
        LinkActivity link = showLink();
        // The message changes, and the link is still made.
        assertEquals("Creating your 1-link...", firstDialogMessage());
        assertEquals(MyAppInternalConstants.SHARE_IDS_DOMAIN + "/Jane?id=" + lastKey(), shown(link));
    }

    @Test
    public void postsAgainOnlyWhenTheListChanged() {
        type(0, "Jane Doe");
        String first = shown(showLink());
        // Typing the same text again leaves the list unchanged, so no second post is made.
        type(0, "Jane Doe");
        assertEquals(first, shown(showLink()));
        assertEquals(1, shortener.kept().size());

        // A new phone value is a change and posts a second url; unchecking row 2 is also a change
        // and posts a third.
        type(1, "0300 1234567");
        String second = shown(showLink());
        assertEquals(MyAppInternalConstants.SHARE_IDS_DOMAIN + "/Jane?id=" + lastKey(), second);
        assertEquals(2, shortener.kept().size());
        ListView list = home.findViewById(R.id.listView);
        list.getChildAt(2).findViewById(R.id.item_checkbox).performClick();
        showLink();
        assertEquals(3, shortener.kept().size());
    }
}
