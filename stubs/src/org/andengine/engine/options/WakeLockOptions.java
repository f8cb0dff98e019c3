// Stand-in for the AndEngine WakeLockOptions, drawing nothing: how the screen is kept awake, kept as a value.
package org.andengine.engine.options;

public enum WakeLockOptions {
	SCREEN_DIM
}
