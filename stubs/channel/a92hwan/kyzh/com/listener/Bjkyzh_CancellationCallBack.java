/* Stand-in: a 92hwan SDK callback. */
package a92hwan.kyzh.com.listener;

public interface Bjkyzh_CancellationCallBack {
	void cancellationError(String msg);

	void cancellation(String msg);
}
