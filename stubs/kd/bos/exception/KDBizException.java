// Stand-in for the host platform (kd.bos): a business error.
package kd.bos.exception;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(message);
    }
}
