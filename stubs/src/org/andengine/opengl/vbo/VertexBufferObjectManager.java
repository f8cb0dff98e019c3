// Stand-in for the AndEngine VertexBufferObjectManager, drawing nothing: only passed to the entities it would hold buffers for.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
