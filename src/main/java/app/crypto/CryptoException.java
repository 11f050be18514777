/*
 * Checked exception that keeps its message in its own field, returned by getMessage and
 * replaceable later through setMessage.
 */
package app.crypto;

public class CryptoException extends Exception {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public CryptoException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
