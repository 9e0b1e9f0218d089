/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (the project's modified 2.1.1), written
 * from the project's callers: a vertical LinearLayout holding a header, the refreshable view and a
 * footer. Pulling down at the start / up at the end (or setRefreshing / strongRefresing from code)
 * calls the listener; onRefreshComplete hides the header/footer again. setIsComplete(true) stops
 * pull-up paging until it is set back to false or a pull-down starts a new refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only four modes here; the library's Mode also has MANUAL_REFRESH_ONLY and deprecated aliases
	 * of the pull directions.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;

	/**
	 * Plain text labels; the library's header and footer are loading layouts with an image and a
	 * progress animation.
	 */
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private int mHeaderHeight;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mPullDirection;
	private boolean mRefreshing;
	private boolean mIsComplete;
	private boolean mBeingDragged;
	private float mDownY;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Always vertical here, even for a subclass that reports HORIZONTAL; the library lays
		// itself out along getPullToRefreshScrollDirection().
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter);
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public abstract Orientation getPullToRefreshScrollDirection();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** True stops pull-up paging (no more data); false allows it again. */
	public void setIsComplete(boolean complete) {
		mIsComplete = complete;
	}

	/** Lets the refreshable view take part in nested scrolling. */
	public void setNestedScrolled(boolean nestedScrolled) {
		mRefreshableView.setNestedScrollingEnabled(nestedScrolled);
	}

	/** Starts a refresh from code, as a pull from the start (from the end in PULL_FROM_END mode). */
	public final void setRefreshing() {
		startRefresh(mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
	}

	/** Starts a pull-down refresh from code; with doScroll the header is shown headerHeight px tall. */
	public void strongRefresing(boolean doScroll, int headerHeight) {
		if (headerHeight > 0) {
			mHeaderHeight = headerHeight;
		}
		startRefresh(Mode.PULL_FROM_START);
		if (!doScroll) {
			mHeader.setVisibility(GONE);
		}
	}

	/**
	 * Hides both labels at once; the library scrolls the header or footer back out of sight with
	 * an animation.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPullDirection = null;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void startRefresh(Mode direction) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mPullDirection = direction;
		boolean start = direction == Mode.PULL_FROM_START;
		if (start) {
			mIsComplete = false;
		}
		showLabel(start ? mHeader : mFooter, mHeaderHeight, start ? "正在刷新…" : "正在加载…");
		if (mOnRefreshListener2 != null) {
			if (start) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private static void showLabel(TextView label, int height, String text) {
		label.getLayoutParams().height = height;
		label.setText(text);
		label.setVisibility(VISIBLE);
		label.requestLayout();
	}

	/** Decides from the distance moved whether a pull starts; sets mPullDirection if so. */
	private boolean checkPull(float dy) {
		if (mRefreshing) {
			return false;
		}
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullDirection = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && !mIsComplete && isReadyForPullEnd()) {
			mPullDirection = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		mDownY += dy > 0 ? mTouchSlop : -mTouchSlop;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mBeingDragged) {
			mBeingDragged = checkPull(ev.getY() - mDownY);
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				mBeingDragged = checkPull(ev.getY() - mDownY);
			}
			if (mBeingDragged) {
				boolean start = mPullDirection == Mode.PULL_FROM_START;
				int distance = (int) Math.max(0, (start ? 1 : -1) * (ev.getY() - mDownY) / 2);
				boolean release = distance >= mHeaderHeight;
				showLabel(start ? mHeader : mFooter, distance,
						release ? (start ? "松开刷新" : "松开加载") : (start ? "下拉刷新" : "上拉加载更多"));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				Mode direction = mPullDirection;
				boolean start = direction == Mode.PULL_FROM_START;
				float distance = (start ? 1 : -1) * (ev.getY() - mDownY) / 2;
				onRefreshComplete();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mHeaderHeight) {
					startRefresh(direction);
				}
				return true;
			}
			return false;
		default:
			return mBeingDragged;
		}
	}
}
