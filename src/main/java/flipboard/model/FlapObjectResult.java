package flipboard.model;

/**
 * The server's answer to an action: whether it succeeded and what it returned.
 */
public class FlapObjectResult<T> {

    public boolean success;
    public T result;
}
