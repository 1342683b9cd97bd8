// Replacement for afinal's net.tsz.afinal.http.AjaxCallBack: the request callback, called on the main looper
// (the library is not served).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	private boolean progress = true;
	private int rate = 1000;

	/** Whether onLoading is called, and at most how often (milliseconds). */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	public void onStart() {
	}

	/** count: total bytes (-1 if unknown), current: bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status, or 0 when the connection failed. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
