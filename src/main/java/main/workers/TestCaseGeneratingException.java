/*
 * Passes a title and message unchanged to the ShowableException base.
 */
package main.workers;

import main.exceptions.ShowableException;

public class TestCaseGeneratingException extends ShowableException {
    public TestCaseGeneratingException(String title, String message) {
        super(title, message);
    }
}
