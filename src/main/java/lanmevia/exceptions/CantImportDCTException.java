/*
 * Signals a failed DCT import; the title and message pass unchanged to ShowableException.
 */
package lanmevia.exceptions;

import main.exceptions.ShowableException;

public class CantImportDCTException extends ShowableException {
    public CantImportDCTException(String title, String message){
        super(title, message);
    }
}
