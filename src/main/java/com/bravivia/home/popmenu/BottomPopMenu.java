/*
 * Builds and shows full-screen popup windows anchored to the bottom of an Activity, either as a
 * list menu built from accumulated PopItems or as a one- or two-column picker panel. Callers chain
 * addItem and the listener setters, then call pop, popSinglePicker or popDoublePicker. Each of
 * these builds a fresh view tree and PopupWindow and stores it in popupWindow, which dismiss later
 * acts on. Touching the tinted background dismisses the window. A list item click dismisses first,
 * then notifies the click listener and the item itself. A picker's confirm button hands the
 * selected text to the PickerConfirmListener, then dismisses.
 */
package com.bravivia.home.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BottomPopMenu {


    LayoutInflater inflater;
    /**
     * Shared, ordered list of menu entries. pop appends a cancel item into this same list, so a
     * second pop on the same instance finds it and does not add another.
     */
    List<PopItem> items = new ArrayList<PopItem>();
    Context mContext;
    /**
     * Assigned only by pop and the two picker methods, and replaced on each call, so dismiss must
     * follow one of them and always acts on the most recently shown window.
     */
    private PopupWindow popupWindow;
    PopAdapter mListAdapter;
    /**
     * Read when a window is built, so it must be set before pop or a picker method to take effect
     * for that window.
     */
    PopupWindow.OnDismissListener mDismissListener;
    private OnPopItemClickListener popItemClickListener;
    /**
     * Read only when a confirm button is clicked, so it can be set after the picker is shown but
     * must be set before the user confirms.
     */
    private PickerConfirmListener mPickerConfirmListener;

    public interface OnPopItemClickListener {
        void onItemClick(PopItem item);
    }

    public interface PickerConfirmListener {
        void confirm(String value);
    }

    public BottomPopMenu(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public BottomPopMenu addItem(String content, Object object) {
        items.add(new PopItem(content, object));
        return this;
    }

    public BottomPopMenu addItem(PopItem item) {
        items.add(item);
        return this;
    }

    /**
     * Appends all entries in the given order after any already added.
     */
    public BottomPopMenu addItem(List<PopItem> items) {
        this.items.addAll(items);
        return this;
    }

    /**
     * Also removes a cancel item added by an earlier pop, so the next pop appends a fresh one.
     */
    public BottomPopMenu clearItem() {
        items.clear();
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Shows the item list above a separate cancel button. The mContext passed to the constructor
     * must be an Activity, because the window is anchored to that Activity's decor view.
     */
    public BottomPopMenu pop() {


        // A cancel item is appended only if none is already present, so callers may supply their
        // own.
        if (!containsCanelItem()) {
            items.add(new PopItem("取消", "cancel").setCancel());
        }

        mListAdapter = new PopAdapter(items);
        // Full-screen tinted layer with bottom gravity, so the panel sits at the screen bottom and
        // the rest of the screen shows the background colour.
        LinearLayout backgroudLayout = new LinearLayout(mContext);
        backgroudLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        backgroudLayout
                .setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.popmenu_normal_background)));
        backgroudLayout.setOrientation(LinearLayout.VERTICAL);
        backgroudLayout.setGravity(Gravity.BOTTOM);


        //contains popmenu items
        View rtv = inflater.inflate(R.layout.view_bottom_popmenu, null);
        LinearLayout layout = (LinearLayout) rtv.findViewById(R.id.layout);
        LinearLayout.LayoutParams rtvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rtvParams.gravity = Gravity.BOTTOM;
        // Side and top margin for the item panel, from 10 passed through Util.dip2px with the
        // context. The bottom margin is 0, so the cancel button's own margin sets the gap below.
        int rtvMargin = Util.dip2px(mContext, 10);
        rtvParams.setMargins(rtvMargin, rtvMargin, rtvMargin, 0);
        backgroudLayout.addView(rtv, rtvParams);

        //inflate items
        for (int i = 0; i < items.size(); i++) {
            PopItem item = items.get(i);
            View v = inflater.inflate(R.layout.view_popmenu_item, null);
            TextView textView = (TextView) v.findViewById(R.id.textView);
            View divider = v.findViewById(R.id.divider);
            // contentSize is applied in raw pixels, and only when positive.
            if (item.contentSize > 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.contentSize);
            if (item.contentColor != 0)
                textView.setTextColor(item.contentColor);

            textView.setText(item.content);
            textView.setTextColor(Color.argb(255, 57, 176, 255));
            // The click handler reads the item back from the view tag rather than from the loop
            // variable.
            v.setTag(item);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is dismissed before the callbacks run, so the dismiss listener
                    // fires before onItemClick and itemClick.
                    popupWindow.dismiss();
                    if (popItemClickListener != null) {
                        popItemClickListener.onItemClick((PopItem) v.getTag());
                    }
                    ((PopItem) v.getTag()).itemClick();
                }
            });

            //set drawer of first and last item
            if (i == 0) {
                v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pop_head_drawer));
            } else if (i == items.size() - 2) {
                v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pop_down_drawer));
                divider.setVisibility(View.INVISIBLE);
            }
            //cancel item goes directly into the background layout, apart from the other items
            if (item.isCancel()) {
                v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pop_cancel_drawer));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(rtvMargin, rtvMargin, rtvMargin, rtvMargin);
                v.setLayoutParams(params);
                backgroudLayout.addView(v, rtvParams);
                divider.setVisibility(View.VISIBLE);
            } else {
                layout.addView(v);
            }
        }

        layout.setGravity(Gravity.BOTTOM);
        // Returning true consumes every touch that reaches the background, and any such touch
        // closes the window.
        backgroudLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        // Full-screen and focusable, so the background layer covers the whole Activity and
        // receives all outside touches.
        popupWindow = new PopupWindow(backgroudLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(mDismissListener);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        Activity activity = (Activity) mContext;
        popupWindow.setAnimationStyle(R.style.AnimationPopPreview);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);


        return this;
    }

    /**
     * pop a single picker up from bottom of screen
     *
     * @param datas
     */
    public BottomPopMenu popSinglePicker(final List<String> datas, String title) {

        LinearLayout backgroudLayout = new LinearLayout(mContext);
        backgroudLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        backgroudLayout
                .setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.popmenu_normal_background)));
        backgroudLayout.setOrientation(LinearLayout.VERTICAL);
        backgroudLayout.setGravity(Gravity.BOTTOM);


        //contains popmenu items
        View rtv = inflater.inflate(R.layout.popup_singlepicker_view, null);
        LinearLayout layout = (LinearLayout) rtv.findViewById(R.id.layout);
        //makes the panel consume clicks so they don't reach the background
        layout.setOnClickListener(null);
        LinearLayout.LayoutParams rtvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rtvParams.gravity = Gravity.BOTTOM;
        backgroudLayout.addView(rtv, rtvParams);
        layout.setGravity(Gravity.BOTTOM);
        // Touches that reach the background, outside the click-consuming panel, close the window.
        backgroudLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        popupWindow = new PopupWindow(backgroudLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        //configue picker view
        final PickerView picker = (PickerView) rtv.findViewById(R.id.picker);
        picker.setData(datas);
        //title
        TextView titleView = (TextView) rtv.findViewById(R.id.title);
        titleView.setText(title);
        //button
        TextView cancel = (TextView) rtv.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView comfirm = (TextView) rtv.findViewById(R.id.comfirm);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selected string first, then dismisses, so the confirm listener runs
                // before the dismiss listener.
                mPickerConfirmListener.confirm(picker.getCurrentSelect());
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(mDismissListener);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        Activity activity = (Activity) mContext;
        popupWindow.setAnimationStyle(R.style.AnimationPopPreview);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);


        return this;
    }

    /**
     * Pop Double Picker view
     *
     * @param locationMap
     * @param title
     * @return BottomPopMenu Object
     */
    public BottomPopMenu popDoublePicker(final HashMap<String, ArrayList<String>> locationMap, String title) {

        LinearLayout backgroudLayout = new LinearLayout(mContext);
        backgroudLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        backgroudLayout
                .setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.popmenu_normal_background)));
        backgroudLayout.setOrientation(LinearLayout.VERTICAL);
        backgroudLayout.setGravity(Gravity.BOTTOM);


        //contains popmenu items
        View rtv = inflater.inflate(R.layout.popup_doublepicker_view, null);
        LinearLayout layout = (LinearLayout) rtv.findViewById(R.id.layout);
        //makes the panel consume clicks so they don't reach the background
        layout.setOnClickListener(null);
        LinearLayout.LayoutParams rtvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rtvParams.gravity = Gravity.BOTTOM;
        backgroudLayout.addView(rtv, rtvParams);
        layout.setGravity(Gravity.BOTTOM);
        backgroudLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        popupWindow = new PopupWindow(backgroudLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        //configue picker view

        //province picker
        final PickerView provincePicker = (PickerView) rtv.findViewById(R.id.provincePicker);

        // Keys come from HashMap.keySet, whose iteration order is not defined, so the first
        // column's order is not the insertion order.
        ArrayList<String> province = new ArrayList<String>();
        province.addAll(locationMap.keySet());
        provincePicker.setData(province);
        //city picker
        final PickerView cityPicker = (PickerView) rtv.findViewById(R.id.cityPicker);
        // Seeds the second column from whatever key the first column currently selects;
        // HashMap.get yields null for a key with no entry.
        cityPicker.setData(locationMap.get(provincePicker.getCurrentSelect()));

        //on select listen
        provincePicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Each selection in the first column replaces the second column's data with that
                // key's list.
                cityPicker.setData(locationMap.get(text));
            }
        });

        //title
        TextView titleView = (TextView) rtv.findViewById(R.id.title);
        titleView.setText(title);
        //button
        TextView cancel = (TextView) rtv.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView comfirm = (TextView) rtv.findViewById(R.id.comfirm);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins both selections with a hyphen, so key P1 and value C1 produce "P1-C1".
                mPickerConfirmListener.confirm(provincePicker.getCurrentSelect() + "-" + cityPicker.getCurrentSelect());
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(mDismissListener);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        Activity activity = (Activity) mContext;
        popupWindow.setAnimationStyle(R.style.AnimationPopPreview);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);


        return this;
    }

    public BottomPopMenu setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.popItemClickListener = listener;
        return this;
    }


    class PopAdapter extends BaseAdapter {

        /**
         * Holds its own copy of the entries, filled at construction, so later changes to the
         * menu's list do not reach the adapter.
         */
        List<PopItem> items = new ArrayList<PopItem>();

        public PopAdapter() {
        }

        public PopAdapter(List<PopItem> items) {
            this();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and inflates the item layout only when none is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_popmenu_item, null);
            }

            TextView textView = (TextView) ViewHolder.get(convertView, R.id.textView);
            textView.setText(items.get(position).content);
            return convertView;
        }
    }

    /**
     * Returns null when isShwon is false; otherwise loads the divider drawable and sets its bounds
     * to its minimum width and height.
     */
    private Drawable setDividerLines(boolean isShwon) {
        Drawable dividerDrawable = null;
        if (isShwon) {
            dividerDrawable = Util.getDrawable(R.drawable.diver_normal, mContext);
            dividerDrawable.setBounds(0, 0, dividerDrawable.getMinimumWidth(),
                    dividerDrawable.getMinimumHeight());
        }
        return dividerDrawable;
    }

    /**
     * if the list of items contains cancel item;
     *
     * @return
     */
    private boolean containsCanelItem() {
        // Linear scan that returns true at the first item marked as cancel.
        for (PopItem item : items) {
            if (item.isCancel())
                return true;
        }
        return false;
    }

    public BottomPopMenu setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.mDismissListener = listener;
        return this;
    }

    public void setPickerConfirmListener(PickerConfirmListener pickerConfirmListener) {
        this.mPickerConfirmListener = pickerConfirmListener;
    }
}
