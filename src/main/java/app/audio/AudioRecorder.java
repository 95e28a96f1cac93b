/*
 * Records 16-bit mono microphone PCM at 44100 Hz on an AsyncTask and writes the output of the
 * com.app.audio.AudioManager encoder to a file, reporting through AudioCallback. start launches
 * the task. pause, resume and stop change a volatile state that the task's read loop polls, and
 * the task releases its recorder, file and encoder itself when the loop ends. onPostExecute
 * reports the path and clears recordTask, so only one recording runs at a time.
 * checkAudioPermissions briefly opens and starts the microphone on its own thread, then reports
 * onCheckFinished.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.FileUtils;
import app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORDING = 1;
	private static final int STATE_PAUSED = 2;
	public static final int STATE_STOPPED = 3;

	private String outputPath = "";
	/**
	 * Written by the main thread and read by the recording loop, hence volatile; the loop reads
	 * nothing while PAUSED and leaves when it sees STOPPED.
	 */
	private volatile int state = STATE_IDLE;

	final private int sampleRate = 44100;
	final private int bitsPerSample = AudioFormat.ENCODING_PCM_16BIT;
	final private int channels = AudioFormat.CHANNEL_IN_MONO;
	private AudioCallback listener;
	private RecordTask recordTask = null;
	private AudioRecord audioRecord = null;
	/**
	 * How many buffers after start or resume go through clearNoiseShort before encoding.
	 */
	private int skipBuffers = 1;

	public AudioRecorder(AudioCallback listener){
		this.listener = listener;
	}
	
	/**
	 * Joins little-endian byte pairs into shorts, and an odd trailing byte becomes a short with a
	 * zero high byte; {0x34, 0x12, 0x56} gives {0x1234, 0x0056}.
	 */
	private short [] bytesToShorts(byte[] input) {
		int outputLen = input.length / 2 + input.length % 2;
		short [] output = new short[outputLen];

		int i, j;
		for (i = 0, j = 0; i < outputLen; j += 2, i ++) {
			if (j+1 >= input.length) {
				output[i] = (short) ((0 & 0xFF) | (input[j] & 0xFF));
			} else {
				output[i] = (short) ((input[j+1] & 0xFF) << 8 | (input[j] & 0xFF));
			}
		}

		return output;
	}

	public void checkAudioPermissions(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Errors while starting are only logged; either way the recorder is released and
				// onCheckFinished is called on this background thread.
				int playbackBuffer = AudioRecord.getMinBufferSize(sampleRate, channels, bitsPerSample);
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels, bitsPerSample, playbackBuffer);
				try {
					record.startRecording();
					record.stop();
				}catch (Exception e){
					LogUtil.error("XX","AudioRecoder:checkAudioPermissions:"+e.toString());
				}
				record.release();
				if (listener != null)
					listener.onCheckFinished();
			}
		}).start();
	}

	public void stop() {
		
		// With no task running nothing else would report the end, so it is reported here;
		// otherwise the loop sees STOPPED and onPostExecute reports it.
		if (recordTask == null && listener != null) {
            listener.onRecordFinished(this.outputPath);
        }
		
		state = STATE_STOPPED;
	}
	
	public int getState() {
		return state;
	}

	public void pause() {
		// While paused, the loop keeps spinning without reading.
		state = STATE_PAUSED;
		try {
			if(null!=audioRecord)
				audioRecord.stop();
		}catch(Exception e){
			LogUtil.error("XX","AudioRecoder:pause:"+e.toString());
		}
	}

	public void markStopped() {
		state = STATE_STOPPED;
	}
	
	public void resume() {
		if(null!=audioRecord)
			audioRecord.startRecording();
		// Set to two so the first buffers after resuming go through noise clearing again.
		skipBuffers = 2;
		state = STATE_RECORDING;
	}
	
	public void start(String outputPath) {
		if (recordTask != null) {
			LogUtil.warn("XX","AudioRecoder:已经在录制");
			return;
		}
		
		state = STATE_RECORDING;
		
		// An empty path keeps the previous one; if that is empty too, the task builds a
		// timestamped name in the audio directory.
		if (!TextUtils.isEmpty(outputPath)) {
			this.outputPath = outputPath;
		}
		skipBuffers = 2;
		
		recordTask = new RecordTask();
		recordTask.execute();
	}

	public class RecordTask extends  AsyncTask<Void, Integer, Void> {
		public Void doInBackground(Void... params) {
			AacEncoder aacEncoder = null;
			FileOutputStream os=null;
			
			try{
				int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channels, bitsPerSample);
		        // A negative size is reported, but the task carries on; any exception that follows
		        // is caught below.
		        if (bufferSize < 0 && listener != null) {
		        	listener.onError(bufferSize);
		        }
	        
		        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels, bitsPerSample, bufferSize * 2);
		        audioRecord.startRecording();
			   
				aacEncoder = new AacEncoder();
				
				// 441000 shorts (44100 * 5 * 2); each read fills only the first bufferSize
				// entries.
				short data[] = new short[sampleRate * 5 * 2 * 1];
				// Encoder output room of 1.25 times the sample count plus 7200: 551250 + 7200 =
				// 558450 bytes.
				byte bData[] = new byte[(int) (data.length * 1.25 + 7200)];

				if (TextUtils.isEmpty(outputPath)) {
					outputPath = FileUtils.getAudioDir() + File.separator + System.currentTimeMillis() + ".aac";
				}

				os=null;
				
				try {
					File audioFile = new File(outputPath);
					// An existing file is replaced, not appended to.
					if (audioFile.exists()) {
						audioFile.delete();
					}
					
					os = new FileOutputStream(audioFile);
				} catch (Exception e) {
					LogUtil.error("XX","建立一个可存取字节的文件:"+e.toString());
					// Without a file nothing can be recorded: the error is reported and the task
					// ends, releasing the recorder in finally.
					if (listener != null) {
						listener.onError(AudioRecord.ERROR);
					}
					return null;
				}
				
				com.app.audio.AudioManager.initDefault(sampleRate, 1, sampleRate, 32);
				
				int errorCount = 0;
				int encodedSize = 0;
				
				while (true) {
					if (state == STATE_PAUSED) 
						continue;
					
					if (state == STATE_STOPPED) 
						break ;
					 
					int read = audioRecord.read(data, 0, bufferSize);
					// A good read never resets errorCount, so the fifth failed read overall, found
					// with the count at 4, pauses the loop and reports the error; the count
					// restarts only when a listener exists.
					if (read < 0) {
						LogUtil.debug("XX","录音出现异常:"+read);
						if (errorCount > 3) {
							state = STATE_PAUSED;
							if (listener != null) {
								listener.onError(read);
								errorCount = 0;
							}
						}
						errorCount ++;
						continue;
					}
					
					// Starting from 2, the first buffer decrements the count to 1 and passes its
					// full read count to clearNoiseShort; the second decrements it to 0 and passes
					// half the count.
					if (skipBuffers > 0) {
						skipBuffers--;
						if(skipBuffers>0){
							LogUtil.debug("XX","buffer.length:"+read);
							com.app.audio.AudioManager.clearNoiseShort(data, read);
						}else
							com.app.audio.AudioManager.clearNoiseShort(data, read / 2);
						LogUtil.debug("XX","去除开头噪音:"+read);
					}
					
					encodedSize = com.app.audio.AudioManager.encode(data, data, read, bData);
					if(encodedSize!= 0){;
						try {
							os.write(bData, 0, encodedSize);
						} catch (IOException e) {
							if (listener != null) {
								listener.onError(encodedSize);
							}
							break;
						}
					}
				}					
				
				// Collects the encoder's remaining bytes after the loop; they are written once the
				// recorder is stopped.
				encodedSize = com.app.audio.AudioManager.flush(bData);
				if (audioRecord != null) {
					audioRecord.stop();
					audioRecord.release();
					
					audioRecord = null;
				}
				
				if (encodedSize != 0) {
					try {
						os.write(bData, 0, encodedSize);
					} catch (IOException e) {
						if (listener != null) {
							listener.onError(encodedSize);
						}
					}
				}
				
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				LogUtil.error("XX","录音线程:"+e.toString());
			}finally{
				// Runs on every exit, including the early return, so the encoder, file and
				// AudioManager are released per task; audioRecord is already null here when the
				// normal path released it.
				if (aacEncoder != null) {
					aacEncoder.release();
				}
				
				if (audioRecord != null) {
					try {
						audioRecord.stop();
					} catch (Exception ex) {
						LogUtil.error("XX","录音线程:"+ex.toString());
					}
					audioRecord.release();
					audioRecord = null;
				}
				
				if (os != null) {
					try {
						os.close();
					} catch (IOException ex) {
						LogUtil.error("XX","录音线程:"+ex.toString());
					}
				}
				
				com.app.audio.AudioManager.close();
			}
			
			return null;
		}

		/**
		 * Runs on the main thread after every return of doInBackground, so onRecordFinished
		 * follows even a run that reported onError.
		 */
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (listener != null) {
				listener.onRecordFinished(AudioRecorder.this.outputPath);
			} 
			
			// Cleared on the main thread, so start can begin again only after the finish
			// callback.
			recordTask = null;
		}
	}
}
