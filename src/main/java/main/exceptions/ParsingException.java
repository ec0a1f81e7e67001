package main.exceptions;

public class ParsingException extends ShowableException {
    public ParsingException(String title, String message) {
        super(title, message);
    }
}
