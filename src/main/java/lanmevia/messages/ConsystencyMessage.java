package lanmevia.messages;

/**
 * Result of the consistency test between the CRUD functions and the graph functions.
 */
public interface ConsystencyMessage {

    boolean isValid();

    String getMessage();
}
