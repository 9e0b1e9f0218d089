/*
 * Lists the attachments of one data item and opens them on tap: pictures go to a photo viewer
 * along with the ids of all pictures in the adapter, and other files go to a file browser.
 * Arguments must carry dataId and state. The first load uses send(), pull down calls refresh() and
 * pull up calls addMore().
 */
package com.bravivia.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravivia.home.adapter.ProjectAttachmentAdapter;
import com.bravivia.home.file.BrowseFileActivity_;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.request.ProjectAttachmentRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;

public class MyProjectAttachmentFragment extends BaseAppPullListFragment {
	
	private ProjectAttachmentRequest mAttachmentRequest;
	private ProjectAttachmentAdapter mAttachmentAdapter;
	
	@Override
	protected void onCreateRoot() {
		super.onCreateRoot();
		mAttachmentAdapter = new ProjectAttachmentAdapter(getActivity());
		mListView.setAdapter(mAttachmentAdapter);
		Bundle args = getArguments();
		if(args == null){
			// Missing arguments fail at once rather than sending a request with no id.
			throw new NullPointerException("必须传入参数!");
		}
		String dataId = args.getString("dataId");
		String navi = args.getString("state");;
		
		mAttachmentRequest = new ProjectAttachmentRequest(dataId){

			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				mProgressBar.setVisibility(View.GONE);
				mPullListView.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// Reads fileInfos and pictrueInfos only after super.onSuccess has run.
				mAttachmentAdapter.refresh(fileInfos, pictrueInfos);
				mPullListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
			}
		};
		
		mAttachmentAdapter.setOnItemClickListener(new BaseRecyclerViewHolder.OnRecyclerViewClickListener() {
			
			@Override
			public void onItemClick(View itemView, int position) {
				AttachmentInfo attachment = (AttachmentInfo) mAttachmentAdapter.getItem(position);
				//附件进行分别处理
				if(Util.isPicture(attachment.getAttExt())){//图片
					//图片需要进入专门的checkPhoto组件里面
					ArrayList<String> fileds = new ArrayList<String>();
					// The tapped id is passed together with every picture id so the viewer can
					// page through all pictures.
					for(AttachmentInfo picutre: mAttachmentAdapter.getPictures()){
						fileds.add(picutre.getAttId());
					}
					PhotoCheck_.intent(getActivity()).name(attachment.getAttId()).names(fileds).start();
				}else{//普通文件就直接打开
					// The file name is the title plus the extension; for example, title "plan" and
					// extension "pdf" give "plan.pdf".
					BrowseFileActivity_.intent(getActivity()).mId(attachment.getAttId()).name(attachment.getTitle() + "." + attachment.getAttExt()).start();
				}
			}
		});
		// The progress bar stays visible until one of the request callbacks hides it.
		mProgressBar.setVisibility(View.VISIBLE);
		mAttachmentRequest.setNavi(navi);
		mListView.setAdapter(mAttachmentAdapter);
		mAttachmentRequest.send();
	}
	
	@Override
	public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		mAttachmentRequest.refresh();
	}
	
	@Override
	public void onPullUpRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		mAttachmentRequest.addMore();
	}
	
	
}
