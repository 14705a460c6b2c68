// Stand-in for DSBridge-Android's CompletionHandler (not served by any registry here): async result of a JS call.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
