/*
 * Shows each ShareID as a list row and writes edits straight back into the list the adapter was
 * given. A default item shows its icon and a custom item shows its name as text. Each row's
 * EditText and CheckBox update that item and relabel the host activity's showLinkBtn, so the
 * context passed in must be a HomeActivity or the casts in the listeners throw ClassCastException.
 * Unchecking a custom item asks whether to remove it, and a YES removes it from the list and
 * redraws.
 */
package com.normeza.taimur.share.ids.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normeza.taimur.share.ids.activities.HomeActivity;
import com.normeza.taimur.share.ids.contacts.link.R;
import com.normeza.taimur.share.ids.models.ShareID;

import java.util.List;

public class HomeListAdapter extends ArrayAdapter<ShareID> {

	private Context context;
	private int layoutResourceId;
	/**
	 * The listeners read and change this list by index, so a change to the text, the checked flag
	 * or the list size is what the caller sees when it later saves.
	 */
	private List<ShareID> shareIdsList;
	private LayoutInflater layoutInflater;

	public HomeListAdapter(Context context, int layoutResourceId,
			List<ShareID> shareIdsList) {
		super(context, layoutResourceId, shareIdsList);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.shareIdsList = shareIdsList;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a new row; passing parent with false sizes it by the parent's layout
		// params without attaching it, since the ListView adds the row itself.
		View view = layoutInflater.inflate(layoutResourceId, parent, false);

		ImageView icon = view.findViewById(R.id.default_item_icon);
		if (shareIdsList.get(position).isDefault()) {			
			icon.setImageResource(shareIdsList.get(position).getIconId());
		} else {
			TextView itemName = view.findViewById(R.id.item_text_name);
			itemName.setText(shareIdsList.get(position).getName());	
			itemName.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
		}

		final EditText editText = view
				.findViewById(R.id.item_edit_text);
		String name = shareIdsList.get(position).getName();
		// Matching is exact and case sensitive, so only the names "phone" and "whatsapp" get the
		// phone keypad.
		if (name.equals("phone") || name.equals("whatsapp")) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		editText.setHint(shareIdsList.get(position).getItemHint());
		editText.setText(shareIdsList.get(position).getItemText());
		// Puts the cursor after the loaded text so typing appends to it.
		editText.setSelection(editText.getText().length());
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The stored value is trimmed, so typing "  abc " saves "abc" while the field
				// still shows the spaces.
				if (editText.getText() != null) {
					shareIdsList.get(position).setItemText(
							editText.getText().toString().trim());					
					((HomeActivity) context).showLinkBtn.setText("Save and Show Link");
				}
			}
		});

		CheckBox checkbox = view.findViewById(R.id.item_checkbox);
		checkbox.setChecked(shareIdsList.get(position).isChecked());
		checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				shareIdsList.get(position).setChecked(isChecked);				
				((HomeActivity) context).showLinkBtn.setText("Save and Show Link");
				// A default item is only unchecked here. For a custom item, answering NO leaves it
				// in the list, still unchecked.
				if (!isChecked && !shareIdsList.get(position).isDefault()) {									
					new AlertDialog.Builder(context)
							.setMessage("Are you also want to remove this item?")
							.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface,
												int which) {
											shareIdsList.remove(position);
											// Redraws the list so the removed row disappears.
											HomeListAdapter.this.notifyDataSetChanged();
											Toast.makeText(context, "Deleted this item", Toast.LENGTH_SHORT).show();
										}
									}).setNegativeButton("NO", null).show();
					
				}
			}
		});

		return view;
	}
}
