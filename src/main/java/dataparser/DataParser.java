package dataparser;

/**
 * Turns a response body into the page's data.
 */
public interface DataParser<T> {
    T parse(String response) throws Exception;
}
