/*
 * Stand-in for the one-key carrier login SDK's callback (a sign-in service), written from its
 * callers: OneKeyLoginHelper reports a result code and a result text on the main thread.
 */
package unnamed;

public interface InitCallback {

    void onResult(int code, String result);
}
