// Stand-in for the AndEngine IUpdateHandler, drawing nothing: called on every tick of the engine's update thread.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
