/*
 * Binds EventRowData rows into an inflated layout, reusing recycled rows, and pairs each list
 * position with a picture from the imgid array.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

/**
 * Event rows with a title, a detail line and a picture; imgid[position] 0 shows no picture. An
 * item's id is its row's id.
 */
public class EventListAdapter extends ArrayAdapter<EventRowData> {
	private int resource;
	private int textViewResourceId;
	/**
	 * Indexed by list position, so it must be at least as long as the data.
	 */
	private int[] imgid;

	public EventListAdapter(Context context, int resource, int textViewResourceId,
			Vector<EventRowData> data, int[] imgid) {
		super(context, resource, textViewResourceId, data);
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.imgid = imgid;
	}

	@Override
	public long getItemId(int position) {
		// Item click listeners receive this index into the caller's event vector rather than the
		// list position.
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		EventRowData rd = getItem(position);
		((TextView) row.findViewById(textViewResourceId)).setText(rd.title);
		((TextView) row.findViewById(R.id.detail)).setText(rd.detail);
		ImageView img = (ImageView) row.findViewById(R.id.img);
		// A recycled row may still hold an earlier picture, so 0 clears it instead of leaving it
		// in place.
		if (imgid[position] != 0) {
			img.setImageResource(imgid[position]);
		} else {
			img.setImageDrawable(null);
		}
		return row;
	}
}
