/*
 * Streams one fixed audio file with MediaPlayer behind a single toggle button. The first press
 * runs StreamTask, which sets the source and prepares the player on a background thread, then
 * starts playback on the main thread. Later presses pause and resume the same prepared player.
 * onResume builds a fresh player and resets the flags, and onPause releases it. The seek bar shows
 * buffering progress and, when touched during playback, seeks to its position as a share of the
 * track's length.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

public class audioAsync extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, View.OnTouchListener {

    /**
     * Whether the button is in its playing state; each press flips it and the label.
     */
    private boolean isStreaming;
    private Button streamButton;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    /**
     * True while the current player has no prepared source. A successful preparation clears it;
     * completion and onResume set it again, so the next press prepares from scratch.
     */
    private boolean canStream = true;
    private int duration;

    class StreamTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] args) {
            // The String[] given to execute arrives here and is cast back for loadStream.
            return loadStream((String[])args);

        }
        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, so starting the player and changing the
            // button text happen there.
            startPlayback ((Boolean)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Starts playback once loadStream prepared the stream, on the main thread after
         * doInBackground; otherwise resets the player and the button for another try.
         */
        protected void startPlayback (Boolean result) {
            super.onPostExecute (result);
            if (result) {
                mediaPlayer.start();
                canStream = false;
            } else {
                // reset puts the player back in its idle state, where setDataSource may be called
                // again on the next press.
                mediaPlayer.reset();
                streamButton.setText("Launch Streaming");
                isStreaming = false;
            }
        }

        protected Boolean loadStream (String... strings) {
            boolean result = false;

            try {
                // setDataSource is only valid on an idle player, which a fresh or just-reset
                // player is.
                mediaPlayer.setDataSource(strings[0]);
                // After the track ends, stop and reset return the player to idle, and the flags
                // and label go back to their starting values.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        canStream = true;
                        isStreaming = false;
                        streamButton.setText("Launch Streaming");
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                });
                // prepare blocks until the stream is ready to play, which is why it runs inside
                // doInBackground. Any exception it or setDataSource throws makes the result false.
                mediaPlayer.prepare();
                // Read once prepared, the only state that knows the track's length; onTouch uses
                // it for seeking.
                duration = mediaPlayer.getDuration();
                result = true;
            } catch (Exception e) {
                result = false;
            }
            return result;
        }


    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 and is drawn as the bar's secondary progress, the buffered
        // part.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_async);
        streamButton = (Button)findViewById(R.id.audioStreamBtn);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        seekBar.setOnTouchListener(this);
        streamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isStreaming)
                {
                    streamButton.setText("Pause Streaming");
                    // canStream chooses between preparing the source for the first time and
                    // resuming a player that is already prepared and paused.
                    if(canStream)
                    {
                       // The task runs asynchronously, so isStreaming becomes true below before
                       // preparation has finished.
                       new StreamTask().execute(new String[]{"http://www.media.example/uploadWebPage/uploads/AUD-20180327-WA0007.mp3"});

                    }
                    else{
                        if(!mediaPlayer.isPlaying())
                            mediaPlayer.start();
                    }
                    isStreaming  = true;
                }
             else{
                    streamButton.setText("Launch Streaming");
                    // Pausing only while playing skips the case where the task is still preparing
                    // and the player has not started.
                    if(mediaPlayer.isPlaying())
                        mediaPlayer.pause();
                    isStreaming = false;
                }

            }
        });
     }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player each time the screen shows, since onPause releases the old one.
        mediaPlayer  = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        streamButton.setText(R.string.launch_streaming);
        canStream = true;
        isStreaming = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mediaPlayer != null){
            // reset then release frees the player's resources; setting the field to null lets the
            // null check skip this if onPause runs again.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Seeking happens only during playback; while paused or preparing, the touch only moves
        // the bar.
        if(mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            // Progress is treated as a percentage, with the division done first in integers: a
            // duration of 200000 ms at progress 25 gives 2000 * 25 = 50000 ms. Returning false
            // below lets the seek bar handle the touch as well.
            int playPosition = (duration / 100) * sb.getProgress();
            mediaPlayer.seekTo(playPosition);
        }
        return false;
    }
}
