/*
 * Stand-in for afinal (not served by any registry here): HTTP file download. download() fetches
 * the URL with HttpURLConnection on a worker thread into the target file; with resume on and the
 * file there, it asks only for the rest (Range header) and appends when the server answers 206.
 * Progress, success and failure reach the AjaxCallBack on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class FinalHttp {
	public HttpHandler<File> download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final AtomicBoolean stopped = new AtomicBoolean();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final File file = new File(target);
				HttpURLConnection conn = null;
				try {
					long start = isResume && file.exists() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					final int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						final String msg = conn.getResponseMessage();
						post(main, stopped, new Runnable() {
							public void run() {
								callBack.onFailure(new IOException("HTTP " + code + " " + msg), code, msg);
							}
						});
						return;
					}
					if (code == HttpURLConnection.HTTP_OK) {
						start = 0;
					}
					long length = conn.getContentLength();
					final long count = length < 0 ? -1 : start + length;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, start > 0);
					long current = start;
					long shown = 0;
					try {
						byte[] buf = new byte[8192];
						int n;
						while (!stopped.get() && (n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							if (count > 0 && System.currentTimeMillis() - shown >= 200) {
								shown = System.currentTimeMillis();
								loading(main, stopped, callBack, count, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					if (count > 0) {
						loading(main, stopped, callBack, count, current);
					}
					post(main, stopped, new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					post(main, stopped, new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.toString());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
		return new HttpHandler<File>() {
			@Override
			public void stop() {
				stopped.set(true);
			}
		};
	}

	private static void loading(Handler main, AtomicBoolean stopped, final AjaxCallBack<File> callBack,
			final long count, final long current) {
		post(main, stopped, new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	/** Runs r on the main thread unless the request has been stopped by then. */
	private static void post(Handler main, final AtomicBoolean stopped, final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!stopped.get()) {
					r.run();
				}
			}
		});
	}
}
