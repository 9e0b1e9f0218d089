/*
 * Lets a user build a list of filter conditions. Picking a field in the left list loads that
 * field's items into the detail list, and ticking an item's checkbox appends a condition plus a
 * matching chip to the chip row. bindData must run first, because it creates both adapters and
 * attaches the click handlers. The working list mFilterCondition and the chip row are kept in the
 * same order, and the adapters read that list to draw checkboxes and field flags. Confirm hands
 * the list to a listener and snapshots it, and reverseConditionList restores that snapshot.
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

/**
 * Filter panel with a field list, a detail list for the selected field, and a row of chips for the
 * chosen conditions. Each instance has its own adapters, chip row and condition lists.
 */
public class ApplicatonFilterMenu extends LinearLayout {

    private ListView mFilterFeild;
    private ListView mFilterDetail;

    private CrmFilterFieldAdapter mCrmFilterFieldAdapter;
    private CrmFilterDetailAdapter mCrmFilterDetailAdapter;

    /**
     * Maps a field name to its selectable items; bindData drops field names whose entry here is
     * null.
     */
    private Map<String, ArrayList<CrmFilterItemInfo>> mDetailMap;
    private List<String> mFieldName;
    private LinearLayout mConditionLayout;
    private TextView mClear;
    private TextView mConfirm;
    private HorizontalScrollView mHorizontalScrollView;

    /**
     * Working selection, kept in step with the children of mConditionLayout: every add and remove
     * touches both at the same index.
     */
    private ArrayList<CrmFilterConditionInfo> mFilterCondition;
    /**
     * Last confirmed selection, taken by updateReverseCondition and restored by
     * reverseConditionList; clearing the working list leaves it untouched.
     */
    private ArrayList<CrmFilterConditionInfo> mReverseConditionList;

    private LinearLayout mBaseLayout;
    private RelativeLayout mButtonLayout;

    private Context mContext;

    private IOnFilterMenuBaseLayoutClick mClickListener;

    public ApplicatonFilterMenu(Context context, AttributeSet attrs){
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout's views as children of this view, which
        // is why findViewById can find them straight after.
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
        // A new instance starts with empty lists.
        mFilterCondition = new ArrayList<CrmFilterConditionInfo>();
        mReverseConditionList = new ArrayList<CrmFilterConditionInfo>();
    }

    /**
     * When raw data is null.it can't obtain the data,so if you used this method ,it will crash.
     */
    public void bindData(ArrayList<String> fieldName, Map<String, ArrayList<CrmFilterItemInfo>> detailMap){
        // mFieldName is the caller's own list, so the removals below also change the list the
        // caller passed in.
        mFieldName = fieldName;
        mDetailMap = detailMap;
        mCrmFilterFieldAdapter = new CrmFilterFieldAdapter();
        mCrmFilterDetailAdapter = new CrmFilterDetailAdapter();

        // Drops field names with no entry in detailMap, so each remaining field has a detail list.
        // Removing through the iterator avoids the ConcurrentModificationException a plain list
        // remove would throw mid-loop.
        Iterator<String> iterator = fieldName.iterator();
        while(iterator.hasNext()){
            if(detailMap.get(iterator.next()) == null){
                iterator.remove();
            }
        }
        // The detail list starts on the first remaining field, so at least one field must have
        // details or get(0) throws IndexOutOfBoundsException.
        mCrmFilterDetailAdapter.setDataSource(mFieldName.get(0), mDetailMap.get(mFieldName.get(0)));
        mFilterFeild.setAdapter(mCrmFilterFieldAdapter);
        mFilterDetail.setAdapter(mCrmFilterDetailAdapter);
        mCrmFilterFieldAdapter.notifyDataSetChanged();
        mCrmFilterDetailAdapter.notifyDataSetChanged();
        // Handlers are attached only here, so clicks before bindData do nothing.
        bindEvent();
    }

    private void bindEvent() {
        mFilterFeild.setOnItemClickListener(new FilterNameOnclickListener());
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local state is cleared before the listener runs, so getFilterConditionList
                // returns an empty list inside it.
                clearFilterConditionList();
                // The clear, confirm and base layout listeners are called without a null check, so
                // they must be set before those views are clicked.
                mIOnClearClick.onClick();
            }
        });
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // The listener receives the working list itself, not a copy, and the snapshot is
              // taken only after the listener returns.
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
        // Consumes clicks so they don't reach the base layout.
        mButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public ArrayList<CrmFilterConditionInfo> getFilterConditionList(){
        return mFilterCondition;
    }

    public interface IOnFilterMenuBaseLayoutClick{
       public void onClick();
    }

    public void setOnBaseLayoutClickListner(IOnFilterMenuBaseLayoutClick IOnMenuBaseLayoutClick){
        mClickListener = IOnMenuBaseLayoutClick;
    }

   public void setBaseLayoutVisiable(){
       mBaseLayout.setVisibility(View.VISIBLE);
   }

   /**
    * GONE also frees the space the layout took, unlike INVISIBLE.
    */
   public void setBaseLayoutInvisiable(){
        mBaseLayout.setVisibility(View.GONE);
   }

    /**
     * Clears this menu's chips and working selection.
     */
    public void clearFilterConditionList() {
        mConditionLayout.removeAllViews();
        mFilterCondition.clear();
        // Refreshing both adapters removes every field flag and unticks every checkbox.
        mCrmFilterFieldAdapter.notifyDataSetChanged();
        mCrmFilterDetailAdapter.notifyDataSetChanged();
    }

    public interface IOnConfirmClick{
       public void onClick(ArrayList<CrmFilterConditionInfo> conditionList);
    }

    public interface IOnClearClick{
        public void onClick();
    }

    private IOnConfirmClick mIOnConfirmClick;
    private IOnClearClick mIOnClearClick;

    public void setOnConfirmClickedListener(IOnConfirmClick listener){
        mIOnConfirmClick = listener;
    }

    public void setOnClearClickedListener(IOnClearClick listener){
        mIOnClearClick = listener;
    }



    private class CrmFilterFieldAdapter extends BaseAdapter{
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
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_field_item,
                        null);
            }
            TextView name = ViewHolder.get(convertView, R.id.filterName);
            ImageView flag = ViewHolder.get(convertView, R.id.filterFlag);
            name.setText(getItem(position));
            // A field is flagged when some condition names one of its items and also has this
            // field as parent. The parent check keeps an item name shared by two fields from
            // flagging both.
            List<CrmFilterItemInfo> detailList = mDetailMap.get(getItem(position));
            // With no detail list the flag's visibility is not touched, so a recycled row keeps
            // whatever it showed before.
            if(detailList != null){
                List<String> detailNameList = new ArrayList<String>();
                if(detailList.size() != 0){
                    for(CrmFilterItemInfo info : detailList){
                        detailNameList.add(info.getName());
                    }
                }

                Boolean isNeedFlag = false;
                for(CrmFilterConditionInfo filterCondition : mFilterCondition){
                    if(detailNameList.contains(filterCondition.getName())
                            && (filterCondition.getParentName().equals(getItem(position)))){
                        isNeedFlag = true;
                    }
                }

                if(isNeedFlag){
                    flag.setVisibility(View.VISIBLE);
                }else{
                    flag.setVisibility(View.GONE);
                }
                return convertView;
            }
            return convertView;
        }
    }

    private class CrmFilterDetailAdapter extends BaseAdapter{
        private List<CrmFilterItemInfo> mDetailList;
        private String parentName;

        public void setDataSource(String parent,ArrayList<CrmFilterItemInfo> detailList){
            mDetailList = detailList;
            parentName = parent;
        }

        @Override
        public int getCount() {
           // getCount runs on each notifyDataSetChanged, so the chip row is shown only while at
           // least one condition is selected.
           if(mFilterCondition.size() == 0){
               mHorizontalScrollView.setVisibility(View.GONE);
           }else{
               mHorizontalScrollView.setVisibility(View.VISIBLE);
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
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_detail_item
                        , null);
            }
            TextView name = ViewHolder.get(convertView,R.id.detailName);
            final CheckBox selectedFlag = (CheckBox) convertView.findViewById(R.id.selectFlag);

            name.setText(getItem(position).getName());

            Boolean isSelected = false;

            // Matches on both name and parent, so the same item name under another field is not
            // shown as ticked.
            for(CrmFilterConditionInfo condition : mFilterCondition){
                if(getItem(position).getName().equals(condition.getName())
                        && (parentName.equals(condition.getParentName()))){
                    isSelected = true;
                }
            }

            if(isSelected){
                selectedFlag.setChecked(true);
            }else{
                selectedFlag.setChecked(false);
            }
            // A new listener is set each time the row is drawn, so a recycled checkbox acts for
            // the position it now shows.
            selectedFlag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when onClick runs, so unchecked here means
                    // the user just removed the tick.
                    if(!selectedFlag.isChecked()){
                      int i = 0;
                       // i tracks the match's position, and the condition and its chip are removed
                       // at that same index. For example, with conditions [Status/Open, Owner/Me],
                       // unticking Owner/Me removes index 1 from both. Returning right after the
                       // removal leaves the loop before its iterator is used again.
                       for(CrmFilterConditionInfo item : mFilterCondition){
                           if(item.getName().equals(getItem(position).getName())
                                   && parentName.equals(item.getParentName())){
                               mFilterCondition.remove(i);
                               mConditionLayout.removeViewAt(i);
                               mCrmFilterFieldAdapter.notifyDataSetChanged();
                               mCrmFilterDetailAdapter.notifyDataSetChanged();
                               return;
                           }
                           i++;
                       }
                        return;
                    }

                    // Ticking appends a condition built from the current field, the item's name
                    // and its code, plus a chip at the end of the row, which keeps condition i
                    // beside chip i.
                    CrmFilterConditionInfo item = new CrmFilterConditionInfo(parentName,getItem(position).getName(),getItem(position).getCode());
                    mFilterCondition.add(item);

                    CrmFilterItemView filterItem = new CrmFilterItemView(mContext);
                    filterItem.setFieldText(parentName);
                    filterItem.setDetailText(getItem(position).getName());
                    mConditionLayout.addView(filterItem);
                    mCrmFilterFieldAdapter.notifyDataSetChanged();
                    mCrmFilterDetailAdapter.notifyDataSetChanged();

                }
            });
            return convertView;
        }
    }

    private class FilterNameOnclickListener implements ListView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mFieldName, which is what the field adapter draws, so the clicked
            // row's name is the map key.
            String key = mFieldName.get(position);
            ArrayList<CrmFilterItemInfo> detailList = mDetailMap.get(key);
            mCrmFilterDetailAdapter.setDataSource(key, detailList);
            mCrmFilterDetailAdapter.notifyDataSetChanged();
            mCrmFilterFieldAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Rolls back to the last confirmed selection. The clone is shallow, so the entries are shared
     * with mReverseConditionList. Chips are shown only for fields still in mFieldName; a hidden
     * placeholder stands in for the others, so condition i still matches chip i.
     */
    public void reverseConditionList(){
        mFilterCondition = (ArrayList<CrmFilterConditionInfo>)mReverseConditionList.clone();
        mConditionLayout.removeAllViews();
        for (CrmFilterConditionInfo info : mFilterCondition){
            if(mFieldName.contains(info.getParentName())){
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

        // Refreshing redraws checkboxes and field flags from the restored list.
        mCrmFilterFieldAdapter.notifyDataSetChanged();
        mCrmFilterDetailAdapter.notifyDataSetChanged();
    }

    public void updateReverseCondition(){
        // Shallow snapshot of the working list: later adds and removes on the working list leave
        // it unchanged, and reverseConditionList clones it again, so the snapshot survives
        // repeated rollbacks.
        mReverseConditionList = (ArrayList<CrmFilterConditionInfo>) mFilterCondition.clone();
    }

}
