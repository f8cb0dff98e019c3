// Stand-in for the AndEngine Sound, drawing and playing nothing: counts and logs each play of its asset.
package org.andengine.audio.sound;

import android.util.Log;

public class Sound {
	private final String mAssetPath;
	private int mPlayCount;

	Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		synchronized (this) {
			this.mPlayCount++;
		}
		Log.i("Sound", "play " + this.mAssetPath);
	}

	public synchronized int getPlayCount() {
		return this.mPlayCount;
	}
}
