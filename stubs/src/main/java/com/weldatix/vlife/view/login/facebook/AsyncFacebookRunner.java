package com.weldatix.vlife.view.login.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the old Facebook SDK's AsyncFacebookRunner and the Graph API behind it; answers on
 * the main looper. "me" gives the profile of the account named by system property
 * vlife.signin.facebook ("id:name") when the Facebook session holds its token; logout ends the
 * session.
 */
public class AsyncFacebookRunner {
	private final Facebook facebook;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * The parameters bundle is ignored here, unlike the real runner, which sends it with the Graph
	 * request; listeners always get null state.
	 */
	public void request(final String graphPath, Bundle parameters, final RequestListener listener) {
		final String account = System.getProperty("vlife.signin.facebook");
		final String token = facebook.getAccessToken();
		// Listeners run on the main looper here, not on the real runner's background request
		// thread.
		handler.post(new Runnable() {
			public void run() {
				String[] parts = account == null ? null : account.split(":", 2);
				if (parts == null || token == null || !token.equals(Facebook.tokenFor(parts[0]))) {
					listener.onFacebookError(new FacebookError("Invalid OAuth access token."), null);
					return;
				}
				if (!"me".equals(graphPath)) {
					listener.onFacebookError(new FacebookError("Unknown path components: /" + graphPath), null);
					return;
				}
				try {
					JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", ""));
					listener.onComplete(new JSONObject().put("id", parts[0])
							.put("name", parts.length > 1 ? parts[1] : parts[0])
							.put("picture", picture).toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		});
	}

	public void logout(Context context, final RequestListener listener) {
		facebook.setAccessToken(null);
		handler.post(new Runnable() {
			public void run() {
				listener.onComplete("true", null);
			}
		});
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
