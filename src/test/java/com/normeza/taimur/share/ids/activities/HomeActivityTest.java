/*
 * Drives the home screen the way a user would, after AppHost reports a connected WIFI network and
 * launches the app from its launcher intent. Helpers reach rows through the ListView's child views
 * and the adapter's ShareID items, open the add dialog from the menu and press the show-link
 * button. The tests pin down what the screen shows: the seeded rows, edits written back, the
 * custom-row limit, removal prompts, the checks made before the link screen opens, the
 * back-to-exit window, and how saved rows are matched back to the defaults.
 */
package com.normeza.taimur.share.ids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normeza.taimur.share.ids.AppHost;
import com.normeza.taimur.share.ids.contacts.link.R;
import com.normeza.taimur.share.ids.database.UpdateDataRecords;
import com.normeza.taimur.share.ids.models.ShareID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The very tall screen qualifier lets the ListView lay out every row, even 21 of them, as a child
 * view; row() depends on this, because getChildAt only covers rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeActivityTest {

    /**
     * Replaced by each start(), so after a relaunch it points at the new activity and not the old
     * one.
     */
    private HomeActivity home;
    private ListView list;

    /**
     * WIFI is reported before the launch, so each test begins with a connected device.
     */
    @Before
    public void launch() throws Exception {
        AppHost.online(true);
        start();
    }

    /**
     * Also used partway through a test to relaunch and read what the app restores from its
     * database.
     */
    private void start() throws Exception {
        home = (HomeActivity) AppHost.launch();
        list = home.findViewById(R.id.listView);
    }

    /** The row as the list shows it. */
    private View row(int position) {
        // Runs pending work first, so the child view reflects the adapter's latest state before it
        // is read.
        AppHost.settle();
        return list.getChildAt(position);
    }

    /**
     * The model behind a row, which lets a test check what an edit or a click stored and not only
     * what the view shows.
     */
    private ShareID item(int position) {
        return (ShareID) list.getAdapter().getItem(position);
    }

    private CharSequence button() {
        return ((Button) home.findViewById(R.id.show_link_btn)).getText();
    }

    private void type(int position, String text) {
        ((EditText) row(position).findViewById(R.id.item_edit_text)).setText(text);
    }

    /**
     * performClick toggles the box and fires its listener, just as a tap would.
     */
    private void check(int position) {
        row(position).findViewById(R.id.item_checkbox).performClick();
    }

    /** Opens the add dialog from the action bar's menu and taps Done with the two fields. */
    private Dialog addItem(String name, String value) {
        shadowOf(home).clickMenuItem(R.id.add_new_item);
        // The dialog the menu just opened; its fields and buttons are reached through it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dia_new_item_edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dia_new_item_edit_value)).setText(value);
        // The dialog is returned so the caller can see whether Done closed it (accepted) or left
        // it open (rejected).
        dialog.findViewById(R.id.dia_btn_done).performClick();
        return dialog;
    }

    /**
     * getNextStartedActivity gives null when nothing was started and consumes the intent, so each
     * call sees only what this click started.
     */
    private Intent showLink() {
        home.findViewById(R.id.show_link_btn).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void firstStartListsTheSeededRowsChecked() {
        // The first start seeds 11 rows, all checked; row 0 is the name row with its hint and
        // default icon.
        assertEquals(11, list.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            assertTrue(((CheckBox) row(i).findViewById(R.id.item_checkbox)).isChecked());
        }
        assertEquals("Your Name", ((EditText) row(0).findViewById(R.id.item_edit_text)).getHint());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.default_item_icon).getVisibility());
        assertEquals("Create and Show Link", button());
    }

    @Test
    public void editingARowWritesItBack() {
        // The surrounding spaces are trimmed before the text reaches the item, and the edit
        // changes the button's label.
        type(1, " 0300 1234567 ");
        assertEquals("0300 1234567", item(1).getItemText());
        assertEquals("Save and Show Link", button());
        check(2);
        assertFalse(item(2).isChecked());
        // Unchecking a seeded row opens no dialog, unlike a custom row.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addDialogAddsACheckedCustomRowOrSaysWhy() {
        Dialog dialog = addItem("Blog", "blog.example");
        assertFalse(dialog.isShowing());
        // 11 seeded rows plus one custom row gives 12; the new row shows its name and hides the
        // default icon.
        assertEquals(12, list.getAdapter().getCount());
        assertTrue(item(11).isChecked());
        assertEquals("Blog", ((TextView) row(11).findViewById(R.id.item_text_name)).getText());
        assertEquals(View.GONE, row(11).findViewById(R.id.default_item_icon).getVisibility());

        // An empty value is rejected: the dialog stays open, a toast explains why, and the count
        // stays at 12.
        dialog = addItem("Blog", "");
        assertTrue(dialog.isShowing());
        assertEquals("Make sure both Item Name and Item Content are being provided",
                ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());
        dialog.findViewById(R.id.dia_btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Nine more custom rows bring the count to 11 + 10 = 21, and the eleventh custom row is
        // refused.
        for (int i = 0; i < 9; i++) addItem("Item" + i, "value");
        assertEquals(21, list.getAdapter().getCount());
        addItem("One more", "value");
        assertEquals("You cannot add more than 10 custom items", ShadowToast.getTextOfLatestToast());
        assertEquals(21, list.getAdapter().getCount());
    }

    @Test
    public void uncheckingACustomRowOffersToRemoveIt() {
        addItem("Blog", "blog.example");
        check(11);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you also want to remove this item?",
                ((TextView) ask.findViewById(android.R.id.message)).getText());
        // Answering no keeps the row, so the count stays at 12.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(12, list.getAdapter().getCount());

        // The first click checks the row again and the second unchecks it, which asks once more.
        check(11);
        check(11);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Removal finishes through queued work, so the list is settled before it is counted.
        AppHost.settle();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Deleted this item", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showLinkChecksItsRulesThenOpensTheLinkScreen() throws Exception {
        // With a phone number typed and the name row unchecked, the name rule fails first; it
        // fails again once the row is checked but still empty.
        type(1, "0300 1234567");
        check(0);
        assertNull(showLink());
        assertEquals("Name is mandatory", ShadowToast.getTextOfLatestToast());
        check(0);
        assertNull(showLink());
        assertEquals("Name is mandatory", ShadowToast.getTextOfLatestToast());
        // With nothing filled at all, the toast changes to the plainer message.
        type(1, "");
        assertNull(showLink());
        assertEquals("Please put at least your name to share", ShadowToast.getTextOfLatestToast());

        type(0, "Jane Doe");
        AppHost.online(false);
        assertNull(showLink());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        AppHost.online(true);
        // 11 seeded rows plus 4 custom rows, all checked, gives 15 items, the most allowed; the
        // whole list travels as a serializable extra.
        for (int i = 0; i < 4; i++) addItem("Item" + i, "value");
        Intent intent = showLink();
        assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isUpdateRequire", false));
        List<?> sent = (List<?>) intent.getSerializableExtra("shareIdsList");
        assertEquals(15, sent.size());
        assertEquals("Jane Doe", ((ShareID) sent.get(0)).getItemText());

        // A 16th checked item breaks the limit, so no activity starts.
        addItem("Item5", "value");
        assertNull(showLink());
        assertEquals("You can not include more than 15 items at a time", ShadowToast.getTextOfLatestToast());
        // A relaunch shows the plain label and not the first start's "Create and Show Link".
        start();
        assertEquals("Show Link", button());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        home.onBackPressed();
        assertEquals("Press Back again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Once three seconds pass, the first press has expired, so the next press only warns
        // again; a third press within the window finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void savedRowsComeBackInOrderWithDefaultsByPosition() throws Exception {
        List<ShareID> saved = new ArrayList<>();
        String[] names = home.getResources().getStringArray(R.array.default_shareids_names);
        // Rows are stored with a blank hint, icon 0 and no default flag, which the reload must not
        // trust for seeded rows.
        for (String name : names) saved.add(new ShareID(name, 0, "", "Custom Item", true, false));
        saved.get(0).setItemText("Jane Doe");
        saved.get(3).setChecked(false);
        saved.add(new ShareID("Blog", 0, "blog.example", "Custom Item", true, false));
        // Writes straight to the database, so the relaunch below reads these rows and not the
        // seeded ones.
        new UpdateDataRecords(home).updateDetails(saved);

        start();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Jane Doe", ((EditText) row(0).findViewById(R.id.item_edit_text)).getText().toString());
        // Row 3 comes back unchecked yet regains its seeded hint, and row 10 its default flag and
        // icon, because seeded rows are matched by position.
        assertFalse(((CheckBox) row(3).findViewById(R.id.item_checkbox)).isChecked());
        assertEquals("Email Address", ((EditText) row(3).findViewById(R.id.item_edit_text)).getHint());
        assertTrue(item(10).isDefault());
        assertEquals(home.getResources().getIdentifier("snapchat", "drawable", home.getPackageName()),
                item(10).getIconId());
        assertEquals("Blog", ((TextView) row(11).findViewById(R.id.item_text_name)).getText());
    }
}
