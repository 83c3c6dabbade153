// Stand-in for the player SDK's listener of playback information codes.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
