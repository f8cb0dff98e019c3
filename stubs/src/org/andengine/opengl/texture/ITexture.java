// Stand-in for the AndEngine ITexture, drawing nothing: a texture of a known size that can be loaded and unloaded.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	void load();

	void unload();
}
