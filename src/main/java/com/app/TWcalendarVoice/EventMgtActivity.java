/*
 * Shows a screen that lists either every stored event or the daily voice recordings found in the
 * app's private files, and lets the user switch to a checkbox list to delete chosen items.
 * onCreate loads the language preference, builds four list views and creates the handler. onStart,
 * onRestart and onResume each call reInit, which rebuilds the recorder, buttons, list and header
 * for the static curView. The shared static recorder is handed to the list adapters, and MyHandler
 * stops their playback when the recorder reports the end. Delete mode starts in delItem and ends
 * in delSelected or cancelDel, which both restore the normal buttons and rebuild the list.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class EventMgtActivity extends Activity implements IReportBack {
    private final static String TAG = "EventMgtActivity";
	LinearLayout eventArea;
	ListView lvEvent, lvDel, lvRecording, lvRecDel;
    ClickableEventListAdapter clickableEventListAdapter;
    ClickableSimpleAdapter recordingAdapter;
	TextView tvHeader;
	Button btnAllEvents, btnDayRecording, btnAddItem, btnDelItem, btnDelSelected, btnCancelDel;
    private final static int VIEW_ALL = 0;
    private final static int VIEW_DAYREC = 1;
	/**
	 * Static, so the chosen view survives a new instance of this activity in the same process;
	 * reInit and createListView read it on every return to the foreground.
	 */
	private static int curView = VIEW_ALL;
	Vector<EventItem> vEvents;
	Vector<String> vRecording = new Vector<String>();
    Intent intentEvent;

    /**
     * One Recorder is shared by every instance: reinitRecorder creates it when it is null and
     * otherwise calls initAudio, and onPause, onStop and onDestroy destroy it and set it back to
     * null.
     */
    private static Recorder recorder = null;
    /**
     * Created in onCreate before the first reinitRecorder, so setHandler never receives null from
     * the shown calls; the recorder posts its messages here.
     */
    public static MyHandler myHandler = null;
    private final static int STATE_IDLE = 0, STATE_PLAY_INTRO = 1, STATE_INTRO_END = 2,
            STATE_START_REC = 3, STATE_RECORDING = 4, STATE_STOP_REC = 5, STATE_REC_ENDED = 6,
            STATE_START_PLAY = 7, STATE_PLAYING = 8, STATE_STOP_PLAY = 9, STATE_PLAY_ENDED = 10,
            STATE_PLAY_BYE = 11, STATE_BYE_END = 12, STATE_REC_FULL = 13;
    /**
     * The only shown assignment sets this to STATE_IDLE when playback ends.
     */
    private static int recState = STATE_IDLE;

	SharedPreferences myPrefs;
	SharedPreferences.Editor myPrefsEditor;

	Menu myMenu = null;
    private static int menu_lang;

    private DataProvider dataProv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MenuHacker.addOptionsMenuHackerInflaterFactory(this);
		
		// Must run before any header text is chosen, because changeDispLang reads Global.language
		// through Util.selLang.
		getPref();

		setContentView(R.layout.eventmgt);
        dataProv = new DataProvider(this,this);
        getView();

        // These two buttons are hidden and disabled here; enableButtons later sets them enabled
        // again but never changes their visibility, so they stay gone.
        btnAllEvents.setVisibility(View.GONE);
        btnAllEvents.setEnabled(false);
        btnDayRecording.setVisibility(View.GONE);
        btnDayRecording.setEnabled(false);

        myHandler = new MyHandler();
        // After onCreate, onStart and onResume each call reInit, so the recorder set up here then
        // goes through initAudio twice more.
        reinitRecorder();
	}

    @Override
	protected void onResume() {
        Log.v(TAG, "on Resume");
		super.onResume();
        reInit();
	}

	@Override
	protected void onStart() {
        Log.v(TAG, "on Start");
		super.onStart();
        reInit();
	}

    @Override
    protected void onRestart() {
        Log.v(TAG, "on Restart");
        super.onRestart();
        reInit();
    }

    /**
     * The recorder is prepared first so that createListView hands the adapters the current
     * instance; the buttons are then reset out of delete mode before the list is rebuilt and the
     * header is set.
     */
    public void reInit() {
        reinitRecorder();
        hideDelButton();
        enableButtons();
        createListView();
        changeDispLang();
    }

    /**
     * The recorder is null on first use and after onPause cleared it, so a new one is built then;
     * the handler is attached again on every call.
     */
    private void reinitRecorder() {
        if(recorder == null)
            recorder = new Recorder(this);
        else
            recorder.initAudio();
        recorder.setHandler(myHandler);
    }
	
	public void getView() {
		tvHeader = (TextView)findViewById(R.id.tvHeader);
		btnAllEvents = (Button)findViewById(R.id.btnAllEvents);
		btnDayRecording = (Button)findViewById(R.id.btnDayRecording);
		btnAddItem = (Button)findViewById(R.id.btnAddItem);
		btnDelItem = (Button)findViewById(R.id.btnDelItem);
		btnDelSelected = (Button)findViewById(R.id.btnDelSelected);
		btnCancelDel = (Button)findViewById(R.id.btnCancelDel);
		eventArea = (LinearLayout)findViewById(R.id.eventArea);
		// The list views are built in code rather than from the layout, and only one of them is
		// placed in eventArea at a time.
		lvEvent = new ListView(this);
        lvEvent.setDividerHeight(1);
        // Each list gets a zero-line footer that can be selected and a one-line footer that
        // cannot, which leaves white space below the last row.
        TextView footerView = new TextView(this);
        footerView.setBackgroundColor(0xffffffff);
        footerView.setLines(0);
        TextView footerView1 = new TextView(this);
        footerView1.setBackgroundColor(0xffffffff);
        footerView1.setLines(1);
        lvEvent.addFooterView(footerView, null, true);
        lvEvent.addFooterView(footerView1, null, false);
        lvEvent.setFooterDividersEnabled(true);
        lvDel = new ListView(this);
        lvDel.setDividerHeight(1);
        TextView footerViewDel = new TextView(this);
        footerViewDel.setBackgroundColor(0xffffffff);
        footerViewDel.setLines(0);
        TextView footerViewDel1 = new TextView(this);
        footerViewDel1.setBackgroundColor(0xffffffff);
        footerViewDel1.setLines(1);
        lvDel.addFooterView(footerViewDel, null, true);
        lvDel.addFooterView(footerViewDel1, null, false);
        lvDel.setFooterDividersEnabled(true);
        lvRecording = new ListView(this);
        lvRecording.setDividerHeight(1);
        lvRecording.addFooterView(footerView, null, true);
        lvRecording.addFooterView(footerView1, null, false);
        lvRecording.setFooterDividersEnabled(true);
        lvRecDel = new ListView(this);
        lvRecDel.setDividerHeight(1);
        lvRecDel.addFooterView(footerViewDel, null, true);
        lvRecDel.addFooterView(footerViewDel1, null, false);
        lvRecDel.setFooterDividersEnabled(true);
	}

    /**
     * Util.selLang gets three variants of each header; a curView that is neither view leaves the
     * header empty.
     */
    private void changeDispLang() {
        String header = "";
        if (curView == VIEW_ALL) {
            header = Util.selLang("All Events", "所有記錄事項", "所有记录事项");
        } else if (curView == VIEW_DAYREC) {
            header = Util.selLang("Daily Recordings", "每天錄音", "每天录音");
        }
        tvHeader.setText(header);
    }
	
	/**
	 * Events are reloaded from dataProv on every call, and when there are none eventArea is left
	 * empty. The recording list is always added, even when no recordings were found.
	 */
	public void createListView() {
		if (curView == VIEW_ALL) {
			vEvents = dataProv.getAllEvents();
			eventArea.removeAllViews();
            if(vEvents != null && vEvents.size() > 0) {
                setListViewPlayable();
                eventArea.addView(lvEvent);
            }
		} else if (curView == VIEW_DAYREC) {
            eventArea.removeAllViews();
            setListViewRecording();
            eventArea.addView(lvRecording);
        }
	}

	/**
	 * Each row's id is its index i in vEvents. A row gets the voice icon only when eventVoice is
	 * non-empty; otherwise its image id is 0.
	 */
	private void setListViewWithPicture() {
		Vector<EventRowData> data = new Vector<EventRowData>();		
		int numEvents = vEvents.size();
		if(numEvents == 0)
			return;
		int[] imgid = new int[numEvents];
		for(int i=0; i<numEvents; i++) {
			EventItem item = vEvents.get(i);
			String sDate = Util.convYYYYMMDDtoddMMMyyyy(item.eventDate);
			String sTime = Util.formatTime(item.eventTime);
			String sTitle = sDate + "   " + sTime;
			EventRowData rd = new EventRowData(i, sTitle, item.eventContent);
			data.add(rd);
			if(item.eventVoice != null && item.eventVoice.length() != 0)
				imgid[i] = R.drawable.blkmew36;
			else
				imgid[i] = 0;
		}
		EventListAdapter adapter = new EventListAdapter(this, R.layout.eventmgt_list_item, R.id.title, data, imgid);
		lvEvent.setAdapter(adapter);
		intentEvent = new Intent(this, EventView.class);
		lvEvent.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adView, View target, int position, long id){
                // The click handler uses the row id, not the position, as the index into vEvents,
                // then opens EventView with that event's date, time, id and content.
                EventItem ev = vEvents.get((int)id);

				intentEvent.putExtra("eventdate", ev.eventDate);
				intentEvent.putExtra("eventtime", ev.eventTime);
				intentEvent.putExtra("eventid", ev.eventID);
                intentEvent.putExtra("eventcontent", ev.eventContent);
                startActivity(intentEvent);
			}
		});
	}

    /**
     * Row i holds only vEvents[i].eventContent under "detail"; the adapter also receives vEvents
     * and the shared recorder, which it uses for playback.
     */
    private void setListViewPlayable() {
        ArrayList<HashMap<String,String>> eventList;
        eventList = new ArrayList<HashMap<String,String>>();
        int numEvents = vEvents.size();
        for(int i=0; i<numEvents; i++) {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("detail", vEvents.get(i).eventContent);
            eventList.add(map);
        }
        clickableEventListAdapter = new ClickableEventListAdapter(this, eventList,
                R.layout.eventmgt_list_playable_item,
                new String[]{"detail"}, new int[]{R.id.detail}, vEvents, recorder);
        lvEvent.setAdapter(clickableEventListAdapter);
    }
	
	/**
	 * Each call builds a new adapter, which resets EventMgtDelListAdapter.isSelected to all false,
	 * so no earlier ticks carry over.
	 */
	public void createDelListView() {
		if(vEvents == null || vEvents.size() == 0)
			return;
		eventArea.removeAllViews();
		EventMgtDelListAdapter adapter = new EventMgtDelListAdapter(this, vEvents);
		lvDel.setAdapter(adapter);
		lvDel.setItemsCanFocus(false);
		lvDel.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        lvDel.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventMgtDelListAdapter.ViewHolder holder = (EventMgtDelListAdapter.ViewHolder) view.getTag();
                holder.cBox.toggle();
                // The tick is stored by row position, and delSelected reads it back by vEvents
                // index; the two agree because the adapter builds its rows in vEvents order.
                EventMgtDelListAdapter.isSelected.put(position, holder.cBox.isChecked());
            }
        });

		eventArea.addView(lvDel);
	}
		
	/**
	 * Nothing happens if this view is already shown; otherwise the header, the list and the
	 * recorder are set up for the new view.
	 */
	public void showAllEvents(View target) {
		if (curView != VIEW_ALL) {
			curView = VIEW_ALL;
			changeDispLang();
			createListView();
            reinitRecorder();
		}
	}
	
	public void showDayRecording(View target) {
		if (curView != VIEW_DAYREC) {
			curView = VIEW_DAYREC;
            changeDispLang();
			createListView();
            reinitRecorder();
		}
	}
	
	/**
	 * A new event defaults to today's date and the current time, and no eventid extra is sent.
	 */
	public void addItem(View target) {
		Intent intent = new Intent(this, EventView.class);
		intent.putExtra("eventdate", Util.getTodayYYYYMMDD());
		intent.putExtra("eventtime", Util.getCurTimeHHMM());
		startActivity(intent);
	}
	
	/**
	 * With an empty current list this returns before showing the delete buttons, so the screen
	 * stays in normal mode. lvDel serves both delete lists.
	 */
	public void delItem(View target) {
		if (curView == VIEW_ALL) {
            if(vEvents == null || vEvents.size() == 0)
                return;
            createDelListView();
		} else if (curView == VIEW_DAYREC) {
            if(vRecording == null || vRecording.size() == 0)
                return;
            createRecordingDelListView();
            reinitRecorder();
		}

		showDelButton();
        disableButtons();
	}
	
	/**
	 * Only meaningful after delItem, because it reads the isSelected map built by that view's
	 * delete adapter.
	 */
	public void delSelected(View target) {
		if (curView == VIEW_ALL) {
            boolean bNeedUpdateWidget = false;
			for(int i=0; i<vEvents.size(); i++) {
				if (EventMgtDelListAdapter.isSelected.get(i)) {
                    String sMarkCal = vEvents.get(i).markCal;
                    if(sMarkCal != null && sMarkCal.equals("Y"))
                        bNeedUpdateWidget = true;
					// Each ticked event is removed by eventID, and its voice file is named "r" +
					// eventVoice + ".pcm", so eventVoice "123" gives "r123.pcm".
					dataProv.removeEvent(vEvents.get(i).eventID);
                    deleteVoice("r" + vEvents.get(i).eventVoice + ".pcm");
				}
			}
            // The widget is refreshed once, after all deletions, and only if some deleted event
            // had markCal "Y".
            if(bNeedUpdateWidget) {
                WidgetUtil.updateWidget(this);
            }
		} else if (curView == VIEW_DAYREC) {
			// getRecordings' naming is reversed here: "12345678N" gives "recN12345678.pcm" and
			// "12345678O" gives "rec12345678.pcm".
			for(int i=0; i<vRecording.size(); i++) {
				if (EventMgtRecDelListAdapter.isSelected.get(i)) {
                    String rec = vRecording.get(i);
                    String filename;
                    if(rec.endsWith("N"))
                        filename = "recN" + rec.substring(0, 8) + ".pcm";
                    else
                        filename = "rec" + rec.substring(0, 8) + ".pcm";
                    deleteVoice(filename);
				}
			}
		}
		hideDelButton();
        enableButtons();
		// Rebuilding the list reloads the events and rescans the files, so deleted items
		// disappear.
		createListView();
	}

    /**
     * Null or empty names are skipped. Exceptions from deleteFile are only printed, so one failure
     * does not stop a delete loop. deleteFile's boolean result is not checked.
     */
    public void deleteVoice(String sFileName) {
        if(sFileName != null && sFileName.length() > 0) {
            try {
                deleteFile(sFileName);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * No data changes; rebuilding the normal list replaces the delete list in eventArea.
	 */
	public void cancelDel(View target) {
		hideDelButton();
        enableButtons();
		createListView();
	}
	
	/**
	 * Callbacks through IReportBack are ignored here.
	 */
	@Override
	public void reportBack(String tag, String message) {
	}

	public void getPref() {
		myPrefs = this.getSharedPreferences("myPrefs",
				android.content.Context.MODE_PRIVATE);
		myPrefsEditor = myPrefs.edit();
		// Falls back to Global.CHN when no language has been saved.
		Global.language = myPrefs.getInt("language", Global.CHN);
	}
	
	private void hideDelButton() {
		btnDelSelected.setVisibility(View.INVISIBLE);
		btnCancelDel.setVisibility(View.INVISIBLE);
	}
	
	private void showDelButton() {
		btnDelSelected.setVisibility(View.VISIBLE);
		btnCancelDel.setVisibility(View.VISIBLE);
	}

    /**
     * These only change the enabled state; visibility is left as it was.
     */
    private void enableButtons() {
        btnAddItem.setEnabled(true);
        btnDelItem.setEnabled(true);
        btnAllEvents.setEnabled(true);
        btnDayRecording.setEnabled(true);
    }

    private void disableButtons() {
        btnAddItem.setEnabled(false);
        btnDelItem.setEnabled(false);
        btnAllEvents.setEnabled(false);
        btnDayRecording.setEnabled(false);
    }

    /**
     * The files are rescanned on every call. Each row's title is the raw entry string, such as
     * "12345678N", and the adapter gets vRecording and the shared recorder.
     */
    private void setListViewRecording() {
        getRecordings();
        ArrayList<HashMap<String,String>> eventList;
        eventList = new ArrayList<HashMap<String,String>>();
        int numEvents = vRecording.size();
        for(int i=0; i<numEvents; i++) {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("title", vRecording.get(i));
            eventList.add(map);
        }
        recordingAdapter = new ClickableSimpleAdapter(this, eventList,
                R.layout.eventmgt_rec_item,
                new String[]{"title"}, new int[]{R.id.title}, vRecording, recorder);
        lvRecording.setAdapter(recordingAdapter);
    }

    // Collects "recN<yyyyMMdd>.pcm" (suffix N) and "rec<yyyyMMdd>.pcm" (suffix O) files as date + suffix
    private void getRecordings() {
        vRecording.clear();
        File dir = getFilesDir();

        String[] fileList = dir.list();

        // "recN" is tested before "rec" because every "recN" name also starts with "rec". The
        // length checks allow exactly 8 characters between prefix and ".pcm": 4+8+4=16 and
        // 3+8+4=15.
        for (int i = 0; i < fileList.length; i++) {
            String filename = fileList[i];
            if (!filename.endsWith(".pcm"))
                continue;
            String stem, suffix;
            if (filename.startsWith("recN")) {
                if (filename.length() != 16)
                    continue;
                else {
                    stem = filename.substring(4, 12);
                    suffix = "N";
                }
            } else if (filename.startsWith("rec")) {
                if (filename.length() != 15)
                    continue;
                else {
                    stem = filename.substring(3, 11);
                    suffix = "O";
                }
            } else {
                continue;
            }
            try {
                // The parse only filters out stems that are not all digits; its result is
                // discarded.
                Integer.parseInt(stem);
                vRecording.add(stem + suffix);
            } catch (Exception e) {
            }
        }

        // Entries all start with 8 digits, so the string sort orders them by date, with N before O
        // on the same date.
        Collections.sort(vRecording);
    }

    /**
     * This mirrors createDelListView, with EventMgtRecDelListAdapter resetting its own static
     * isSelected map to all false.
     */
    public void createRecordingDelListView() {
        if(vRecording == null || vRecording.size() == 0)
            return;
        eventArea.removeAllViews();
        EventMgtRecDelListAdapter adapter = new EventMgtRecDelListAdapter(this, vRecording);
        lvDel.setAdapter(adapter);
        lvDel.setItemsCanFocus(false);
        lvDel.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        lvDel.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventMgtRecDelListAdapter.ViewHolder holder = (EventMgtRecDelListAdapter.ViewHolder) view.getTag();
                holder.cBox.toggle();
                EventMgtRecDelListAdapter.isSelected.put(position, holder.cBox.isChecked());
            }
        });

        eventArea.addView(lvDel);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "Pausing...");
        // The recorder is destroyed as soon as the activity leaves the foreground; onStop and
        // onDestroy repeat this only if it was recreated in the meantime.
        if(recorder != null) {
            recorder.destroy();
            recorder = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "Stopping...");
        if(recorder != null) {
            recorder.destroy();
            recorder = null;
        }
        releaseMemory();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "Destroying...");
        if(recorder != null) {
            recorder.destroy();
            recorder = null;
        }
        releaseMemory();
        super.onDestroy();
    }

    private void releaseMemory() {
        // This only asks the JVM to collect garbage; when or whether it runs is not guaranteed.
        System.gc();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		myMenu = MenuHandler.createMenu(menu, this);
        // Records the language the menu was built in, so onMenuOpened can tell when it has
        // changed.
        menu_lang = Global.language;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuHandler.processXmlMenu(item.getItemId(), this);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// A null myMenu means onCreateOptionsMenu has not run yet, so the default handling is
		// used.
		if (myMenu == null)
			return super.onMenuOpened(featureId, menu);
		// If the language changed after the menu was built, the menu is cleared and rebuilt in the
		// new language before it is shown.
		if (Global.language != menu_lang) {
            if(menu != null)
    			menu.clear();
			myMenu = MenuHandler.createMenu(menu, this);
            menu_lang = Global.language;
		}
		MenuHacker.setMenuTextColor();
		return super.onMenuOpened(featureId, menu);
	}

    /**
     * Runs on the main thread, since it is created in onCreate, so it may touch the list adapters
     * directly.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "rec msg " + msg.what);
            switch (msg.what) {
                // For REC_PLAY_END, the state goes back to idle and playback stops in whichever
                // adapter belongs to the current view.
                case Global.REC_PLAY_END:
                    recState = STATE_IDLE;
                    if(curView == VIEW_ALL)
                        clickableEventListAdapter.stopPlay();
                    else
                        recordingAdapter.stopPlay();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
