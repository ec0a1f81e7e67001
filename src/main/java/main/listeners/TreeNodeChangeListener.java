/*
 * Callback interface with one no-argument method for a tree node change.
 */
package main.listeners;

public interface TreeNodeChangeListener {
    void onNodeChange();
}
