/*
 * Drives the voice-recording area of a profile screen: it looks up its views in the given
 * activity, fills them through bindRecord, plays the audio with PlayerProvider while animating the
 * play icon, and sends likes. An empty userId is treated as the viewer's own page, which offers
 * recording instead of playback when there is no audio. player is assigned only in bindRecord and
 * only when a URL exists, so the playback methods do nothing before then. The playing flag is set
 * when playback starts and cleared only in the FileOpCallback methods, and onClick relies on it to
 * choose between pause and play.
 */
package app.details.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.GeneralResultP;
import com.elvofen.app.main.details.activity.MakingFriendsManifestoActivity;
import com.elvofen.main.R;

import app.user.api.UserRepository;
import app.ui.contract.GiftView;

import e.d.l.h.FileOpCallback;
import e.d.l.h.PlayerProvider;

import io.reactivex.functions.Consumer;

public class RecordView implements View.OnClickListener, FileOpCallback {
    private GiftView callback;
    private Activity activity;
    private String userId;

    private TextView recordingText;
    private ImageView playImage;
    private TextView timeText;
    private TextView fabulousText;

    private View recordingAllView;
    private View recordingView;

    private String audioUrl;
    private int duration;
    private int fabulousCount;

    private PlayerProvider player;
    private boolean playing = false;
    private AnimationDrawable animation;

    public RecordView(Activity activity, GiftView callback, String userId){
        this.callback = callback;
        this.activity = activity;
        this.userId = userId;
        recordingAllView = activity.findViewById(R.id.view_my_dateils_recording_all);

        recordingText = (TextView) activity.findViewById(R.id.txt_my_dateils_recording);

        recordingView = activity.findViewById(R.id.view_my_dateils_recording);
        playImage = (ImageView) activity.findViewById(R.id.image_my_dateils_play);

        timeText = (TextView) activity.findViewById(R.id.txt_my_dateils_time);
        fabulousText = (TextView) activity.findViewById(R.id.txt_my_dateils_fabulous);

        recordingText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        fabulousText.setOnClickListener(this);
        playImage.setOnClickListener(this);

    }

    /**
     * 添加赞的数量
     */
    private void addFabulousCount(){
        fabulousCount ++;
        fabulousText.setText("("+fabulousCount+")");
    }

    /**
     * Swaps in the animated icon and starts it. If the drawable is not an AnimationDrawable, the
     * cast throws and a static icon is shown instead, while the audio still plays. The player
     * reports its end back through this object's callbacks.
     */
    private void startPlayback(){
        playing = true;
        if(playImage != null && player != null){
            playImage.setImageResource(R.drawable.anim_recording);
            try {
                animation = (AnimationDrawable) playImage.getDrawable();
                if(animation != null) animation.start();
            }catch (Exception e){
                playImage.setImageResource(R.drawable.image_my_date_new_play_record);
            }
            player.play(activity, Uri.parse(audioUrl), this);
        }
    }

    public void stopPlayback(){
        if(player != null){
            player.stop();
            if(animation != null) animation.stop();
        }
    }

    /**
     * Unlike stopPlayback, this also resets the icon. playing is not cleared here and stays true
     * until one of the callbacks runs.
     */
    public void pausePlayback(){
        if( player != null && playImage != null){
            playImage.setImageResource(R.drawable.image_my_date_ot_play_record);
            player.stop();
            if(animation != null) animation.stop();
        }
    }

    /**
     * 发送点赞
     */
    public void sendFabulous(String receiverId){
        // On success, the count shown on screen is increased locally instead of being fetched
        // again. A failure shows the server's error_reason as a toast, and a null result does
        // nothing.
        UserRepository.getInstance().createPraise("1", receiverId, "")
                .subscribe(new Consumer<GeneralResultP>() {
                    @Override
                    public void accept(GeneralResultP generalResultP) throws Exception {
                        if (generalResultP != null) {
                            if (generalResultP.isErrorNone()) {
                                addFabulousCount();
                                callback.showToast("点赞成功!");
                                callback.showGiftEmpty();
                            }else {
                                callback.showToast(generalResultP.getError_reason());
                            }
                        }
                    }
                }).isDisposed();
    }

    /**
     * 填充录音
     */
    public void bindRecord(String audioUrl, int duration, int fabulousCount){
        this.audioUrl = audioUrl;
        this.duration = duration;
        this.fabulousCount = fabulousCount;

        // Covers three cases: own page without audio shows the record prompt; another user's page
        // without audio hides the whole area; any page with audio shows the player.
        if(TextUtils.isEmpty(audioUrl)){
            if(TextUtils.isEmpty(userId)){ //我自己的页面
                recordingText.setVisibility(View.VISIBLE);
                recordingAllView.setVisibility(View.VISIBLE);
                recordingView.setVisibility(View.GONE);
            }else { //别人的页面 但未录音
                recordingAllView.setVisibility(View.GONE);
            }
        }else {
            recordingAllView.setVisibility(View.VISIBLE);
            player = PlayerProvider.getInstance();
            recordingText.setVisibility(View.GONE);
            recordingView.setVisibility(View.VISIBLE);
            // Duration is shown with a ’’ suffix, so 12 becomes "12’’". The like count is shown in
            // parentheses, so 3 becomes "(3)".
            timeText.setText(this.duration+"’’");
            fabulousText.setText("("+this.fabulousCount+")");

            // Audio on another user's page starts playing as soon as it is bound.
            if(!TextUtils.isEmpty(userId)){ //别人的页面 自动播放
                startPlayback();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.txt_my_dateils_recording){
            if(callback != null) callback.jumpTo(MakingFriendsManifestoActivity.class, null);
        }else if(view.getId() == R.id.image_my_dateils_play) {
            if(playing){
                pausePlayback();
            }else {
                startPlayback();
            }
        }else if(view.getId() == R.id.txt_my_dateils_time || view.getId() == R.id.txt_my_dateils_fabulous){
            // Tapping either the duration or the like count sends a like for the profile's userId.
            sendFabulous(userId);
        }
    }

    @Override
    public void onCompleted(Uri uri) {
        playing = false;
    }

    @Override
    public void onCancelled(Uri uri) {
        playing = false;
        playImage.setImageResource(R.drawable.image_my_date_ot_play_record);
    }

    @Override
    public void onFailed(Uri uri) {
        playing = false;
        playImage.setImageResource(R.drawable.image_my_date_ot_play_record);
    }
}
