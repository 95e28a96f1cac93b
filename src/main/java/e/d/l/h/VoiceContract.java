/*
 * Pairs the actions a screen can ask of the presenter with the view callbacks the presenter uses
 * to report recorder state, playback outcomes and the loaded recordings.
 */
package e.d.l.h;

import java.io.File;
import java.util.List;

public interface VoiceContract {

    interface VoicePresenter {

        void startRecording();

        void initialize();

        void playRecording(int position);

        void pauseRecording();

        void resumeRecording();

        void stopRecording();

    }


    interface VoiceView {

        void onStart();

        void onTick(int secondsElapsed);

        void onPause();

        void onStop();

        /**
         * Receives the same index that was passed to playRecording.
         */
        void onPlay(int position);

        void onVolume(int vol);

        void onPrepare();

        void onError(int code);

        void onListChanged();

        void onResume();

        void onRecordingSaved(File file, int duration);

        void showRecordings(List<File> recordings);
    }
}
