/*
 * Turns the event vector into checkbox rows for delete mode. init copies each event's formatted
 * date, time and content into mData and makes a new static isSelected map with every position set
 * to false. getView draws each row from mData and isSelected and reads the voice icon from vEvents
 * itself. isSelected is static, so the activity's click listener and delSelected share the same
 * map, and each new adapter replaces it.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EventMgtDelListAdapter extends BaseAdapter {
    private final static String TAG = "EventMgtDelListAdapter"; 
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;
    /**
     * Maps each row position to its tick state; it is shared with EventMgtActivity, and each
     * construction replaces it.
     */
    public static Map<Integer, Boolean> isSelected;
    private Vector<EventItem> vEvents;
    
    public EventMgtDelListAdapter(Context context, Vector<EventItem> vEvents) {
        this.vEvents = vEvents;
        this.mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        mData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < vEvents.size(); i++) {
        	EventItem item = vEvents.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
			String sDate = Util.convYYYYMMDDtoddMMMyyyy(item.eventDate);
			String sTime = Util.formatTime(item.eventTime);
            map.put("ItemDate", sDate);
            map.put("ItemTime", sTime);
            map.put("ItemContent", item.eventContent);
            mData.add(map);
        }
        
        // Keys 0 to n-1 all start false, so isSelected.get(position) in getView never unboxes null
        // for a valid row.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position; getItem returns null and getItemId returns 0 for
        // every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to reuse; the holder keeps its child
        // views so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.eventlist_item_del, null);
            holder.ItemDate = (TextView) convertView.findViewById(R.id.ItemDate);
            holder.ItemTime = (TextView) convertView.findViewById(R.id.ItemTime);
            holder.ItemContent = (TextView) convertView.findViewById(R.id.ItemContent);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cbItem);
            holder.img = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(); 
        }

        holder.ItemDate.setText(mData.get(position).get("ItemDate").toString());
        holder.ItemTime.setText(mData.get(position).get("ItemTime").toString());
        holder.ItemContent.setText(mData.get(position).get("ItemContent").toString());
        // The tick state comes from the map on every bind, so a reused row does not keep the
        // previous row's check.
        holder.cBox.setChecked(isSelected.get(position));
        String voice = vEvents.get(position).eventVoice;
        // The icon follows the live vEvents entry; resource id 0 clears the image for events with
        // no voice.
        if(voice != null && voice.length() > 0)
            holder.img.setImageResource(R.drawable.blkmew36);
        else
            holder.img.setImageResource(0);
        return convertView;
    }

    
    public final class ViewHolder {
        public ImageView img;
    	public TextView ItemDate;
        public TextView ItemTime;
        public TextView ItemContent;
        public CheckBox cBox;
    }
}
