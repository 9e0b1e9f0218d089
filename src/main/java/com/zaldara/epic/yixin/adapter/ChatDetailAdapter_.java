package com.zaldara.epic.yixin.adapter;

import android.content.Context;

/**
 * Subclass in the generated form of the @EBean: getInstance_ gives a new adapter bound to the
 * context.
 */
public final class ChatDetailAdapter_ extends ChatDetailAdapter {

	private Context context_;

	/**
	 * Private: instances come only from getInstance_.
	 */
	private ChatDetailAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static ChatDetailAdapter_ getInstance_(Context context) {
		return new ChatDetailAdapter_(context);
	}

	private void init_() {
		context = context_;
	}

	/**
	 * Later views inflate with the new context; rows already built keep the old one.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
