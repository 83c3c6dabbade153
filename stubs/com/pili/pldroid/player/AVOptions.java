// Stand-in for the player SDK's playback options: it keeps each option by its key.
package com.pili.pldroid.player;

import java.util.HashMap;

public class AVOptions extends HashMap<String, Object> {
    public void setInteger(String key, int value) {
        put(key, value);
    }

    public void setString(String key, String value) {
        put(key, value);
    }
}
