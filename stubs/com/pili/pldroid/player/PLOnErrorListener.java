// Stand-in for the player SDK's listener of playback errors; true means the error is handled.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
