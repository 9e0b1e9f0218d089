/*
 * A filter panel that lists field names on the left and the options of the selected field on the
 * right, with a scrolling row of chips for the chosen conditions. Ticking an option adds a
 * CrmFilterConditionInfo to mFilterCondition and appends a chip; unticking removes the matching
 * condition and the chip at the same index. Chip order therefore has to stay in step with list
 * order. Confirm hands the live list to its listener and then copies it into
 * mReverseConditionList, which reverseConditionList later restores. Clear empties the list and the
 * chips, and each field row shows a flag when one of its options is selected.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordFilterMenu extends LinearLayout{
    private Context mContext;
    private TextView mClear;
    private TextView mConfirm;
    private ArrayList<CrmFilterConditionInfo> mFilterCondition;  // 存储已经选择好的筛选条件
    /**
     * Copy of the conditions taken at the last confirm. It is a shallow clone, so it shares its
     * elements with mFilterCondition.
     */
    private ArrayList<CrmFilterConditionInfo> mReverseConditionList;
    private LinearLayout mConditionLayout;
    private HorizontalScrollView mHorizontalScrollView;
    private IOnConfirmClick mIOnConfirmClick;
    private IOnClearClick mIOnClearClick;
    private LinearLayout mBaseLayout;
    private RelativeLayout mButtonLayout;
    private IOnFilterMenuBaseLayoutClick mClickListener;

    public RecordFilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_crm_filter_menu, this, true);
        mContext = context;
        mFilterFeild = (ListView) findViewById(R.id.fieldList);
        mFilterDetail = (ListView) findViewById(R.id.detailList);
        mClear = (TextView) findViewById(R.id.clear);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mConditionLayout = (LinearLayout) findViewById(R.id.flowLayout);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalView);
        mBaseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        mButtonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);

        // Both lists start empty, so the adapters' loops, confirm and restore all work before any
        // selection is made.
        mFilterCondition = new ArrayList<>();
        mReverseConditionList = new ArrayList<>();
    }

    private ListView mFilterFeild;
    private ListView mFilterDetail;
    private List<String> mFieldName;
    private Map<String, ArrayList<CrmFilterItemInfo>> mDetailMap;
    private CrmFilterFieldAdapter mCrmFilterFieldAdapter;
    private CrmFilterDetailAdapter mCrmFilterDetailAdapter;

    /**
     * Needs at least one field with a detail list after pruning, because the first remaining field
     * is read to fill the option list.
     */
    public void bindData(ArrayList<String> fieldName, Map<String, ArrayList<CrmFilterItemInfo>> detailMap){
        mFieldName = fieldName;
        mDetailMap = detailMap;

        mCrmFilterFieldAdapter = new CrmFilterFieldAdapter();
        mCrmFilterDetailAdapter = new CrmFilterDetailAdapter();

        // Removes, through the iterator, every field that has no entry in detailMap; this edits
        // the caller's list because mFieldName is the same object. For example, fields [A, B, C]
        // with entries only for A and C become [A, C].
        Iterator<String> iterator = fieldName.iterator();
        while (iterator.hasNext()){
            if (detailMap.get(iterator.next()) == null){
                iterator.remove();
            }
        }

        mCrmFilterDetailAdapter.setDataSource(mFieldName.get(0), mDetailMap.get(mFieldName.get(0)));

        mFilterFeild.setAdapter(mCrmFilterFieldAdapter);
        mFilterDetail.setAdapter(mCrmFilterDetailAdapter);

        mCrmFilterFieldAdapter.notifyDataSetChanged();
        mCrmFilterDetailAdapter.notifyDataSetChanged();
        bindEvent();
    }

    private void bindEvent(){
        mFilterFeild.setOnItemClickListener(new FilterNameOnclickListener());
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the listener runs, so a call to
                // getFilterConditionList inside the listener already returns an empty list.
                clearFilterConditionList();
                mIOnClearClick.onClick();
            }
        });
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the live list, not a copy. The snapshot is taken
                // afterwards, so any changes the listener makes to the list are kept in it.
                mIOnConfirmClick.onClick(getFilterConditionList());
                updateReverseCondition();
            }
        });
        mBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick();
            }
        });
        // Registering a listener makes the button area clickable, so taps on it are consumed there
        // and not passed on to an enclosing view.
        mButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Returns the live list, not a copy. After reverseConditionList, the field points to a new
     * list, and a reference obtained earlier no longer follows later edits.
     */
    public ArrayList<CrmFilterConditionInfo> getFilterConditionList(){
        return mFilterCondition;
    }

    public void setOnBaseLayoutClickListner(IOnFilterMenuBaseLayoutClick IOnMenuBaseLayoutClick){
        mClickListener = IOnMenuBaseLayoutClick;
    }

    public void setBaseLayoutVisiable(){
        mBaseLayout.setVisibility(VISIBLE);
    }

    public void setOnConfirmClickedListener(IOnConfirmClick listener){
        this.mIOnConfirmClick = listener;
    }

    public void setOnClearClickedListener(IOnClearClick listener){
        this.mIOnClearClick = listener;
    }

    //内部类
    private class FilterNameOnclickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Switches the option list to the tapped field. The field list is refreshed as well so
            // that the flags are redrawn.
            String key = mFieldName.get(position);
            ArrayList<CrmFilterItemInfo> detailList = mDetailMap.get(key);
            mCrmFilterDetailAdapter.setDataSource(key, detailList);
            mCrmFilterDetailAdapter.notifyDataSetChanged();
            mCrmFilterFieldAdapter.notifyDataSetChanged();
        }
    }

    private class CrmFilterFieldAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFieldName.size();
        }

        @Override
        public String getItem(int position) {
            return mFieldName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_field_item, null);
            }
            TextView name = (TextView) ViewHolder.get(convertView, R.id.filterName);
            ImageView flag = (ImageView) ViewHolder.get(convertView, R.id.filterFlag);

            name.setText(getItem(position));
            // The flag shows when some condition names one of this field's options and has this
            // field as its parent. For example, field Status with options [Open, Closed] and
            // condition (Status, Open) shows the flag.
            List<CrmFilterItemInfo> detailList = mDetailMap.get(getItem(position));
            if (detailList != null){
                List<String> detailNameList = new ArrayList<>();
                if (detailList.size() != 0){
                    for (CrmFilterItemInfo info : detailList){
                        detailNameList.add(info.getName());
                    }
                }

                Boolean isNeedFlag = false;
                for (CrmFilterConditionInfo filterCondition : mFilterCondition){
                    if (detailNameList.contains(filterCondition.getName())
                            && filterCondition.getParentName().equals(getItem(position))){
                        isNeedFlag = true;
                    }
                }
                if (isNeedFlag){
                    flag.setVisibility(VISIBLE);
                } else {
                    flag.setVisibility(GONE);
                }
            } else {
                // Without a detail list, the row comes back with its flag visibility unchanged.
                // bindData has already pruned such fields, so this branch is reached only through
                // a key missing from the map.
                return convertView;
            }
            return convertView;
        }
    }

    private class CrmFilterDetailAdapter extends BaseAdapter {
        private List<CrmFilterItemInfo> mDetailList;
        private String parentName;

        public void setDataSource(String parentName, ArrayList<CrmFilterItemInfo> detailList){
            mDetailList = detailList;
            this.parentName = parentName;
        }

        @Override
        public int getCount() {
            // The chip row is hidden while there are no conditions. getCount runs on each refresh,
            // so the row's visibility follows every add, remove, clear and restore.
            if (mFilterCondition.size() == 0){
                mHorizontalScrollView.setVisibility(GONE);
            }else{
                mHorizontalScrollView.setVisibility(VISIBLE);
            }
            return mDetailList.size();
        }

        @Override
        public CrmFilterItemInfo getItem(int position) {
            return mDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_detail_item, null);
            }
            TextView name = (TextView) ViewHolder.get(convertView, R.id.detailName);
            final CheckBox selectedFlag = (CheckBox) convertView.findViewById(R.id.selectFlag);

            name.setText(getItem(position).getName());

            // The checkbox state is worked out from mFilterCondition each time the row is bound,
            // not stored in the row. A recycled row therefore never shows another option's state.
            boolean isChecked = false;
            for (CrmFilterConditionInfo condition : mFilterCondition){
                if (getItem(position).getName().equals(condition.getName())
                        && parentName.equals(condition.getParentName())){
                    isChecked = true;
                }
            }

            if (isChecked){
                selectedFlag.setChecked(true);
            }else{
                selectedFlag.setChecked(false);
            }
            // A new listener is set on every bind so that it captures this row's position and the
            // current parentName. When it runs, the CheckBox has already toggled itself, so a
            // checked state means the user has just ticked it.
            selectedFlag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedFlag.isChecked()){
                        // The chip is appended at the end, so it sits at the same index as the
                        // condition just added to the list.
                        CrmFilterConditionInfo item = new CrmFilterConditionInfo(parentName,getItem(position).getName(),getItem(position).getCode());
                        mFilterCondition.add(item);
                        //显示筛选结果的部分
                        CrmFilterItemView filterItem = new CrmFilterItemView(mContext);
                        filterItem.setFieldText(parentName);
                        filterItem.setDetailText(getItem(position).getName());
                        mConditionLayout.addView(filterItem);
                        mCrmFilterFieldAdapter.notifyDataSetChanged();
                        mCrmFilterDetailAdapter.notifyDataSetChanged();
                    }else{
                        // index counts positions in mFilterCondition so that the chip at the same
                        // position can be removed. The return right after the removal stops the
                        // for-each loop from advancing its iterator over a list it has just
                        // changed.
                        int index = 0;
                        for (CrmFilterConditionInfo item : mFilterCondition){
                            if (item.getName().equals(getItem(position).getName())
                                    && parentName.equals(item.getParentName())){
                                mFilterCondition.remove(index);
                                mConditionLayout.removeViewAt(index);
                                mCrmFilterFieldAdapter.notifyDataSetChanged();
                                mCrmFilterDetailAdapter.notifyDataSetChanged();
                                return;
                            }
                            index++;
                        }
                    }

                }
            });

            return convertView;
        }
    }
    public interface IOnConfirmClick{
        void onClick(ArrayList<CrmFilterConditionInfo> filterCondition);
    }
    public interface IOnClearClick{
        void onClick();
    }
    public interface IOnFilterMenuBaseLayoutClick{
        void onClick();
    }

    /**
     * Leaves mReverseConditionList alone, so reverseConditionList can still bring back the last
     * confirmed set after a clear.
     */
    public void clearFilterConditionList(){
        mConditionLayout.removeAllViews();
        mFilterCondition.clear();
        mCrmFilterFieldAdapter.notifyDataSetChanged();
        mCrmFilterDetailAdapter.notifyDataSetChanged();
    }

    public void setBaseLayoutInvisiable(){
        mBaseLayout.setVisibility(GONE);
    }

    //恢复为上次确认时保存的筛选条件
    public  void  reverseConditionList(){
        // The field is given a new shallow copy, so later ticks cannot change the snapshot. The
        // list earlier handed to the confirm listener is no longer the one being edited.
        mFilterCondition = (ArrayList<CrmFilterConditionInfo>) mReverseConditionList.clone();
        mConditionLayout.removeAllViews();
        for (CrmFilterConditionInfo info : mFilterCondition){
            // Conditions whose field is no longer in mFieldName stay in the list and get a hidden
            // placeholder instead of a chip, so chip indexes keep matching list indexes.
            if (mFieldName.contains(info.getParentName())){
                CrmFilterItemView filterItem = new CrmFilterItemView(mContext);
                filterItem.setFieldText(info.getParentName());
                filterItem.setDetailText(info.getName());
                mConditionLayout.addView(filterItem);
            }else{
                View placeholder = new View(mContext);
                placeholder.setVisibility(View.GONE);
                mConditionLayout.addView(placeholder);
            }
        }

        mCrmFilterFieldAdapter.notifyDataSetChanged();
        mCrmFilterDetailAdapter.notifyDataSetChanged();
    }

    public void updateReverseCondition(){
        // Shallow copy: the condition objects are shared, but adding to or removing from
        // mFilterCondition later does not change this snapshot.
        mReverseConditionList = (ArrayList<CrmFilterConditionInfo>) mFilterCondition.clone();
    }
}
