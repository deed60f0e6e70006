/*
 * Plays one audio resource at a time: play releases any current player first. The player releases
 * itself when playback finishes.
 */
package co.ixdevia.montagaty.utils

import android.content.Context
import android.media.MediaPlayer

class AudioPlayer {
    private var mMediaPlayer: MediaPlayer? = null
    fun stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.release()
            // Clearing the reference lets stop be called repeatedly without releasing twice.
            mMediaPlayer = null
        }
    }

    fun play(c: Context, rid: Int) {
        stop()

        mMediaPlayer = MediaPlayer.create(c, rid)
        mMediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mediaPlayer: MediaPlayer) {
                stop()
            }
        })
        mMediaPlayer!!.start()


    }
}
