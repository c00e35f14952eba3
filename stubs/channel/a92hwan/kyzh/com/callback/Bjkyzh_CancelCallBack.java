/* Stand-in: a 92hwan SDK callback. */
package a92hwan.kyzh.com.callback;

public interface Bjkyzh_CancelCallBack {
	void cancelSuccess();

	void cancelError();
}
