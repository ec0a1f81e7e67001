/*
 * Declares one no-argument refresh callback for implementers to provide.
 */
package main.listeners;

public interface ComponentsRefresher {

    void refresh();

}
