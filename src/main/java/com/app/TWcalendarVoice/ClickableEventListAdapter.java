/*
 * Shows each EventItem from the supplied Vector as a row with a date and time title, the event
 * text, and play and share icons that work only when the event has a voice name. Each view is
 * tagged with its row position so the three shared click listeners can find the event. Playback
 * state is kept in curPlaying and curPlayingImg, while delayPlaying and delayPlayingImg hold a
 * start that is waiting on delayHandler; stopPlay resets this state. Sharing turns the stored raw
 * audio into a WAV file on external storage through saveWavFile and changeSound, then opens a send
 * chooser.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ClickableEventListAdapter extends SimpleAdapter {
	private static final String TAG = "ClickableEventListAdapter";

	/**
	 * Marks "no row"; list positions are never negative, so it cannot clash with a real row.
	 */
	public static final int NOTPLAYING=-99;
	private LayoutInflater mInflater;
	private Context mContext;
	private Vector<EventItem> vEvents;
	/**
	 * Position of the row whose voice is playing, or NOTPLAYING; curPlayingImg is the icon that
	 * currently shows the playing image for that row.
	 */
	public int curPlaying=NOTPLAYING;
	/**
	 * Position whose playback is waiting out the delay after an earlier playback was stopped, or
	 * NOTPLAYING.
	 */
	public int delayPlaying=NOTPLAYING;
	public ImageView curPlayingImg=null;
	public ImageView delayPlayingImg=null;
	private Handler delayHandler=new Handler();
	private Recorder recorder;
	private String shareFileName;
	
	public Intent intentEvent;

	public ClickableEventListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to,Vector<EventItem> vEvents,Recorder recorder) {

		super(context, data, resource, from, to);

		mContext = context;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.vEvents=vEvents; 
		this.recorder=recorder;
		// One intent is reused for every row; launchEventIntent overwrites its eventid extra
		// before each launch.
		intentEvent = new Intent(context, EventView.class);

	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder {

		private View mRow;
		private TextView title = null;
		private TextView detail = null;
		private ImageView imgPlay = null;
		private ImageView imgShare = null;

		public ViewHolder(View row) {
			mRow = row;
		}
		public TextView getTitle() {
			if (title == null) {
				title = (TextView) mRow.findViewById(R.id.title);
			}
			return title;
		}
		public TextView getDetail() {
			if (detail == null) {
				detail = (TextView) mRow.findViewById(R.id.detail);
			}
			return detail;
		}
		public ImageView getImagePlay() {
			if (imgPlay == null) {
				imgPlay = (ImageView) mRow.findViewById(R.id.imgPlay);
			}
			return imgPlay;
		}
		public ImageView getImageShare() {
			if (imgShare == null) {
				imgShare = (ImageView) mRow.findViewById(R.id.imgShare);
			}
			return imgShare;
		}
	}

	/**
	 * Rows are read from vEvents by position, not from the data list given to the superclass, so
	 * the two must keep the same length and order.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// reuse the row if not null
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.eventmgt_list_playable_item,
					null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

	    EventItem item = vEvents.get(position);
	    
	    String sDate=Util.convYYYYMMDDtoddMMMyyyy(item.eventDate);
	    String sTime=Util.formatTime(item.eventTime);
	    String sTitle=sDate+"   "+sTime;
		//set title
		final TextView title = holder.getTitle();
		title.setText(sTitle);
		// The click listeners read the position back from these tags, so a recycled row gets its
		// new position on each bind.
		title.setTag(new Integer(position));
		
		//set detail
		final TextView detail = holder.getDetail();
		detail.setText(item.eventContent);
		detail.setTag(new Integer(position));
		
		//set listener for title,detail
		title.setOnClickListener(mOnTitleDetailClickListener);
		detail.setOnClickListener(mOnTitleDetailClickListener);
		
		//set listener and tag for image
		final ImageView imgPlay = holder.getImagePlay();
		imgPlay.setTag(new Integer(position));
		final ImageView imgShare = holder.getImageShare();
		imgShare.setTag(new Integer(position));
		// A recycled row is the stored playing view only while it holds the playing event.
		if(position==curPlaying)
			curPlayingImg=imgPlay;
		else if(imgPlay==curPlayingImg)
			curPlayingImg=null;
		
		//check image enable
		if(item.eventVoice!=null && item.eventVoice.length()!=0){
			Log.v(TAG,"has voice "+item.eventContent);
			//image playable
			imgPlay.setImageResource(position==curPlaying?R.drawable.blackmew:R.drawable.a2talk48);
			imgShare.setImageResource(R.drawable.share);
			imgPlay.setClickable(true);
			imgShare.setClickable(true);
			
			imgPlay.setOnClickListener(mOnImgPlayClickListener);
			imgShare.setOnClickListener(mOnImgShareClickListener);
		}
		else{
			Log.v(TAG,"no voice "+item.eventContent);
			//remove or gray out the image
			imgPlay.setImageResource(android.R.color.transparent);
			imgShare.setImageResource(android.R.color.transparent);
			imgPlay.setClickable(false);
			imgShare.setClickable(false);
		}

		return convertView;
	}
	
	private OnClickListener mOnImgPlayClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			int position=(Integer)v.getTag();
			Log.v(TAG,"play click "+position);
			
			// delay stays 0 only when nothing is playing or waiting; otherwise the new start is
			// held back 1000 ms after the stop.
			int delay=0;
			// Tapping the row that is already playing stops it and starts nothing.
			if(curPlaying==position){ //same playing -> now stop
				if(curPlaying!=NOTPLAYING){
					recorder.stopPlay();
					stopPlay();
				}
				return;
			}
			
			//change playing to the new event
			if(curPlaying!=NOTPLAYING){
				recorder.stopPlay();
				stopPlay();
				delay=1000;
			}
			// A start still waiting out its delay is cancelled, and this tap waits in its place.
			if(delayPlaying!=NOTPLAYING){
				// Passing null removes every pending post on this handler, which here is at most
				// the one waiting start.
				delayHandler.removeCallbacksAndMessages(null);
				delay=1000;
			}

			//check if valid voice file
		    EventItem item = vEvents.get(position);
			if(item.eventVoice==null||item.eventVoice.length()==0)
				return;
			// The recorder gets the new voice name at once, so a delayed start plays whichever
			// event was set last.
			recorder.setEvent(item.eventVoice);
			if(delay==0){
				recorder.startPlay();
				curPlaying=position;
				curPlayingImg=(ImageView)v;
				curPlayingImg.setImageResource(R.drawable.blackmew);
			}
			else{
				delayPlaying=position;
				delayPlayingImg=(ImageView)v;
				// The Handler binds to the thread that built the adapter, so the delayed start
				// runs on that thread.
				delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
        				recorder.startPlay();
        				// Promotes the waiting row to playing and clears the wait marker.
        				curPlaying=delayPlaying;
        				delayPlaying=NOTPLAYING;
        				curPlayingImg=delayPlayingImg;
        				curPlayingImg.setImageResource(R.drawable.blackmew);
                    }
                }, delay);

			}
				
		}
	};
	
	/**
	 * If something is playing it is stopped first, and the WAV export then waits 1000 ms.
	 */
	private OnClickListener mOnImgShareClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position=(Integer)v.getTag();
			Log.v(TAG,"share click "+position);
			
			//change playing to the new event
			int delay=0;
			if(curPlaying!=NOTPLAYING){
				recorder.stopPlay();
				stopPlay();
				delay=1000;
			}
			
			//check if valid voice file
		    EventItem item = vEvents.get(position);
			if(item.eventVoice==null||item.eventVoice.length()==0)
				return;
			// Shared audio is read from the app-private file named r, then the voice name, then
			// .pcm.
			shareFileName="r"+item.eventVoice+".pcm";
			
			if(delay==0){
				shareWav(shareFileName);
			}
			else{
				Handler myHandler = new Handler();
				myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
        				shareWav(shareFileName);
                    }
                }, delay);
			}
		}
	};
	
	private OnClickListener mOnTitleDetailClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			int position=(Integer)v.getTag();
			Log.v(TAG,"title detail click "+position);
			launchEventIntent(position);
		}
	};

	/**
	 * Any playback is stopped before EventView opens for the tapped event's id.
	 */
	private void launchEventIntent(int position){
		if(curPlaying!=NOTPLAYING){
			recorder.stopPlay();
			stopPlay();
		}
		
		//load the originla and stop playing if need to
		EventItem ev = vEvents.get(position);
		intentEvent.putExtra("eventid", ev.eventID);
		mContext.startActivity(intentEvent);
	}

	/**
	 * Resets only the adapter's markers and icon; each caller in this class stops the recorder
	 * itself just before calling this.
	 */
	public void stopPlay(){
		if(curPlayingImg!=null){
			curPlayingImg.setImageResource(R.drawable.a2talk48);
			curPlayingImg=null;
		}
		curPlaying=NOTPLAYING;
	}
	
	/**
	 * Reads the raw audio file from app-private storage, writes a 44-byte WAV header for 8000 Hz,
	 * 16-bit mono audio, then the samples, to calendar/voice.wav on external storage. Returns true
	 * only if every step finished without throwing.
	 */
	public boolean saveWavFile(String filename){
		int sampleRate=8000;
		short bitsPerSample=16;
		short nChannels=1;
		boolean bOK=false;
		InputStream in = null;
		DataOutputStream out = null;
		// 800000 bytes at 16000 bytes per second (8000 samples × 2 bytes) hold 50 s, and a single
		// read fills at most this much.
		byte audioBuffer[] = new byte[800000]; //50 secs
		
		try {
			in = new BufferedInputStream(mContext.openFileInput(filename));

			//read and output sample rate
			int audioBufferLen;
			// With Global.bFunnyVoice set, files whose names start with rN or recN are shortened
			// by changeSound before they are written.
			if(Global.bFunnyVoice&&(filename.startsWith("rN")||filename.startsWith("recN"))){
				byte audioBufferTemp[] = new byte[800000]; //50 secs
				audioBufferLen=in.read(audioBufferTemp);
				audioBufferLen=changeSound(audioBufferLen,audioBufferTemp,audioBuffer);
			}
			else{
				audioBufferLen=in.read(audioBuffer);
			}

				//output wav file
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			strDir = strDir + "/calendar";
			File dir = new File(strDir);
			if (!dir.exists())
				dir.mkdirs();
			String sWavFileName=strDir+"/voice.wav";
			FileOutputStream fos = new FileOutputStream(sWavFileName);
			out = new DataOutputStream(fos);
			out.writeBytes("RIFF");
			// DataOutputStream writes big-endian while WAV fields are little-endian, so each int
			// and short is byte-reversed first; 1000 data bytes give a RIFF size of 1036.
			int temp = Integer.reverseBytes(36 + audioBufferLen); // Total chunk size = 36 + data size
			out.writeInt(temp);
			out.writeBytes("WAVE");// Format string
			out.writeBytes("fmt ");// Format chunk marker includes trailing space
			temp = Integer.reverseBytes(16);// Format chunk size (minus 8 bytes) = 16
			out.writeInt(temp);
			short temp2 = Short.reverseBytes((short)1); // Audio format ( 1 = PCM )
			out.writeShort(temp2); 
			temp2 = Short.reverseBytes(nChannels); // Number of channels ( 1 = MONO ) 
			out.writeShort(temp2);
			temp = Integer.reverseBytes(sampleRate); // Sample rate
			out.writeInt(temp); 
			temp = Integer.reverseBytes(16000); // Byte rate = Sample Rate * Bits Per Sample * Num Channels / 8
			out.writeInt(temp);
			temp2 = Short.reverseBytes((short)2); // Block align = NumberOfChannels * 
			//BitsPerSample/8
			out.writeShort(temp2); 
			temp2 = Short.reverseBytes(bitsPerSample); //Bits persample
			out.writeShort(temp2); 
			out.writeBytes("data");// Data chunk marker
			temp = Integer.reverseBytes(audioBufferLen); //data chunk size ( Size of total audio data )
			out.writeInt(temp);
			// rest is data
			out.write(audioBuffer, 0, audioBufferLen);
			out.close();
			bOK=true;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
				}
		}
		
		return bOK;
	}

	/**
	 * Copies six bytes and drops the next two, so three of every four 16-bit samples remain and
	 * the audio plays faster at the same sample rate. b2len caps the output at three quarters of
	 * the input, rounded down to an even count: 1001 input bytes give (int)750.75 = 750. Returns
	 * the number of bytes written.
	 */
	private int changeSound(int inBufferLen, byte[] inBuffer, byte[] outBuffer) {

		int b1index = 0;
		int b2index = 0;
		int b1len,b2len;
		int skip=2;

		b1len = inBufferLen;
		b2len = (int)(b1len*0.75)/2*2;
		System.out.println("b1len="+b1len+",b2len="+b2len);

		boolean done = false;
		while (!done) {
			// copy six bytes
			for (int m = 0; m < 6; m++) {
				outBuffer[b2index++] = inBuffer[b1index++];
				// The limits are checked after each byte, so copying stops exactly at whichever
				// limit is reached first.
				if (b2index >= b2len)// output buffer full
				{
					done = true;
					break;
				} else if (b1index >= b1len)// input buffer full
				{
					done = true;
					break;
				}
			}

			// skip duplicate 2 bytes
			b1index += skip;

			if (b2index >= b2len) {
				done = true;
			}
			if (b1index >= b1len) {
				done = true;
			}
		}
		return b2index;
	}
	
	/**
	 * Sends whatever saveWavFile just wrote to the fixed voice.wav path, so each share overwrites
	 * the previous file; if writing fails, a toast is shown instead.
	 */
	public void shareWav(String filename){
		//output wav file
		if(!saveWavFile(filename)){
			showToastMsg("Function not supported!","不支援功能","不支援功能");
			return;
		}
		
		String sWavFileName=Environment.getExternalStorageDirectory().getAbsolutePath()+"/calendar/voice.wav";
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("audio/*");
		Log.v(TAG, "shareWav "+sWavFileName);
		sendIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://"+sWavFileName));
		Intent i=Intent.createChooser(sendIntent, "Send Voice");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * Passes the three language variants to Util.selLang and shows the string it returns as a
	 * short toast.
	 */
	public void showToastMsg(String strEng,String strChn,String strSch){
		String toastMsg=Util.selLang(strEng,strChn,strSch);
		Toast toast = Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
