/* Stand-in: a 92hwan SDK callback. */
package a92hwan.kyzh.com.callback;

public interface Bjkyzh_PayResultCallBack {
	void paySuccess(String msg);

	void payNotConfigured(String msg);

	void payNoOldId(String msg);

	void payError(String msg);

	void payCancel(String msg);
}
