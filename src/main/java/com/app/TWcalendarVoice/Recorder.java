/*
 * Records microphone audio as raw 8000 Hz mono 16-bit PCM into a fixed in-memory buffer and plays
 * such buffers back, either from app-private files or from raw resources. All state is static, so
 * every instance shares one AudioRecord, one AudioTrack, the byte buffers and the current file
 * name. Recording and playback each run on a new thread driven by volatile flags: startRecord
 * fills audioBuffer until stopRecord clears the flag, joins the thread and writes the bytes to the
 * file named by setDate, setEvent or setFileName. Playback first loads bytes into
 * audioTrackBuffer, optionally sped up by changeSound, then streams them and reports the end to
 * the handler given to setHandler.
 */
package com.app.TWcalendarVoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Recorder  {
	
	static private final String TAG="Recorder";
	//variables for recording audio
	private static AudioRecord mAudioRecord;
	/**
	 * Platform minimum AudioRecord buffer size, also the chunk length of each read in getSamples.
	 */
	private static int mAudioBufferSize;
	/**
	 * Bytes captured by the latest recording; saveFile and writeExternal write exactly this many
	 * from audioBuffer.
	 */
	private static int mAudioRecorded = 0;
	/**
	 * Byte count of the last file read into audioBufferModified, the input length for changeSound.
	 */
	private static int mAudioModifiedRead = 0;
	/**
	 * Size of each of the three byte buffers; at 16000 bytes per second it holds 50 seconds of
	 * audio.
	 */
	private final static int MAX_BUFFER_SIZE = 800000;
	/**
	 * Set by startRecord and cleared by stopRecord, destroy or the capture thread itself; volatile
	 * so the loop in getSamples sees a change made on another thread.
	 */
	private static volatile boolean inRecordMode = false;

	//variables for playing audio
	private static AudioTrack mAudioTrack;
	/**
	 * Platform minimum AudioTrack buffer size, also the largest chunk play writes at once.
	 */
	private static int mAudioTrackBufferSize;
	/**
	 * Valid bytes in audioTrackBuffer, set by each load (readFile, changeSound, readRawFile) and
	 * bounding how far play writes.
	 */
	private static int mAudioPlayed = 0;

	private static volatile boolean inPlayMode = false;
	// the latest recording and playback threads, waited for before the file is saved or the
	// devices are released
	private static Thread recordThread = null, playThread = null;
	/**
	 * Recording target, allocated in initAudioRecord when null and dropped in destroy.
	 */
	static byte[] audioBuffer  = null;
	/**
	 * Playback source, filled straight from a file or resource, or by changeSound.
	 */
	static byte[] audioTrackBuffer = null;
	/**
	 * Unmodified file bytes read before the speed change; allocated only while the funny voice
	 * preference is on.
	 */
	static byte[] audioBufferModified = null;
	/**
	 * Group length in bytes for changeSound, with skip the bytes dropped from each group; the
	 * default pair matches setSpeedFast.
	 */
	static int interval = 8;
	static int skip = 2;


	//file names of the current recording
	private static String sFileName = null;
	private static String sEventFileName = null;
	
	/**
	 * Shared by all instances for private files, resources and preferences; set only by the
	 * constructor, so file and preference methods need a Recorder built first.
	 */
	private static Context context;
	
	/**
	 * Receives the end and buffer-full codes; sendMsg drops them while this is null.
	 */
	private static Handler handler = null;
	
	/**
	 * Stores the context before initAudio, because getPref inside it reads preferences through
	 * that context.
	 */
	public Recorder(Context context) {
		super();
		Recorder.context = context;
		initAudio();

	}

	public void setHandler(Handler handler) {
		Recorder.handler = handler;
	}

	/**
	 * Loads preferences, creates each device only if it is missing, or else stops it and ignores
	 * any error. Then both byte counts and both flags are reset, so a following stopRecord without
	 * a new recording writes an empty file.
	 */
	public void initAudio() {
		getPref();
		if ( mAudioRecord == null)
			initAudioRecord();
		else
			try {
				mAudioRecord.stop();
			}
			catch (Exception  e) {
				
			}
		 
		if (mAudioTrack == null)
			initAudioTrack();
		else
			try {
				mAudioTrack.stop();
			}
			catch (Exception  e) {
				
			}
		mAudioRecorded = 0;
		mAudioPlayed = 0;
		inRecordMode = false;
		inPlayMode = false;
		// Allocated here, not at construction, because the preference is reread on each call and
		// may have just turned on.
		if (Global.bFunnyVoice && audioBufferModified == null) {
			audioBufferModified = new byte[MAX_BUFFER_SIZE];
		}
	}
	public void setDate(int date) {
		// For example date 7 gives rec7.pcm; the devices and counts are reset as well.
		sFileName = "rec" + date + ".pcm";
		initAudio();
	}
	public void setNewDateFileName(int date) {
		// The recN prefix is one of the two that readFile lets through to the speed change; unlike
		// setDate this does not reset the devices.
		sFileName = "recN" + date + ".pcm";
	}

	public void setFileName(String fileName) {
		sFileName = fileName;
	}
	public void setEvent(String eventName)      {
		// For example event abc gives rabc.pcm, while the bare name is kept for getEventFileName.
		sFileName = "r" + eventName + ".pcm";
		sEventFileName = eventName;
	}
	public String getEventFileName() {
		return sEventFileName;
	}
	/**
	 * Probes the current file by opening and closing it; a missing file gives false, and any other
	 * failure also leaves false.
	 */
	public boolean recordingExist() {
	    FileInputStream in = null;
	    boolean ret = false;
	    try {
			in = context.openFileInput(sFileName);
			in.close();
			ret = true;
		} catch (FileNotFoundException e) {
			ret = false;
		}
		catch (Exception e) {
			
		}
		return ret;
	}
	public void startRecord() {
		
		// The flag is set before the thread starts so the loop in getSamples runs at least once.
		inRecordMode = true;
		mAudioRecorded = 0;
		Thread t = new Thread(new Runnable() {
            
            public void run() {
                getSamples();
            }
        });
		t.start();
		recordThread = t;
	}
	public void stopRecord() {
		// Clearing the flag ends the capture loop after its current read; the join waits for that
		// so saveFile sees the final byte count. An interrupt skips the wait and saves what has
		// been counted so far.
		inRecordMode = false;
		try {
			if (recordThread != null) recordThread.join();
		} catch (InterruptedException e) {
		}
		saveFile();
	}
	public void startPlay() {
		
		// Loads on the caller's thread, so the byte count is ready before the play thread starts.
		readFile();
		inPlayMode = true;
		Thread t = new Thread(new Runnable() {
            
            public void run() {
                play();
                // REC_PLAY_END marks the end of a user recording; intro sends REC_INTRO_END, bye
                // REC_BYE_END, garbage none.
                sendMsg(Global.REC_PLAY_END);
            }
        });
		t.start();
		playThread = t;
		
	}
	public void stopPlay() {
		// Only clears the flag; play notices at its next loop check and stops the track itself.
		inPlayMode = false;
	}

	public void setSpeedVeryFast(View v) {
			// Keeps two of every four bytes (one sample of two), so the output is half the input.
			interval = 4;
			skip = 2;
	}
	public void setSpeedFast(View v) {
		// Keeps six of every eight bytes (three samples of four), so the output is three quarters
		// of the input.
		interval = 8;
		skip = 2;
	}

	public void setSpeedNormal(View v) {
		// With skip 0 every byte is copied and the output length equals the input rounded down to
		// even.
		interval = 8;
		skip = 0;
	}

	/**
	 * Sets up the microphone with the platform minimum buffer; on an exception or a state other
	 * than initialized the record is released and left null, which getSamples treats as nothing to
	 * record.
	 */
	private void initAudioRecord() {
        int sampleRate=8000;
        int channelConfig=AudioFormat.CHANNEL_IN_MONO;
        int audioFormat=AudioFormat.ENCODING_PCM_16BIT;
		try {
			mAudioBufferSize = AudioRecord.getMinBufferSize( sampleRate, channelConfig, audioFormat);
			Log.v(TAG, "Setup of AudioRecord okay. Buffer size = " + mAudioBufferSize);
			if (audioBuffer == null) {
				audioBuffer = new byte[MAX_BUFFER_SIZE];
			}
			mAudioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC,
					sampleRate,
					channelConfig,
					audioFormat,
					mAudioBufferSize);
		}
		catch (Exception e) {
			if ( mAudioRecord!=null) {
				mAudioRecord.release();
			}
			mAudioRecord = null;
			return;
		}
		int audioRecordState = mAudioRecord.getState();

		if( audioRecordState != AudioRecord.STATE_INITIALIZED) {
			Log.e(TAG, "AudioRecord is not properly initialized");
			mAudioRecord.release();
			mAudioRecord= null;
		}
		else
			Log.v(TAG, "AudioRecord is initialized");
	}


	/**
	 * Runs on the capture thread: starts the device, reads chunks into audioBuffer at a growing
	 * offset, and stops the device when the loop ends. If starting fails the record is released
	 * and nulled, so later recordings capture nothing until initAudio builds a new one.
	 */
	private void getSamples() {


		int recordingState=0;
		int offset=0;
		if ( mAudioRecord!= null ) {
			try {
				mAudioRecord.startRecording();
				recordingState = mAudioRecord.getRecordingState();
				if( recordingState != AudioRecord.RECORDSTATE_RECORDING) {
					Log.e(TAG, "AudioRecord is not recording");
					mAudioRecord.release();
					mAudioRecord=null;
					return;
				}
				else
					Log.v(TAG, "AudioRecord has started recording...");
			}
			catch (Exception e) {
				try {
					mAudioRecord.stop();
				}
				catch (Exception ex) {
				}
				mAudioRecord.release();
				mAudioRecord = null;
				return;
			}

			int n=0;
			while(inRecordMode) {
				if ( mAudioRecord== null)
					break;
				
				n=mAudioRecord.read(audioBuffer,offset, mAudioBufferSize);
				
				// The write offset and the saved count grow together, so both equal the bytes
				// captured in this recording.
				offset+=n;
				mAudioRecorded+=n;
				
				// At 8000 Hz mono 16-bit a second takes 16000 bytes, so this stops near 49 s and
				// leaves 10000 bytes of the 800000-byte buffer before its end. REC_REC_FULL tells
				// the handler the limit was hit.
				if (offset > 790000) {
					sendMsg(Global.REC_REC_FULL);
					break;
				}
			}
			// Also covers the buffer-full exit, so the mode reads as off after either way out.
			inRecordMode = false;
			if ( mAudioRecord!=null) {
				try {
					mAudioRecord.stop();
					Log.v(TAG, "AudioRecord has stopped recording");
				}
				catch (Exception ex) {
				}
			}
		}
	}
	// copies interval-skip samples out of every interval into the play buffer
	private void changeSound() {
		// Works on bytes of 16-bit samples, so interval and skip stay even to keep every copy and
		// skip on sample boundaries. Output is capped at the kept share (interval - skip of every
		// interval) of the input rounded down to an even byte count: with interval 8 and skip 2,
		// 1002 read bytes give b2len 750, and both limits are reached together.
		int i=0,j=0,b1len=mAudioModifiedRead,b2len,m;
		// Bytes kept from each group of interval bytes.
		int osrate = interval - skip;
		b2len = b1len * osrate / interval;
		// Rounds down to an even count, e.g. 10 read bytes give 10*6/8 = 7, then 6, and the loop
		// copies bytes 0 to 5 of the first group only.
		b2len = (b2len /2) * 2;
		System.out.println("b1len=" + b1len + ",b2len=" + b2len);

		// An empty or end-of-stream read (0 or -1) gives b2len of at most 0, so nothing is copied
		// and play writes nothing.
		boolean done = b2len <= 0;
		while (!done) {
			m=0;
			while (m < osrate)  {
				audioTrackBuffer[i++] = audioBufferModified[j++];
				if ( i>= b2len || j>= b1len) {
					done = true;
					break;
				}				
				m++;
			}
			// Jumps over the dropped bytes of the group before the next copy.
			j+=skip;

			if ( i>= b2len || j>= b1len) {
				done = true;
				break;
			}				
			
		}
		mAudioPlayed = i;
	}
	/**
	 * Static, yet it relies on the context stored by the constructor; any failure is only printed.
	 */
	public static void delFile() {
		try {
			context.deleteFile(sFileName);
		} catch (Exception e) {
		    e.printStackTrace();            
		}
	}
	/**
	 * Replaces the private file with the first mAudioRecorded bytes of audioBuffer; errors are
	 * printed, not thrown.
	 */
	private void saveFile() {

		FileOutputStream fos=null;
		BufferedOutputStream out = null;
		try {
			fos = context.openFileOutput(sFileName, Context.MODE_PRIVATE);

			try {
				out = new BufferedOutputStream(fos);
				out.write(audioBuffer,0,mAudioRecorded);
				Log.v(TAG, "written original " + mAudioRecorded);
			} catch (Exception e) {
			    e.printStackTrace();            
			} finally {
				if (out != null) out.close();
			}
		} catch (Exception e) {
		    e.printStackTrace();            
		}


	}

	/**
	 * Fills a buffer with one read call; the speed change applies only with the funny voice
	 * preference and a name starting rN or recN, other files play as stored.
	 */
	private void readFile() {
		FileInputStream fis= null;
		BufferedInputStream in = null;
		try {
			Log.v(TAG, "open file");
			fis = context.openFileInput(sFileName);
			try {
				in = new BufferedInputStream(fis);
				if ( Global.bFunnyVoice && (sFileName.startsWith("rN") || sFileName.startsWith("recN"))) {
					mAudioModifiedRead = in.read(audioBufferModified);
					changeSound();
				}
				else {
					mAudioPlayed = in.read(audioTrackBuffer);
				}
				Log.v(TAG, "read " + mAudioPlayed);
			} catch (Exception e) {
			    e.printStackTrace();            
			} finally {
				if (in != null) in.close();
			}
		} catch (Exception e) {
		    e.printStackTrace();            
		}
	}
	
	/**
	 * Mirrors initAudioRecord for a streaming track on the music stream; a failure leaves it null,
	 * so play does nothing.
	 */
	private void initAudioTrack() {
        int sampleRate=8000;
        int channelConfig=AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat=AudioFormat.ENCODING_PCM_16BIT;
        
		try {
			mAudioTrackBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			Log.v(TAG, "Setup of AudioTrack okay. Buffer size = " + mAudioTrackBufferSize);
			if (audioTrackBuffer == null) {
				audioTrackBuffer = new byte[MAX_BUFFER_SIZE];
			}
			mAudioTrack = new AudioTrack( AudioManager.STREAM_MUSIC,
					sampleRate,
					channelConfig,
					audioFormat,
					mAudioTrackBufferSize, AudioTrack.MODE_STREAM);

		}
		catch (Exception e) {

			if ( mAudioTrack!=null) {
				mAudioTrack.release();
			}
			mAudioTrack = null;
			return;

		}
		int audioTrackState = mAudioTrack.getState();

		if( audioTrackState != AudioTrack.STATE_INITIALIZED) {
			Log.e(TAG, "AudioTrack is not properly initialized");
			mAudioTrack.release();
			mAudioTrack= null;
		}
		else
			Log.v(TAG, "AudioTrack is initialized");
	}
	/**
	 * Runs on a play thread: starts the track, writes up to mAudioPlayed bytes, then stops the
	 * track and clears the flag. Callers send their end message after it returns, even when the
	 * track was missing or failed to start.
	 */
	private void play() {
		int playingState=0;
		int offset=0,n=0;
		if( mAudioTrack != null ) {
			try {
				mAudioTrack.play();
			}
			catch (Exception e) {
				mAudioTrack.release();
				mAudioTrack=null;
				return;
			}

			playingState = mAudioTrack.getPlayState();
			if( playingState != AudioTrack.PLAYSTATE_PLAYING) {
				Log.e(TAG, "AudioTrack is not playing");
				mAudioTrack.release();
				mAudioTrack=null;
				return;
			}
			else
				Log.v(TAG, "AudioTrack has started playing...");

			while(inPlayMode) {
				if ( mAudioTrack == null || offset >= mAudioPlayed)
					break;
				// Writes chunks of the track buffer size, the last one only up to the byte count
				// from the last read, and stops there or when stopPlay clears the flag.
				n=mAudioTrack.write(audioTrackBuffer, offset, Math.min(mAudioTrackBufferSize, mAudioPlayed - offset)) ;
				offset+=n;
				if (offset>= mAudioPlayed ) break;


			}
			if ( mAudioTrack != null) {
				try {
					mAudioTrack.stop();
				}
				catch (Exception ex) {
				}
			}
			inPlayMode =false;
			Log.v(TAG, "AudioTrack has stopped playing");
		}
	}
	/**
	 * Called from worker threads; the handler delivers the code on its own thread.
	 */
	public void sendMsg(int i) {
		Message m = new Message();
		m.what = i;
		if (handler != null)
			handler.sendMessage(m);
	}
	public void playIntro() {
		// Picks the resource by language: ENG, CHN, or any other value; loading happens on the
		// caller's thread before the play thread starts.
		if (Global.language == Global.ENG)
			readRawFile(R.raw.intro_eng);
		else if (Global.language == Global.CHN)
			readRawFile(R.raw.intro);
		else   
			readRawFile(R.raw.intro_sch);
		inPlayMode = true;
		Thread t = new Thread(new Runnable() {
            
            public void run() {
                play();
                sendMsg(Global.REC_INTRO_END);
            }
        });
	t.start();
	playThread = t;
	}
	public void playBye() {
		readRawFile(R.raw.bye);
		inPlayMode = true;
		Thread t = new Thread(new Runnable() {
            
            public void run() {
                play();
                sendMsg(Global.REC_BYE_END);
            }
        });
	t.start();
	playThread = t;
	}
	/**
	 * Like playIntro but sends no message when playback ends.
	 */
	public void playGarbage() {
		if (Global.language == Global.ENG)
			readRawFile(R.raw.garbage_eng);
		else if (Global.language == Global.CHN)
			readRawFile(R.raw.garbage);
		else   
			readRawFile(R.raw.garbage_sch);
		inPlayMode = true;
		Thread t = new Thread(new Runnable() {
            
            public void run() {
                play();
            }
        });
	t.start();	
	playThread = t;
	}
	/**
	 * Loads a raw resource with one read call; resources never go through the speed change.
	 */
	private void readRawFile(int resID) {
		BufferedInputStream in=null;

		try {
			InputStream is = context.getResources().openRawResource(resID);
			try {
				in = new BufferedInputStream(is);
				mAudioPlayed = in.read(audioTrackBuffer);
				Log.v(TAG, "read " + mAudioPlayed);
			} catch (Exception e) {
			    e.printStackTrace();            
			} finally {
				if (in != null) in.close();
			}
		} catch (Exception e) {
		    e.printStackTrace();            
		}
	}

	/**
	 * Clears both flags so the loops end, and joins both threads so the devices are released only
	 * after no thread uses them. A later initAudio reallocates the buffers and devices.
	 */
	protected void destroy() {
		Log.v(TAG,"destroy");
		inRecordMode = false;
		inPlayMode = false;
		try {
			if (recordThread != null) recordThread.join();
			if (playThread != null) playThread.join();
		} catch (InterruptedException e) {
		}
		if ( mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
		if ( mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		audioBuffer = null;
		audioTrackBuffer = null;
		audioBufferModified = null;
		System.gc();
	
	}
	/**
	 * Copies the latest recording to a same-named file in the external storage root, overwriting
	 * it.
	 */
	public void writeExternal() {
		try {
			String dirPath   = Environment
            .getExternalStorageDirectory().toString();
			File file = new File(dirPath, sFileName);
			
			FileOutputStream fos = new FileOutputStream(file); 
			BufferedOutputStream   out = new BufferedOutputStream(fos);
			try {
			    // Writes the bytes recorded, as saveFile does.
			    out.write(audioBuffer, 0, mAudioRecorded);
			} finally {
			    out.close();
			}
		} catch (Exception e) {             
		    e.printStackTrace();            
		}	
	}
	/**
	 * Defaults apply when a key is missing: CHN language, country HK and the funny voice on.
	 */
	public void getPref() {

		// Restore preferences
		SharedPreferences settings = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		Global.language = settings.getInt("language", Global.CHN);
		Global.country = settings.getString("country","HK");
		Global.bFunnyVoice = settings.getBoolean("funnyvoice", true);
	}
}
