package e.d.l.h;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Records one voice take at a time over MediaRecorder into outputDir. Events go to the
 * RecorderListener (setListener) and to the RecordListener (setRecordListener), whichever is
 * set; a take stops by itself at maxDuration seconds.
 */
public class RecorderProvider {
    private static RecorderProvider instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String outputDir;
    private int maxDuration;
    private File file;
    private int seconds;
    private boolean paused;
    private RecorderListener listener;
    private RecordListener recordListener;

    private RecorderProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RecorderProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RecorderProvider(context);
        }
        return instance;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setMaxDuration(int seconds) {
        this.maxDuration = seconds;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * The take written last, or null before the first one.
     */
    public File getFilePath() {
        return file;
    }

    /**
     * Starts a take named by the time, ending in "voice".
     */
    public void start() {
        startRecord(MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, System.currentTimeMillis() + ".voice");
    }

    /**
     * outputFormat and audioEncoder are MediaRecorder.OutputFormat / AudioEncoder values. An
     * earlier take still running is stopped first.
     */
    public void startRecord(int outputFormat, int audioEncoder, String fileName) {
        stopRecord();
        File dir = outputDir != null ? new File(outputDir) : context.getCacheDir();
        dir.mkdirs();
        file = new File(dir, fileName);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(file.getAbsolutePath());
            if (maxDuration > 0) {
                recorder.setMaxDuration(maxDuration * 1000);
            }
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                }
            });
            recorder.prepare();
            if (listener != null) listener.onPrepared();
            if (recordListener != null) recordListener.onPrepared();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            if (listener != null) listener.onError(-1);
            if (recordListener != null) recordListener.onError(-1);
            return;
        }
        seconds = 0;
        paused = false;
        if (listener != null) listener.onStart();
        if (recordListener != null) recordListener.onIdle();
        handler.postDelayed(ticker, 1000);
    }

    /**
     * Counts recorded seconds, not paused ones, and reports the level.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            if (!paused) {
                seconds++;
                int volume = recorder.getMaxAmplitude();
                if (listener != null) {
                    listener.onTick(seconds);
                    listener.onVolume(volume);
                }
                if (recordListener != null) {
                    recordListener.onCounterChanged(seconds);
                    recordListener.onVolume(volume);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void pause() {
        if (recorder == null || paused) {
            return;
        }
        recorder.pause();
        paused = true;
        if (listener != null) listener.onPause();
    }

    public void resume() {
        if (recorder == null || !paused) {
            return;
        }
        recorder.resume();
        paused = false;
        if (listener != null) listener.onResume();
    }

    /**
     * Ends the take and reports the saved file with its length in seconds. Does nothing when no
     * take is running.
     */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(ticker);
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        recorder.release();
        recorder = null;
        if (listener != null) listener.onStop();
        if (!saved) {
            if (listener != null) listener.onError(-2);
            if (recordListener != null) recordListener.onError(-2);
        } else {
            if (listener != null) listener.onFileSaved(Uri.fromFile(file), seconds);
            if (recordListener != null) recordListener.onFileSaved(Uri.fromFile(file), seconds);
        }
        if (listener != null) listener.onIdle();
    }

    /**
     * Drops a running take and the listeners.
     */
    public void release() {
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        listener = null;
        recordListener = null;
    }

    /**
     * Recorder events as MakingFriendsManifestoActivity takes them: onIdle means the take is
     * running, onCounterChanged gives the recorded seconds.
     */
    public interface RecordListener {
        void onCounterChanged(int seconds);

        void onVolume(int volume);

        void onPrepared();

        void onIdle();

        void onFileSaved(Uri uri, int duration);

        void onError(int code);

        void setRecordingTipView();

        void setCancelTipView();

        void setAudioShortTipView();

        void onRecordReset();
    }
}
