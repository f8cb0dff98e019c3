// Stand-in for the AndEngine ScreenOrientation, drawing nothing: the orientation an engine asks for.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
