/* Stand-in: a 92hwan SDK callback. */
package a92hwan.kyzh.com.callback;

public interface Bjkyzh_PostRolesCallBack {
	void postSuccess(String msg);

	void postError(String msg);
}
