/*
 * Callbacks for a surface's creation, change and destruction, carrying no arguments.
 */
package me.forrest.commonlib.view;

public interface MySurfaceListener {

    void surfaceCreated();

    void surfaceChanged();

    void surfaceDestroyed();

}
