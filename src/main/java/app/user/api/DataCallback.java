/*
 * Callback base class whose overloads cascade: the three-argument form calls the two-argument
 * form, which calls the one-argument form, which does nothing. A subclass overrides whichever
 * level it needs, and calls to the more detailed forms still reach it.
 */
package app.user.api;

/**
 * 用于回调数据
 */

public class DataCallback<T> {
	public void dataCallback(T data) {
	};

	public void dataCallback(int action, T data) {
		dataCallback(data);
	};

	public void dataCallback(int action, T data, byte[] dataAry) {
		dataCallback(action, data);
	};

	;
}
