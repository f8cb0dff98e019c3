// Stand-in for the AndEngine TextureOptions, drawing nothing: a named filtering option, kept but unused.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
