/*
 * Lets a clickable row report its click id to the hosting screen.
 */
package app.util;

/**
 * Implemented by the screen hosting clickable rows; a row reports its click id here.
 */
public interface ScreenCallbacks {
    void onItemClick(int id);
}
