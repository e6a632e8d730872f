/*
 * Callback that receives log messages, optionally with an exception.
 */
package renvanix.dataset;

public interface DataSetLogListener {
    public void log(String message);

    public void log(String message, Throwable throwable);
}
