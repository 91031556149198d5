/*
 * Checked error raised when fetching or parsing sensor readings fails.
 */
package net.peldevel.psensor;

public class PsensorException extends Exception {
    PsensorException(String message, Throwable cause) {
        super(message, cause);
    }
}
