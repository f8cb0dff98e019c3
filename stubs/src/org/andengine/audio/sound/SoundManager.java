// Stand-in for the AndEngine SoundManager, drawing nothing: only passed to the sounds it would manage.
package org.andengine.audio.sound;

public class SoundManager {
}
