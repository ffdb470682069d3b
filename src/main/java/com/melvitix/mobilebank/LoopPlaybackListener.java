/*
 * Completion handler that rewinds the finished player to position 0; it does not call start
 * itself.
 */
package com.melvitix.mobilebank;

import android.media.MediaPlayer;

final class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
    final MainActivity activity;

    LoopPlaybackListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
