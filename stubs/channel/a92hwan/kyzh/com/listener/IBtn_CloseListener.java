/* Stand-in: a 92hwan SDK callback. */
package a92hwan.kyzh.com.listener;

public interface IBtn_CloseListener {
	void dialogDis(String msg);
}
