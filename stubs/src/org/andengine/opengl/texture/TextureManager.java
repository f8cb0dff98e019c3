// Stand-in for the AndEngine TextureManager, drawing nothing: only passed to the textures it would manage.
package org.andengine.opengl.texture;

public class TextureManager {
}
