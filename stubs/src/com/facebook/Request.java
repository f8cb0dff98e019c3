// Stand-in for the Facebook Android SDK 3.x class com.facebook.Request: the "me" request answers
// with the session's user (null when the session is not opened), later on the main thread as the
// SDK's asynchronous requests do.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		final GraphUser user = session != null && session.isOpened()
				? new SessionUser(session.getUserId(), session.getUserName()) : null;
		Session.postToMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}

	private static class SessionUser implements GraphUser {
		private final String id;
		private final String name;

		SessionUser(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
