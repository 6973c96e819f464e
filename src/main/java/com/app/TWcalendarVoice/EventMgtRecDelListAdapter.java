/*
 * Turns the recording entries into checkbox rows for delete mode, labelling each with a date
 * parsed from the entry's first 8 characters. As in the event delete adapter, init builds mData
 * and a new static isSelected map with every position false. getView puts the date text on the
 * checkbox itself and restores its tick from the map. The activity's click listener writes ticks
 * into the same static map, and delSelected reads them by vRecording index.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EventMgtRecDelListAdapter extends BaseAdapter {
    private final static String TAG = "EventMgtRecDelListAdapter";
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;
    public static Map<Integer, Boolean> isSelected;
    private Vector<String> vRecording;

    public EventMgtRecDelListAdapter(Context context, Vector<String> vRecording) {
        this.vRecording = vRecording;
        this.mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        mData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < vRecording.size(); i++) {
            // If the first 8 characters do not parse as an integer, iDate stays 0 and is still
            // passed to the date formatter.
            Integer iDate = 0;
            try {
                iDate = Integer.parseInt(vRecording.get(i).substring(0,8));
            } catch(Exception e) {
            }
            String sDate = Util.convYYYYMMDDtoddMMMyyyy(iDate);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ItemDate", sDate);
            mData.add(map);
        }

        isSelected = new HashMap<Integer, Boolean>();
        // Every row starts unticked, so each new delete list opens with nothing selected.
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Rows are identified only by position, so getItem returns null and getItemId returns 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.eventlist_item_del, null);
            holder.ItemDate = (TextView) convertView.findViewById(R.id.ItemDate);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cbItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The date is shown as the checkbox label in opaque black, and the tick state is reapplied
        // from isSelected on every bind.
        holder.cBox.setText(mData.get(position).get("ItemDate").toString());
        holder.cBox.setTextColor(0xff000000);
        holder.cBox.setChecked(isSelected.get(position));

        return convertView;
    }


    public final class ViewHolder {
        public TextView ItemDate;
        public CheckBox cBox;
    }
}
