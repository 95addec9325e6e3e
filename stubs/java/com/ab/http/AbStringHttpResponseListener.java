// Stand-in for AndBase's AbStringHttpResponseListener (com.ab.http): the answer of a request as text, called on the main thread.
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	/** Before the request is sent. */
	public abstract void onStart();

	/** A 2xx answer, with its body. */
	public abstract void onSuccess(int statusCode, String content);

	/** Any other answer (its status and body), or no answer (status 0 and the error's message). */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** After onSuccess or onFailure. */
	public abstract void onFinish();
}
