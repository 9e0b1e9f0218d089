/*
 * Shows the details of one report. onCreateView finds six text views, shows a progress dialog and
 * sends a ReportDetailRequest for the work id in the "dateid" argument. On success the dialog
 * closes and the views are filled from the returned ReportDetailInfo. A report named "日报" shows
 * only its start date; any other report shows a start-to-end range. The completion date is filled
 * only when one is present.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.report.ReportDetailInfo;
import com.bravivia.home.request.ReportDetailRequest;
import com.bravivia.home.utils.Util;

import java.text.SimpleDateFormat;

public class ReportDetailFragment extends Fragment {
	private View mfragment;
	private ReportDetailRequest  detailRequest;
	private ReportDetailInfo mReportInfo;
	
	private TextView creatTime;
	private TextView reportTime;
	private TextView  doend;
	private TextView  creattName;
	private TextView state;
	private TextView detail;
	private ProgressDialog mProgressDialog;//加载数据，显示对话框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mfragment=inflater.inflate(R.layout.fragment_report_detail, container,false);
		creatTime=(TextView)mfragment.findViewById(R.id.create_time);
		reportTime=(TextView)mfragment.findViewById(R.id.report_time);
		doend=(TextView)mfragment.findViewById(R.id.do_end_time);
		creattName=(TextView)mfragment.findViewById(R.id.create_name);
		state=(TextView)mfragment.findViewById(R.id.report_state);
		detail=(TextView)mfragment.findViewById(R.id.report_detail);
		
		// Shown before the request is sent; both the success and the error callback dismiss it.
		mProgressDialog = Util.showBaseProgressDialog(getContext(), "正在请求数据，请稍后...", "", false);
		mProgressDialog.show();
		detailRequest=new ReportDetailRequest(getContext()){
			
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				mProgressDialog.dismiss();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if(mProgressDialog != null){
		  		  mProgressDialog.dismiss();
		  	  }
				// The creation time keeps hours and minutes, while report dates show the day only,
				// followed by a space.
				SimpleDateFormat creattime = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
				SimpleDateFormat reporttime = new SimpleDateFormat("yyyy-MM-dd ");
				mReportInfo=getMatterInfo();
			creatTime.setText(creattime.format(mReportInfo.getCreateTime()));
			// For example, a report with start S and end E shows S, a backspace character, 至, two
			// backspaces, then E. A "日报" report shows only S followed by one backspace.
			if(mReportInfo.getReportName().equals("日报")){
				reportTime.setText(reporttime.format(mReportInfo.getReportStartTime())+"\b");
			}else{
				reportTime.setText(reporttime.format(mReportInfo.getReportStartTime())+"\b"+"至"+"\b"+"\b"+reporttime.format(mReportInfo.getReportEndTime()));
			}		
			// With no over time, the view keeps whatever text the layout gave it.
			if(mReportInfo.getOverTime()!=null)
			doend.setText(reporttime.format(mReportInfo.getOverTime()));
			creattName.setText(mReportInfo.getCreatorName());
			state.setText(mReportInfo.getTodoStatusStr());
			detail.setText(mReportInfo.getDesc());
			}
		}.setWorkId(this.getArguments().getString("dateid"));
		detailRequest.send();
		return mfragment;
	}

	@Override
	public void onDestroyView() {
		// Closes a dialog still open when the view is torn down before the request has answered.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroyView();
	}


}
