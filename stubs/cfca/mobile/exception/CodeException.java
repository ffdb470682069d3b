// Stand-in for the outside certificate key device library, written for this project.
package cfca.mobile.exception;

/** Thrown when a key device operation fails (bad PIN, missing certificate, storage error). */
public class CodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public CodeException(String message) {
        super(message);
    }
}
