// Stand-in for the player SDK's controller type that PLVideoTextureView.setMediaController takes.
package com.pili.pldroid.player;

public interface IMediaController {
}
