package com.zaldara.epic.yixin.fragment;

import android.os.Bundle;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass in the generated form: the builder puts the topic into the arguments, which are read
 * back in onCreate.
 */
public final class ReTopicQunDialogFragment_ extends ReTopicQunDialogFragment {

	/**
	 * The one key shared by the builder's topic() and injectFragmentArguments_.
	 */
	public static final String TOPIC_ARG = "topic";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate so that topic is set before the dialog is built.
		injectFragmentArguments_();
		super.onCreate(savedInstanceState);
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// Without the key the field keeps its value, which is null on a new instance.
		if (args_ != null && args_.containsKey(TOPIC_ARG)) {
			topic = args_.getString(TOPIC_ARG);
		}
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReTopicQunDialogFragment> {

		@Override
		public ReTopicQunDialogFragment build() {
			ReTopicQunDialogFragment_ fragment_ = new ReTopicQunDialogFragment_();
			// The same args bundle the topic() calls wrote into.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ topic(String topic) {
			args.putString(TOPIC_ARG, topic);
			return this;
		}
	}
}
