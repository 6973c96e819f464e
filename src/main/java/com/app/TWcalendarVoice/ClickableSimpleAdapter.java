/*
 * Shows a list of voice recordings, one row per entry of vRecording, with the entry's first eight
 * characters shown as a date and two icons per row. Tapping the play icon starts or stops playback
 * through the shared Recorder and swaps that row's icon. The adapter tracks the playing row in
 * curPlaying and curPlayingImg, and a start that follows a stop is put off by one second on
 * delayHandler. Tapping the share icon stops any playback, turns the entry's PCM file into a WAV
 * file on external storage with saveWavFile, and offers it through a send chooser.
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

public class ClickableSimpleAdapter extends SimpleAdapter {

	private static final String TAG="ClickableSimpleAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	
	private Vector<String> vRecording;
	private Recorder recorder;
	/**
	 * Sentinel for curPlaying and delayPlaying; being negative, it never matches a row position.
	 */
	public static final int NOTPLAYING=-99;
	/**
	 * curPlaying is the row whose clip is playing; delayPlaying is the row still waiting out the
	 * one-second delay before its clip starts.
	 */
	public int curPlaying=NOTPLAYING,delayPlaying=NOTPLAYING;
	/**
	 * Icons of those rows, kept so their image can be reset to the idle icon later.
	 */
	public ImageView curPlayingImg=null,delayPlayingImg=null;
	/**
	 * Only this handler's queue is cleared when a pending start is cancelled, so the share delay,
	 * posted on its own Handler, is not affected.
	 */
	private Handler delayHandler=new Handler();
	/**
	 * The share runnable reads this field when it fires rather than capturing it, so a later share
	 * tap changes which file gets saved.
	 */
	private String shareFileName;

	public ClickableSimpleAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to, Vector<String> vRecording,Recorder recorder) {
		super(context, data, resource, from, to);
		mContext=context;
        mInflater =
            (LayoutInflater)context.getSystemService(
               Context.LAYOUT_INFLATER_SERVICE);
        this.vRecording=vRecording;
        this.recorder=recorder;
	}

    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.eventmgt_rec_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Entries are expected to start with eight digits; a shorter or non-numeric entry leaves
        // iDate at 0 and the row is still shown.
        Integer iDate=0;
        try{
        	iDate=Integer.parseInt(vRecording.get(position).substring(0,8));
        }catch(Exception ex){
        	//Don't show anything
        }
        String sDate=Util.convYYYYMMDDtoddMMMyyyy(iDate);
        holder.getTitle().setText(sDate);

        ImageView imgPlay=holder.getImagePlay();
        // The position is stored on each icon so the shared listeners can tell which entry was
        // tapped, even after rows are recycled.
        imgPlay.setTag(new Integer(position));
        // A recycled row shows the playing icon, and is the stored view, only while it holds the
        // playing clip.
        if(position==curPlaying){
        	curPlayingImg=imgPlay;
        	imgPlay.setImageResource(R.drawable.blackmew);
        }
        else if(imgPlay==curPlayingImg){
        	curPlayingImg=null;
        	imgPlay.setImageResource(R.drawable.a2talk48);
        }
        ImageView imgShare=holder.getImageShare();
        imgShare.setTag(new Integer(position));

        imgPlay.setOnClickListener(mOnImgPlayClickListener);
        imgShare.setOnClickListener(mOnImgShareClickListener);

        return convertView;
    }
    
    private View.OnClickListener mOnImgPlayClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			int iPosition=(Integer) v.getTag();
			Log.v(TAG,"play click "+iPosition);
			// Tapping the row that is already playing only stops it and starts nothing.
			if(curPlaying==iPosition){
				if(curPlaying!=ClickableSimpleAdapter.NOTPLAYING){
					recorder.stopPlay();
					stopPlay();
				}
			}
			else{
				int delay=0;
				// Switching from one clip to another stops the first one, then waits 1000 ms
				// before the new one starts.
				if(curPlaying!=ClickableSimpleAdapter.NOTPLAYING){
					recorder.stopPlay();
					stopPlay();
					delay=1000;
				}
				// A start still waiting out its delay is cancelled, and this tap waits in its place.
				if(delayPlaying!=ClickableSimpleAdapter.NOTPLAYING){
					delayHandler.removeCallbacksAndMessages(null);
					delay=1000;
				}
				String rec=vRecording.get(iPosition);
				String filename;
				// An entry ending in N maps to a recN file and any other entry to a rec file; for
				// example, 12345678N gives recN12345678.pcm.
				if(rec.endsWith("N")){
					filename="recN"+rec.substring(0, 8)+".pcm";
				}
				else{
					filename="rec"+rec.substring(0, 8)+".pcm";
				}
				// The file name is set on the recorder before both the immediate start and the
				// delayed start.
				recorder.setFileName(filename);
				// With nothing playing and nothing pending, playback starts at once and the tapped
				// icon shows the playing image.
				if(delay==0){
					recorder.startPlay();
					curPlaying=iPosition;
					curPlayingImg=(ImageView)v;
					curPlayingImg.setImageResource(R.drawable.blackmew);
				}
				else{
					delayPlaying=iPosition;
					delayPlayingImg=(ImageView)v;
					// delayPlaying and delayPlayingImg are read when this fires; a second tap
					// within the second cancels it and posts its own.
					delayHandler.postDelayed(new Runnable(){
						public void run(){
							recorder.startPlay();
							curPlaying=delayPlaying;
							delayPlaying=NOTPLAYING;
							curPlayingImg=delayPlayingImg;
							curPlayingImg.setImageResource(R.drawable.blackmew);
						}
					},delay);
				}
			}
		}
	};
	
	/**
	 * Resets only the adapter's icon and state; callers stop the recorder themselves before
	 * calling this.
	 */
	public void stopPlay(){
		if(curPlayingImg!=null){
			curPlayingImg.setImageResource(R.drawable.a2talk48);
			curPlayingImg=null;
		}
		curPlaying=NOTPLAYING;
	}
	
	private View.OnClickListener mOnImgShareClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			int iPosition=(Integer) v.getTag();
			Log.v(TAG,"share click "+iPosition);
			int delay=0;
			// Sharing while a clip plays stops it and puts off the save by 1000 ms, as the play
			// listener does.
			if(curPlaying!=ClickableSimpleAdapter.NOTPLAYING){
				recorder.stopPlay();
				stopPlay();
				delay=1000;
			}
			String rec=vRecording.get(iPosition);
			if(rec.endsWith("N")){
				shareFileName="recN"+rec.substring(0, 8)+".pcm";
			}
			else{
				shareFileName="rec"+rec.substring(0, 8)+".pcm";
			}
			if(delay==0){
				shareWav(shareFileName);
			}
			else{
				// A fresh Handler is used, so clearing delayHandler never cancels a pending share.
				new Handler().postDelayed(new Runnable(){
					public void run(){
						shareWav(shareFileName);
					}
				},delay);
			}
		}
	};
	
	/**
	 * Caches a row's child views, looking each one up on first use, so a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		private TextView title = null;
		private ImageView imgPlay = null;
		private ImageView imgShare = null;
		private View mRow;

		public ViewHolder(View row) {
			mRow = row;
		}

		public TextView getTitle() {
			if (null == title) {
				title = (TextView) mRow.findViewById(R.id.title);
			}
			return title;
		}

		public ImageView getImagePlay() {
			if (null == imgPlay) {
				imgPlay = (ImageView) mRow.findViewById(R.id.imgPlay);
			}
			return imgPlay;
		}
		
		public ImageView getImageShare() {
			if (null == imgShare) {
				imgShare = (ImageView) mRow.findViewById(R.id.imgShare);
			}
			return imgShare;
		}
		
	}
	
	
	//-------------------Wav file save and share-----------------
	public boolean saveWavFile(String filename) {
		// Reads a raw PCM file from app-private storage, can alter it with changeSound, and writes
		// it with a 44-byte header labelled 16-bit mono 8000 Hz to calendar/voice.wav on external
		// storage. Each call overwrites the previous file, and any exception makes it return
		// false.
		int sampleRate = 8000;
		short bitsPerSample = 16;
		short nChannels = 1;
		// One read fills at most 800000 bytes; at 16000 bytes per second that is 50 seconds of
		// audio, and anything longer is cut.
		byte[] audioBuffer = new byte[800000];
		byte[] audioBufferTemp=null;
		int audioBufferTempLen=0;
		InputStream in = null;
		DataOutputStream out = null;
		boolean bOK=false;
		try {
			InputStream is = mContext.openFileInput(filename);
			in = new BufferedInputStream(is);

			int audioBufferLen=0;
			// The altered voice is used only when the global flag is set and the file name starts
			// with rN or recN.
			if (Global.bFunnyVoice && (filename.startsWith("rN") || filename.startsWith("recN"))) {
				audioBufferTemp=new byte[800000];
				audioBufferTempLen = in.read(audioBufferTemp);
				audioBufferLen=changeSound(audioBufferTempLen, audioBufferTemp, audioBuffer);
			}
			else{
				audioBufferLen=in.read(audioBuffer);
			}

			String strDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/calendar";
			File dir = new File(strDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String sWavFileName=strDir+"/voice.wav";

			FileOutputStream fos = new FileOutputStream(sWavFileName);
			out = new DataOutputStream(fos);

			// WAV header, little-endian fields
			out.writeBytes("RIFF");
			// DataOutputStream writes numbers big-endian, so each one is byte-reversed into the
			// order WAV needs. The RIFF size of 36 plus the data length counts WAVE (4), the fmt
			// chunk (8 + 16) and the data chunk header (8).
			out.writeInt(Integer.reverseBytes(36 + audioBufferLen));
			out.writeBytes("WAVE");
			out.writeBytes("fmt ");
			// sub chunk-header size
			out.writeInt(Integer.reverseBytes(16));
			// PCM
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes(nChannels));
			out.writeInt(Integer.reverseBytes(sampleRate));
			// Byte rate is 8000 * 1 * 16 / 8 = 16000 bytes per second; the frame size below is 1 *
			// 16 / 8 = 2 bytes.
			out.writeInt(Integer.reverseBytes(sampleRate * nChannels
					* bitsPerSample / 8));
			out.writeShort(Short
					.reverseBytes((short) (nChannels * bitsPerSample / 8)));// frame
																			// size
			out.writeShort(Short.reverseBytes(bitsPerSample));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(audioBufferLen));
			out.write(audioBuffer, 0, audioBufferLen);
			out.close();
			bOK=true;
		} catch (Exception e) {
			bOK=false;
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
				}
			}
		}
		return(bOK);
	}

	// copies 6 bytes and skips 2, so the output is about three quarters of the input
	private int changeSound(int inBufferLen,byte[] inBuffer,byte[] outBuffer){
		boolean done=false;
		// b2len is three quarters of the input, rounded down to an even count so 16-bit samples
		// stay whole. For 1000 input bytes b2len is 750, and 125 cycles of 6 copied bytes fill it
		// just as the input runs out. The return value is the number of bytes written to
		// outBuffer.
		int b1len=inBufferLen,b2len=(int)(b1len*0.75)/2*2,b2index=0,b1index=0,skip=2;
    	System.out.println("b1len="+b1len+",b2len="+b2len);
    	while(!done){
			for(int m=0;m<6;m++){
    			outBuffer[b2index++]=inBuffer[b1index++];
    			// Both limits are checked after every byte, so neither buffer is overrun partway
    			// through a cycle.
    			if(b2index>=b2len||b1index>=b1len){// b2full or b1end
        			done=true;
        			break;
    			}
    		}
    		b1index+=skip;
    		if(b2index>=b2len||b1index>=b1len){// b2full or b1end
    			done=true;
    		}
    	}

		return(b2index);
    }

	public void shareWav(String filename){
		if(!saveWavFile(filename)){
			// Any failure to read, convert or write the file ends here with a short toast.
			showToastMsg("Function not supported!","不支援功能","不支援功能");
		}
		else{
			String sWavFileName=Environment.getExternalStorageDirectory().getAbsolutePath()+"/calendar/voice.wav";
	        Intent sendIntent = new Intent(Intent.ACTION_SEND);
	        sendIntent.setType("audio/*");
	        Log.v(TAG,"shareWav "+sWavFileName);
	        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+sWavFileName));
	        Intent i=Intent.createChooser(sendIntent, "Send Voice");
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(i);
		}
	}
	
	//-------------------Message----------------
	public void showToastMsg(String strEng,String strChn, String strSch){
		// Util.selLang picks one of the three strings, which is then shown as a short toast on
		// mContext.
		String toastMsg=Util.selLang(strEng, strChn, strSch);
		Toast toast=Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
