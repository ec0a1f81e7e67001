package lanmevia.autoupdating;

/**
 * Writes the values of an editor back into the item.
 */
public interface Updator<T> {
    void update(T item);
}
