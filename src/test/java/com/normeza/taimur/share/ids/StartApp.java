package com.normeza.taimur.share.ids;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normeza.taimur.share.ids.contacts.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android's launcher does, on a device with WIFI, and prints what the home
 * screen shows. Not part of the test run: `mvn -q test -Dtest=StartApp` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.online(true);
        Activity home = AppHost.launch();
        ListView list = home.findViewById(R.id.listView);
        System.out.println("== " + home.getTitle() + " ==");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.item_text_name);
            EditText field = row.findViewById(R.id.item_edit_text);
            String label = name.getVisibility() == android.view.View.VISIBLE
                    ? name.getText().toString() : field.getHint().toString();
            boolean checked = ((CheckBox) row.findViewById(R.id.item_checkbox)).isChecked();
            System.out.println((checked ? "[x] " : "[ ] ") + label + ": " + field.getText());
        }
        System.out.println("[ " + ((Button) home.findViewById(R.id.show_link_btn)).getText() + " ]");
    }
}
