/*
 * Callback that TopScreenPopMenu calls after a row's own itemClick has run.
 */
package com.bravivia.home.popmenu;

public interface OnPopItemClickListener {
	void onItemClick(final NeoPopItem<?> item);
}
