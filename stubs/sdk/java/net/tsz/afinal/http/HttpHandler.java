/*
 * Stand-in for afinal (not served by any registry here): a running FinalHttp request; stop()
 * cancels it, after which no callback is called.
 */
package net.tsz.afinal.http;

public abstract class HttpHandler<T> {
	public abstract void stop();
}
