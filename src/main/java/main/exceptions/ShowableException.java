package main.exceptions;

/**
 * An error that is shown to the user in a dialog with its title and message.
 */
public class ShowableException extends RuntimeException {
    private final String title;

    public ShowableException(String title, String message) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
