/*
 * Stand-in for the Facebook SDK's Request (no network). A request succeeds while its session is
 * open and fails with an error otherwise: a "me" request answers with the session's user, a status
 * update is taken as posted. Callbacks run on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback graphUserCallback;
	private final Callback callback;

	private Request(Session session, GraphUserCallback graphUserCallback, Callback callback) {
		this.session = session;
		this.graphUserCallback = graphUserCallback;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback, null);
	}

	/**
	 * The message is ignored; the SDK posts it to the user's feed.
	 */
	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, null, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean open = session != null && session.isOpened();
				Response response = new Response(open ? null : new FacebookRequestError());
				if (graphUserCallback != null) {
					// The user is empty, with no id or name, unlike the SDK's.
					graphUserCallback.onCompleted(open ? new GraphUser() {
					} : null, response);
				} else if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
