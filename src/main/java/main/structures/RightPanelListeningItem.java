/*
 * Right-panel item that accepts an updator callback, which implementations call with the item
 * itself.
 */
package main.structures;

import lanmevia.autoupdating.Updator;

public interface RightPanelListeningItem<T> extends RightPanelItem {
    void update(Updator<T> updator);
}
