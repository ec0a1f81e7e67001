/*
 * Callback interface with a single no-argument method for a graph change.
 */
package main.listeners;

public interface GraphChangeListner {
    void onChange();
}
