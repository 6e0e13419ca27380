/*
 * Stand-in for android.net.http.AndroidHttpClient, which the platform no longer has. The app only
 * declares a field of this type (always null).
 */
package android.net.http;

/**
 * No newInstance factory exists here, unlike the platform class.
 */
public final class AndroidHttpClient {
	private AndroidHttpClient() {
	}
}
