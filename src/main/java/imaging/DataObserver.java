/*
 * onNewData receives data of any type; onError receives a Throwable.
 */
package imaging;

public interface DataObserver {
    void onNewData(Object data);

    void onError(Throwable error);
}
