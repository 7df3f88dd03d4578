/*
 * Full-screen activity that plays the video whose URI arrives in the "video_url" intent extra and
 * replays it from the start each time it ends. onCreate builds an ExoPlayer, attaches it to the
 * layout's PlayerView and starts playback. onDestroy finds the player again through that view to
 * release it. The close image is the way out, because the back button opens an info dialog instead
 * of finishing.
 */
package com.lordalix.telemed2;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public class VideoPlayerActivity extends AppCompatActivity {
    String video_url ="";
    PlayerView player;
    ImageView img_close;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 27 the activity method turns the screen on; older versions need the window flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        setContentView(R.layout.activity_video_player);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }

        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // getStringExtra yields null when the extra is absent.
        video_url = getIntent().getStringExtra("video_url");

        PlayerView playerView = findViewById(R.id.playerView);
        playerView.requestFocus();
        // The player is a local variable, not the player field, so onDestroy reaches it only
        // through playerView.getPlayer().
        ExoPlayer player = new ExoPlayer.Builder(this).build();
        MediaItem mediaItem = MediaItem.fromUri(video_url);
        player.prepare();
        // Attach the player to the view.
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        // Reaching STATE_ENDED seeks back to 0 and plays again, which makes playback loop until
        // the activity closes.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state)
            {
                if (state == ExoPlayer.STATE_ENDED) {
                    // Loop the video from the start
                    player.seekTo(0);
                    player.play();
                }
            }
        });
        player.play();
    }

    @Override
    protected void onDestroy()
    {
        // Releasing frees the player's decoders and other resources; detaching it afterwards keeps
        // the view from holding a released player.
        PlayerView playerView = findViewById(R.id.playerView);
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().release();
            playerView.setPlayer(null);
        }
        super.onDestroy();
    }

    /**
     * Does not call super, so pressing back never closes the activity; it only shows the message.
     */
    public void onBackPressed()
    {
        showbackbuttonmessage("Telemed: Back button is disabled");

    }

    /**
     * Builds a fresh dialog on each call and fills in the message, the "Info" title and the icon.
     * It then shows the dialog with slide-in animations, and logs any failure instead of showing
     * anything.
     */
    private void showbackbuttonmessage(final String msg)
    {
        Dialog pd;
        try
        {
            pd = new Dialog(this,R.style.CustomAlertDialog);
            pd.setContentView(R.layout.error_message_alert_new);
            pd.dismiss();
            TextView dialogOK = (TextView) pd.findViewById(R.id.tvpoperrorok);
            TextView dialogmsg = (TextView) pd.findViewById(R.id.tverrormessage);
            dialogmsg.setText(msg);
            TextView dialogTittle = (TextView) pd.findViewById(R.id.txtPoptittle);
            dialogTittle.setText("Info");
            final ImageView imgPopUp = (ImageView) pd.findViewById(R.id.imgPopUp);
            imgPopUp.setImageResource(R.drawable.pop_info_icon);
            final LinearLayout ll_content_view = (LinearLayout) pd.findViewById(R.id.ll_content_view);
            Animation slide_down_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down_exit);
            Animation slide_up_exit = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up_exit);
            final Animation slide_down_enter = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);
            final Animation slide_up_enter = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
            final Animation finalSlide_up_exit = slide_up_exit;
            final Animation finalSlide_down_exit = slide_down_exit;
            // OK plays the exit animations first and dismisses 500 ms later, so the dialog does
            // not vanish before they run.
            dialogOK.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    imgPopUp.startAnimation(finalSlide_down_exit);
                    ll_content_view.startAnimation(finalSlide_up_exit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run()
                        {
                            pd.dismiss();
                        }
                    }, 500);
                }
            });

            pd.show();
            imgPopUp.startAnimation(slide_down_enter);
            ll_content_view.startAnimation(slide_up_enter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
