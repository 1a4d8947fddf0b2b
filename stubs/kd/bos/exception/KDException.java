// Stand-in for the host platform (kd.bos): the platform's unchecked exception.
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(String message) {
        super(message);
    }
}
