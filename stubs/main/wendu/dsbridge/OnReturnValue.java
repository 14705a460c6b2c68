// Stand-in for DSBridge-Android's OnReturnValue (not served by any registry here): result of callHandler.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
