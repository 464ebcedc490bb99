package com.normeza.taimur.share.ids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.normeza.taimur.share.ids.AppHost;
import com.normeza.taimur.share.ids.contacts.link.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;
    private ListView list;

    @Before
    public void launch() throws Exception {
        AppHost.online(true);
        home = (HomeActivity) AppHost.launch();
        list = home.findViewById(R.id.listView);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void firstStartListsTheSeededRowsChecked() {
        assertEquals(11, list.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            assertTrue(((CheckBox) row(i).findViewById(R.id.item_checkbox)).isChecked());
        }
        assertEquals("Your Name", ((EditText) row(0).findViewById(R.id.item_edit_text)).getHint());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.default_item_icon).getVisibility());
        assertEquals("Create and Show Link", ((Button) home.findViewById(R.id.show_link_btn)).getText());
    }
}
