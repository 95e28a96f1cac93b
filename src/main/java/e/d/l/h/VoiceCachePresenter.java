/*
 * Connects a voice view to the shared recorder and player. The constructor creates an audio_cache
 * folder under the app's external cache. initialize then points the recorder at that folder with a
 * max duration of 60 and forwards recorder events to the view. initialize should run first,
 * because it registers that listener and fills the list that playRecording indexes into. The
 * recording controls only delegate to the recorder singleton obtained through the stored context.
 * Playback hands a file Uri to the player singleton and maps its outcome back to view calls.
 */
package e.d.l.h;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceCachePresenter<T extends VoiceContract.VoiceView> implements VoiceContract.VoicePresenter {

    private T view;
    /**
     * Filled by loadRecordings; playRecording's position indexes this list, so it must match what
     * the view was shown.
     */
    private List<File> recordings = new ArrayList<>();
    private Context context;
    /**
     * Created in the constructor; it is both the recorder's output folder and the folder
     * loadRecordings scans.
     */
    private File cacheDir;

    private static final String CACHE_DIR_NAME = "audio_cache";
    private static final int MAX_RECORDINGS = 20;

    public VoiceCachePresenter(T view, Context context) {
        this.view = view;
        this.context = context;
        cacheDir = new File(context.getExternalCacheDir(), CACHE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private void setupRecorder() {

        // Saved recordings go to the same folder that loadRecordings later scans.
        RecorderProvider.getInstance(context).setOutputDir(cacheDir.getAbsolutePath());

        RecorderProvider.getInstance(context).setMaxDuration(60);

        RecorderProvider.getInstance(context).setListener(new RecorderListener() {
            @Override
            public void onTick(int secondsElapsed) {
                view.onTick(secondsElapsed);
            }

            @Override
            public void onVolume(int vol) {
                view.onVolume(vol);
            }

            @Override
            public void onPrepared() {
                view.onPrepare();
            }

            @Override
            public void onStart() {
                view.onStart();
            }

            @Override
            public void onFileSaved(Uri uri, int duration) {
                // A null Uri is ignored, and a Uri whose file is missing on disk is also dropped
                // without telling the view.
                if (uri == null) return;
                File file = new File(uri.getPath());
                if (file.exists()) {
                    view.onRecordingSaved(file, duration);
                }
            }

            @Override
            public void onPause() {
                view.onPause();
            }

            @Override
            public void onStop() {
                view.onStop();
            }

            @Override
            public void onError(int code) {
                view.onError(code);
            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onResume() {
                view.onResume();
            }
        });
    }

    /**
     * 加载录音文件列表
     */
    private void loadRecordings() {
        if (!cacheDir.exists()) return;
        // Cleared first so that repeated calls replace the list instead of appending to it.
        recordings.clear();
        for (File file : cacheDir.listFiles()) {
            // Only paths ending in "voice" count, e.g. clip.voice or clip_voice; other files in
            // the folder are skipped.
            if (file.getAbsolutePath().endsWith("voice")) {
                recordings.add(file);
            }
        }
        // The view receives the presenter's own list object, which the next load clears and
        // refills in place.
        view.showRecordings(recordings);
    }

    // 开始录音
    @Override
    public void startRecording() {
        // Progress and results come back through the listener installed by initialize, not as a
        // return value.
        RecorderProvider.getInstance(context).start();
    }

    @Override
    public void initialize() {
        setupRecorder();
        loadRecordings();
    }

    // 播放录音
    @Override
    public void playRecording(int position) {
        // position must be a valid index into recordings, otherwise get throws
        // IndexOutOfBoundsException.
        Uri uri = Uri.fromFile(recordings.get(position));
        // Completion or cancellation asks the view to refresh its list; failure reports the same
        // position through onPlay.
        PlayerProvider.getInstance().play(context, uri, new FileOpCallback() {
            @Override
            public void onCompleted(Uri uri) {
                view.onListChanged();
            }

            @Override
            public void onCancelled(Uri uri) {
                view.onListChanged();
            }

            @Override
            public void onFailed(Uri uri) {
                view.onPlay(position);
            }
        });
    }

    // 暂停录音
    @Override
    public void pauseRecording() {
        RecorderProvider.getInstance(context).pause();
    }

    // 继续录音
    @Override
    public void resumeRecording() {
        RecorderProvider.getInstance(context).resume();
    }

    // 停止录音
    @Override
    public void stopRecording() {
        RecorderProvider.getInstance(context).stopRecord();
    }

}
