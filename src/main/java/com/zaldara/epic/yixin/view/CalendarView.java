package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravivia.home.calendar.CustomDate;

import java.util.Calendar;

/**
 * Month grid (6 weeks of 7 days, Sunday first). It keeps the shown month and the selected day;
 * a tap on a cell selects it and reports it through CalendarCallBack. Days of the months before
 * and after are drawn grey and carry the PAST_MONTH_DAY / NEXT_MONTH_DAY state.
 */
public class CalendarView extends View {

	public interface CalendarCallBack {
		void clickDate(CustomDate date);
	}

	/**
	 * Six weeks fit every month. A 31-day month starting on Saturday needs 6 + 31 = 37 cells, more
	 * than five rows hold.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Refilled only by showMonthOf with 42 days, starting from the Sunday on or before the 1st.
	 */
	private final CustomDate[] mCells = new CustomDate[ROWS * COLS];
	/** First day of the shown month. */
	private final Calendar mShowMonth = Calendar.getInstance();
	private CustomDate mSelected = new CustomDate();
	private CalendarCallBack mCallBack;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Fills the cells before the first draw, since onDraw and onTouchEvent read every cell
		// without a null check.
		showMonthOf(mSelected);
	}

	public void setCallBack(CalendarCallBack callBack) {
		mCallBack = callBack;
	}

	/** The shown month, as "2016年9月". */
	public String getMShowDate() {
		// Calendar.MONTH counts from 0, so September is 8 and 1 is added.
		return mShowMonth.get(Calendar.YEAR) + "年" + (mShowMonth.get(Calendar.MONTH) + 1) + "月";
	}

	/** The selected day, as "2016年9月18日". */
	public String getMShowTimeDate() {
		return mSelected.year + "年" + mSelected.month + "月" + mSelected.day + "日";
	}

	/** Shows the previous month and selects its first day. */
	public void leftSilde() {
		moveMonth(-1);
	}

	/** Shows the next month and selects its first day. */
	public void rightSilde() {
		moveMonth(1);
	}

	/**
	 * Selects today. Returns true when today's month was already shown, false when the grid had
	 * to move to it.
	 */
	public boolean backToday() {
		Calendar today = Calendar.getInstance();
		// Checked before select, because select moves the grid to today's month.
		boolean sameMonth = isShown(dayOf(today));
		select(today);
		return sameMonth;
	}

	/** Selects the day before the selected one and returns it; the grid follows it. */
	public CustomDate getLeftDate() {
		return stepDay(-1);
	}

	/** Selects the day after the selected one and returns it; the grid follows it. */
	public CustomDate getRightDate() {
		return stepDay(1);
	}

	/** Shows the month of the given time, selects that day and returns it. */
	public CustomDate skipDate(Calendar time) {
		return select(time);
	}

	private CustomDate stepDay(int offset) {
		Calendar c = Calendar.getInstance();
		// clear() drops the time of day, so set() gives that exact day. Months are 1-based here
		// and 0-based in Calendar, hence the - 1. add() rolls over month and year ends, so
		// 2016-12-31 plus 1 gives 2017-01-01.
		c.clear();
		c.set(mSelected.year, mSelected.month - 1, mSelected.day);
		c.add(Calendar.DAY_OF_MONTH, offset);
		return select(c);
	}

	private void moveMonth(int offset) {
		// The clone leaves mShowMonth alone until showMonthOf resets it. mShowMonth is day 1, so
		// the new selection is always the 1st.
		Calendar c = (Calendar) mShowMonth.clone();
		c.add(Calendar.MONTH, offset);
		select(c);
	}

	/** Selects the day of c, moves the grid to its month if another is shown, and returns it. */
	private CustomDate select(Calendar c) {
		mSelected = dayOf(c);
		// The selected day always gets the current-month state, since the grid is about to show
		// its month.
		mSelected.setState(CustomDate.State.CURRENT_MONTH_DAY);
		// Within the shown month the cells stay as they are, and only the highlight moves.
		if (!isShown(mSelected)) {
			showMonthOf(mSelected);
		}
		invalidate();
		return mSelected;
	}

	private static CustomDate dayOf(Calendar c) {
		// Converts from 0-based Calendar months to the 1-based months CustomDate uses.
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private boolean isShown(CustomDate date) {
		return date.year == mShowMonth.get(Calendar.YEAR) && date.month == mShowMonth.get(Calendar.MONTH) + 1;
	}

	private void showMonthOf(CustomDate date) {
		// clear() drops the time of day and all other fields left over from getInstance.
		mShowMonth.clear();
		mShowMonth.set(date.year, date.month - 1, 1);
		fillCells();
	}

	private void fillCells() {
		Calendar c = (Calendar) mShowMonth.clone();
		// Steps back to the Sunday on or before the 1st; the step is 0 to 6 days. 1 September 2016
		// was a Thursday (DAY_OF_WEEK 5), so the grid starts 4 days earlier, on 28 August.
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		int month = mShowMonth.get(Calendar.MONTH);
		int year = mShowMonth.get(Calendar.YEAR);
		for (int i = 0; i < mCells.length; i++) {
			CustomDate d = dayOf(c);
			if (c.get(Calendar.MONTH) == month) {
				d.setState(CustomDate.State.CURRENT_MONTH_DAY);
			} else if (c.get(Calendar.YEAR) < year || (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) < month)) {
				d.setState(CustomDate.State.PAST_MONTH_DAY);
			} else {
				d.setState(CustomDate.State.NEXT_MONTH_DAY);
			}
			mCells[i] = d;
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is 6/7 of the width so the cells come out square: 700 px wide gives 600 px
		// high. The height spec is not used.
		setMeasuredDimension(width, width * ROWS / COLS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / (float) COLS;
		float cellH = getHeight() / (float) ROWS;
		// Text a third of the cell height leaves room for the selection circle.
		mPaint.setTextSize(cellH / 3);
		for (int i = 0; i < mCells.length; i++) {
			CustomDate d = mCells[i];
			float cx = (i % COLS + 0.5f) * cellW;
			float cy = (i / COLS + 0.5f) * cellH;
			boolean selected = d.year == mSelected.year && d.month == mSelected.month && d.day == mSelected.day;
			if (selected) {
				mPaint.setColor(Color.rgb(74, 163, 253));
				// The radius is 40% of the shorter cell side, so the circle stays inside its cell.
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2.5f, mPaint);
			}
			mPaint.setColor(selected ? Color.WHITE
					: d.getState() == CustomDate.State.CURRENT_MONTH_DAY ? Color.BLACK : Color.LTGRAY);
			// cy is the centre; shifting the baseline by half of ascent plus descent centres the
			// digits on it.
			canvas.drawText(String.valueOf(d.day), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on lift. The size check keeps the division below from running on a view that
		// has not been laid out.
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			// Maps a touch to a cell: 700 px wide with x at 350 gives column 3.
			int col = (int) (event.getX() * COLS / getWidth());
			int row = (int) (event.getY() * ROWS / getHeight());
			// A lift can land outside the view after a drag; this check keeps the index inside the
			// 42 cells.
			if (col >= 0 && col < COLS && row >= 0 && row < ROWS) {
				CustomDate d = mCells[row * COLS + col];
				// Grey days of other months are reported but not selected, and the grid does not
				// move to their month.
				if (d.getState() == CustomDate.State.CURRENT_MONTH_DAY) {
					mSelected = d;
					invalidate();
				}
				if (mCallBack != null) {
					mCallBack.clickDate(d);
				}
			}
		}
		// Every event is consumed, including ACTION_DOWN, so the view keeps receiving the gesture
		// up to ACTION_UP.
		return true;
	}
}
