package lanmevia.autoupdating;

/**
 * Fills an editor with the values of the item.
 */
public interface Editor<T> {
    void prepareEditor(T item);
}
