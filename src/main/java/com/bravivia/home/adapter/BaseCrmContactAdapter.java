/*
 * Shows CRM contacts, each row giving the name, the related customer and a phone icon that opens
 * the dialer for the contact's number. refresh replaces the backing list and redraws. A second
 * click listener reads a phone number from the clicked view's tag, checks it with a pattern, and
 * for the phone text view offers a bottom pop menu to call or send a message.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivia.home.R;
import com.bravivia.home.info.BaseCrmContactInfo;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCrmContactAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private List<BaseCrmContactInfo> adapterContactInfoList = new ArrayList<BaseCrmContactInfo>();
	
	public BaseCrmContactAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * The list must not be null, because addAll on null throws.
	 */
	public void refresh(List<BaseCrmContactInfo> contactInfoList){
		adapterContactInfoList.clear();
		adapterContactInfoList.addAll(contactInfoList);
		
		refresh();
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		return adapterContactInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterContactInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseCrmContactInfo info = adapterContactInfoList.get(position);
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_contact_item, null);
		}
		
		TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
		TextView company = (TextView) ViewHolder.get(convertView, R.id.company);
		ImageView phone = (ImageView) ViewHolder.get(convertView, R.id.phone);
		
		// Null name or customer text is shown as empty, so a recycled row never keeps an earlier
		// contact's text.
		name.setText(info.getName() == null ? "" : info.getName());
		company.setText(info.getRelationCustomer() == null ? "" : info.getRelationCustomer());
		// An empty number hides the icon. Otherwise the icon is shown, and a new listener is
		// attached that captures this row's info, so a recycled row dials the contact it now
		// shows.
		if(TextUtils.isEmpty(info.getPhoneNumber())){
			phone.setVisibility(View.GONE);
		}else{
			phone.setVisibility(View.VISIBLE);
			phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The number is checked again when clicked, and a toast is shown if it is
					// empty.
					if(TextUtils.isEmpty(info.getPhoneNumber())){
						Toast.makeText(mContext, "联系人号码为空", Toast.LENGTH_SHORT).show();
					}else{
						// ACTION_DIAL opens the dialer with the number filled in but places no
						// call.
						Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + info.getPhoneNumber()));
						mContext.startActivity(phoneCallIntent);
					}
					
				}
			});
		}
		
		
		
		return convertView;
	}
	/**
	 * Expects the clicked view's tag to be the phone number string, and only the phoneTextView id
	 * opens a menu.
	 */
	private View.OnClickListener mAdapterClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			final String phoneNumber = (String) v.getTag();
			// Accepts text that starts with a digit followed by digits, hyphens or commas. For
			// example, "010-1234" matches, while "+861234" and an empty string do not.
			Pattern patter = Pattern.compile("^\\d[-,\\d]*$");
			Matcher matcher = patter.matcher(phoneNumber);
			if (matcher.matches()) {
				switch (v.getId()) {
				case R.id.phoneTextView:
					BottomPopMenu popMenu = new BottomPopMenu(mContext)
							.addItem(new PopItem("拨打电话", "call"))
							.addItem(new PopItem("发送短信", "message"))
							.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
								@Override
								public void onItemClick(PopItem item) {
									// The item value chosen when the menu was built decides the
									// action: "call" opens the dialer, and "message" opens
									// messaging.
									String tag = (String)item.item;
									if ("call".equals(tag)) {
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
										// FLAG_ACTIVITY_NEW_TASK allows the activity to start from
										// a context that is not an activity.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);
									}else if("message".equals(tag)){
										// An smsto URI viewed with ACTION_VIEW opens a messaging
										// app addressed to the number.
										Uri uri = Uri.parse("smsto:"+phoneNumber);
										Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
										mContext.startActivity(sendIntent);
									}
								}
							});
					popMenu.pop();
					break;

				default:
					break;
				}
			}
	
		}
		
	};
	

}
