/*
 * Owns an ExoPlayer for one mall page and reports viewing events to analytics. play() builds and
 * prepares the player when none exists. The listener's STATE_READY then calls play() again, which
 * schedules realPlay through the Scheduler, and realPlay starts playback 150 ms later. pause()
 * saves the position and reports a progress milestone before releasing the player, and the next
 * build seeks back to that position once it buffers. Mute state lives in audioOn and is reapplied
 * to each new player.
 */
package org.cocos2dx.javascript.activitys.skin4;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dreamcitystory.dreamcitystory.R;
import com.example.littleGame.operation.Scheduler;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import org.cocos2dx.javascript.utils.AnalyticsHaiwi;

/**
 * Plays a looping raw-resource video over a mall page's icon. The player is built lazily by play()
 * and released by every pause().
 */
public class VideoController {
    private Player.Listener listener;
    private MediaItem mediaItem;
    private SimpleExoPlayer player;
    private int videoRawID;
    private Context context;


    private View mainView;
    private View imageIcon;
    private PlayerView playerView;
    private ImageView audioBtn;

    /**
     * Survives player rebuilds; init reapplies it through updateVolume.
     */
    private boolean audioOn = true;
    /**
     * Set by MallItemPagerAdapter to mark the current page; only controllers with it set are
     * resumed.
     */
    public boolean isVisible = false;
    private boolean isReady = false;
    /**
     * Playback position in milliseconds saved by pause; a rebuilt player seeks here when it starts
     * buffering.
     */
    private long timeline = 0;


    /**
     * Prefix of every analytics event name.
     */
    private String productId = "";

    public VideoController(Context ctx, int videoRawID, View root) {
        this.videoRawID = videoRawID;
        this.context = ctx;
        this.mainView = root;
        imageIcon = root.findViewById(R.id.bigItem_img1);
        playerView = root.findViewById(R.id.video_view);
        audioBtn = root.findViewById(R.id.audio_btn);
        scheduler = new Scheduler();
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    void updateVolume() {
        if (player != null) {
            player.setVolume(audioOn ? 1 : 0);
        }
    }

    /**
     * Nulling player makes the next play() rebuild it through init. The listener is removed before
     * release so no callbacks arrive afterwards.
     */
    public void clear() {
        isReady = false;
        mediaItem = null;
        if (player != null) {
            player.stop();
            if (listener != null) player.removeListener(listener);
            player.release();
            player = null;
        }
    }

    /**
     * play calls this only when player is null. The player starts preparing here, and playback
     * begins once the listener sees STATE_READY.
     */
    public void init() {
        player = new SimpleExoPlayer.Builder(context).build();
        listener = new Player.Listener() {

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    // The icon stays visible for 200 ms after playback begins, covering the view
                    // until frames arrive. A pause in between keeps it shown.
                    imageIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (player == null || !player.isPlaying()) return;
                            mainView.requestFocus();
                            imageIcon.setVisibility(View.INVISIBLE);
                        }
                    }, 200);
                }
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                // A looping video never reaches STATE_ENDED; each repeat marks its end.
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) sendData("video_end");
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Log.e("jsw", "onPlayerError: ", error);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Log.e("jsw", "onPlayerErrorChanged: ", error);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                switch (state) {
                    case Player.STATE_BUFFERING:
                        Log.d("jsw", "onPlaybackStateChanged: STATE_BUFFERING");
                        // A rebuilt player resumes from the position saved by pause instead of
                        // from the start.
                        if (timeline > 0) {
                            player.seekTo(timeline);
                        }
                        break;
                    case Player.STATE_ENDED:
                        Log.d("Cocos2dxActivity", "onPlaybackStateChanged: STATE_ENDED");
                        sendData("video_end");
                        break;
                    case Player.STATE_IDLE:
                        Log.d("jsw", "onPlaybackStateChanged: STATE_IDLE");
                        break;
                    // Readiness calls play() again; now that the player exists, this takes the
                    // scheduled realPlay path instead of rebuilding.
                    case Player.STATE_READY:
                        Log.d("jsw", "onPlaybackStateChanged: STATE_READY");
                        isReady = true;
                        play();
                        break;

                }
            }
        };
        this.player.addListener(listener);

        this.playerView.setUseController(false);
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        this.playerView.setVisibility(View.VISIBLE);
        this.mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(videoRawID));
        this.player.setMediaItem(this.mediaItem);
        this.playerView.setPlayer(this.player);
        this.player.setRepeatMode(Player.REPEAT_MODE_ALL);
        updateVolume();
        this.player.prepare();
    }

    public void onDestroy() {
        if (player != null) clear();
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        play();
    }


    Scheduler scheduler = null;

    /**
     * Each call clears the scheduler first, so only the latest request reaches realPlay, after the
     * Scheduler's delay of 3.
     */
    public void play() {
        if (player == null) {
            init();
        } else {
            if (scheduler != null) {
                scheduler.clear();
                scheduler.scheduleOnce(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("jsw", "realPlay: " + productId);
                        realPlay();
                    }
                }, 3);
            }
            Log.d("jsw", "play: 2222 " + productId);
        }
    }

    /**
     * The 150 ms post runs through the icon view, and the null check skips playback if pause
     * released the player in the meantime.
     */
    private void realPlay() {
        if (imageIcon != null) {
            imageIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) player.play();
                }
            }, 150);
        }
    }

    /**
     * Releases the player without saving the position or reporting progress, unlike pause.
     */
    public void pauseAndClear() {
        Log.d("jsw", "pauseAndClear: ");
        if (player != null) clear();
        if (imageIcon != null) imageIcon.setVisibility(View.VISIBLE);
    }

    /**
     * This cancels any pending start and releases the player. If the video is playing, it first
     * saves the position and reports progress.
     */
    public void pause() {
        if (scheduler != null) {
            Log.d("jsw", "pause: 000000  " + productId);
            scheduler.clear();
        }
        if (player != null) {
            if (player.isPlaying()) {
                timeline = player.getCurrentPosition();
                Log.d("jsw", "pause: " + timeline);
                player.pause();
                onSendTimeInfoForServer();
            }
            clear();
        }
        // The icon covers the empty video area until the next playback hides it again.
        if (imageIcon != null) imageIcon.setVisibility(View.VISIBLE);
    }


    private long sendTime = 0;

    /**
     * Reports one milestone per pause from the saved position. sendTime marks the end of the last
     * reported range, so each range is sent at most once and only later ranges follow. For
     * example, a pause at 7000 ms sends video_5s and sets 9999; a pause at 8000 ms then sends
     * nothing, and one at 12000 ms sends video_10s. Positions up to 5000 ms send nothing, and
     * after video_30s the bound 200000 blocks reports below that position.
     */
    public void onSendTimeInfoForServer() {
        if (timeline <= sendTime) return;
        if (timeline > 5 * 1000 && timeline < 10 * 1000) {
            sendTime = 9999;
            sendData("video_5s");
        } else if (timeline > 10 * 1000 && timeline < 15 * 1000) {
            sendTime = 14999;
            sendData("video_10s");
        } else if (timeline > 15 * 1000 && timeline < 20 * 1000) {
            sendTime = 19999;
            sendData("video_15s");
        } else if (timeline > 20 * 1000 && timeline < 25 * 1000) {
            sendTime = 24999;
            sendData("video_20s");
        } else if (timeline > 25 * 1000 && timeline < 30 * 1000) {
            sendTime = 29999;
            sendData("video_25s");
        } else if (timeline > 30 * 1000) {
            sendTime = 200000;
            sendData("video_30s");
        }
    }

    /**
     * The event name joins productId and the suffix, so product "tutuslots" with "video_end" gives
     * "tutuslots_video_end". The payload carries an app id and the current time in milliseconds as
     * a string.
     */
    public void sendData(String name) {
        String eventName = productId + "_" + name;
        JSONObject jsonObjectValueCache = new JSONObject();
        jsonObjectValueCache.put("appid", "YOUR_APP_ID");//项目标识
        jsonObjectValueCache.put("time", System.currentTimeMillis() + "");//时间戳
        AnalyticsHaiwi.getInstance().addCustomEvent(eventName, jsonObjectValueCache);
    }

    //声音按钮点击
    public void onAudioClick() {
        // Applies the new volume to the current player if one exists; audioOn keeps the choice for
        // players built later.
        if (audioOn) {
            if (player != null) player.setVolume(0f);
            if (audioBtn != null) audioBtn.setImageResource(R.drawable.ms4_bigheji_audio_off);
        } else {
            if (player != null) player.setVolume(1f);
            if (audioBtn != null) audioBtn.setImageResource(R.drawable.ms4_bigheji_audio_on);
        }
        audioOn = !audioOn;
    }
}
