package main.exceptions;

public class WrongInputException extends ShowableException {
    public WrongInputException(String title, String message) {
        super(title, message);
    }
}
