// Stand-in for the WUP SDK (qrom.component.wup.apiv2.OutWrapper): the out-parameter of a blocking call.
package qrom.component.wup.apiv2;

public class OutWrapper<T> {
    private T mOut;

    public T getOut() {
        return mOut;
    }

    public void setOut(T out) {
        mOut = out;
    }
}
