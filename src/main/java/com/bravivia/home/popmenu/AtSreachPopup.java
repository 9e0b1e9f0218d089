package com.bravivia.home.popmenu;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The "@ someone" search popup of the discuss screen. Its button is hidden there, so this only
 * keeps the builder form: show() opens nothing and calls the dismiss listener.
 */
public class AtSreachPopup {

	public interface OnSreachListener {
		void onClick(AtUserInfo user);
	}

	/** A person to mention: mAtType "custom" means plain text, mAtName the shown name. */
	public static class AtUserInfo {
		public String mAtType;
		public String mAtName;
	}

	/**
	 * The context is not used.
	 */
	public static Builder builder(Context context) {
		return new Builder();
	}

	public static class Builder {

		private PopupWindow.OnDismissListener dismissListener;

		public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		/**
		 * The listener is dropped and never called.
		 */
		public Builder setOnSreachListener(OnSreachListener listener) {
			return this;
		}

		/**
		 * Reports a dismiss at once, so callers restore their state as if a popup had closed.
		 */
		public void show() {
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		}
	}
}
