/* Stand-in: a 92hwan SDK callback. */
package a92hwan.kyzh.com.listener;

public interface SetLoginListener {
	void setLoginSuccess(String uid, String token, String msg);

	void setLoginError(String msg);
}
