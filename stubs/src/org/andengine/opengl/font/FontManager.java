// Stand-in for the AndEngine FontManager, drawing nothing: only passed to the fonts it would manage.
package org.andengine.opengl.font;

public class FontManager {
}
