/*
 * Stand-in for afinal (not served by any registry here): the callbacks of a FinalHttp request,
 * called on the main thread. Each does nothing unless overridden.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	/** count: the whole length in bytes; current: the bytes there so far (resumed ones included). */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status of a refused request, 0 when the connection failed. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
