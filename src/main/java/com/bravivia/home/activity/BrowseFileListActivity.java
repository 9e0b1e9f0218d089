/*
 * Lists the attachments of one record and opens each one. The lists come either from the
 * "pictures" and "files" intent extras or, when both are absent, from an AttachmentInfoRequest
 * sent over the network; either way onEventMainThread merges them into BrowseFileListAdapter. The
 * activity is registered with EventBus only between onResume and onStop, so AttachmentInfoRequest
 * events can reach the subscriber only then. Tapping a picture opens PhotoCheck_ with the ids of
 * every picture. Any other file gets a MyPreview with view and download URLs and a readable size,
 * which is passed to DocumentViewActivityV2_.
 */
package com.bravivia.home.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.file.preview.DocumentViewActivityV2_;
import com.bravivia.home.file.preview.MyPreview;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.request.AttachmentInfoRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BrowseFileListActivity extends BaseActionBarActivity {

    AttachmentInfoRequest mAttachmentRequest;
    BrowseFileListAdapter mFileListAdapter;

    private ListView mListView;
    private ImageView none;
    
    /**
     * dataId selects the record whose attachments are requested; progressId is used only in the
     * setWorktAll branch below.
     */
    private String dataId;
    private String progressId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("附件");

        dataId = getIntent().getStringExtra("dataId");
        progressId = getIntent().getStringExtra("progressId");

        mAttachmentRequest = new AttachmentInfoRequest(dataId);
        // Only when this extra is present and empty is the request switched by setWorktAll and
        // given progressId; a missing extra leaves the plain dataId request.
        if("".equals(getIntent().getStringExtra("fuck"))){
        	mAttachmentRequest.setWorktAll(true, dataId);
        	mAttachmentRequest.setProgress(progressId);
        }
        setContentView(R.layout.activity_browse_file_list);

        mListView = (ListView)findViewById(R.id.listView);
        mFileListAdapter = new BrowseFileListAdapter();

        none = (ImageView) findViewById(R.id.none);

        mListView.setAdapter(mFileListAdapter);

        //无间隔
        mListView.setDividerHeight(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are AttachmentInfo objects, since getItem returns entries of the adapter's
                // list.
                AttachmentInfo info = (AttachmentInfo)parent.getItemAtPosition(position);

                ArrayList<String> fileIds = new ArrayList<String>();
                // Ids come from the request's picture list, so the viewer can move through every
                // picture, starting at the tapped one.
                if(Util.isPicture(info.getAttExt())){
                    for (AttachmentInfo attInfo: mAttachmentRequest.getPictureInfos()){
                        fileIds.add(attInfo.getAttId());
                    }
                    PhotoCheck_.intent(BrowseFileListActivity.this).name(info.getAttId()).names(fileIds).start();
                }else {
                	
                	showYopPreview(info);
                }
            }
        });

        // Unchecked casts of Serializable extras; either one may be null.
        ArrayList<AttachmentInfo> pics = (ArrayList< AttachmentInfo>)getIntent().getSerializableExtra("pictures");
        ArrayList<AttachmentInfo> files = (ArrayList<AttachmentInfo>)getIntent().getSerializableExtra("files");
        if(getIntent().getExtras().getString("type")!=null){
            // For a report with neither extra supplied, the empty-state image is shown, and the
            // request is still sent below.
            if(getIntent().getExtras().getString("type").equals("report") && getIntent().getSerializableExtra("pictures") == null && getIntent().getSerializableExtra("files") == null) {
                none.setVisibility(View.VISIBLE);
            }
        }
        if(pics == null &&  files == null){
            // With no lists passed in, results arrive later through EventBus.
            mAttachmentRequest.send();
        }else {
            mAttachmentRequest.addPictures(pics);
            mAttachmentRequest.addFiles(files);
            // Lists passed in are loaded into the request and shown by calling the subscriber
            // directly, with no network round trip.
            onEventMainThread(mAttachmentRequest);
        }
    }

	/**
	 * 加载文件预览
	 */
	private void showYopPreview(AttachmentInfo info) {
		String mId = info.getAttId();
		String ext = info.getAttExt();
		// Title plus extension forms the display name. It is URL-encoded as UTF-8, which is always
		// supported, so the catch is not expected to run, and appended after the id to the viewer
		// address.
		String docName = info.getTitle() + "." + ext;
		String viewUrl = "http://docview.office.example/op/view.aspx?src=http://files.office.example/prodocument_srv/docView";
		String uncodeName = "";
		try {
			uncodeName = URLEncoder.encode(docName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		viewUrl = viewUrl + "/" + mId + "/" + uncodeName;
		
		DecimalFormat lwxs=new DecimalFormat("#.00"); // 设置保留位数   
		// Bytes are shown in the largest unit passed. For example, 3,145,728 bytes is 3072 KB,
		// which is above 1024, but 3 MB is not, giving "3.00MB"; 512 bytes gives ".50KB" because
		// the "#.00" pattern prints no leading zero.
		int fileSizeB = (int)info.getSize();
		float fileSizeKB = (((float)fileSizeB*1.0f/1024.0f));
		float fileSizeMB = (((float)fileSizeB*1.0f/1024.0f/1024.0f));
		float fileSizeGB=(((float)fileSizeB*1.0f/1024.0f/1024.0f/1024.0f));
		String fileSizeShow = "";
		if (fileSizeKB>1024) {
			if (fileSizeMB>1024) {
				fileSizeShow = lwxs.format(fileSizeGB) + "GB";
			}else {

				fileSizeShow = lwxs.format(fileSizeMB) + "MB";
			}
		}else {
			fileSizeShow = lwxs.format(fileSizeKB) + "KB";

		}
		MyPreview myPreview = new MyPreview();
		myPreview.setDocName(docName);
		myPreview.setUrl(viewUrl);
		myPreview.setSize(fileSizeShow);
		String canviewtype[] = {"doc","docx","xls","xlsx","ppt","pptx","pdf",};
		// Membership uses String.equals, so only these seven lower-case extensions are marked
		// previewable.
		boolean isPreview = Arrays.asList(canviewtype).contains(ext);
		myPreview.setIsPreview(isPreview);
		String url_old = BasicHttpRequest.getRootHost();  //原http请求前缀
		String downloadUrl = url_old;
		// Previewable types download from the document-view path under the root host; other types
		// use the upload download endpoint with the id as a query parameter.
		if (isPreview) {
			downloadUrl += "/prodocument_srv/docView/" + mId + "/" + uncodeName; //原始地址
		} else {
			downloadUrl += "/home/proupload/pc/component/upload/download?id=" + mId;
		}
		myPreview.setDownloadUrl(downloadUrl);
		myPreview.setType("file");
		myPreview.fileSize = fileSizeB; //文件大小
		DocumentViewActivityV2_.intent(this).myPreview(myPreview).start();
	}
    @Subscribe
    public void onEventMainThread(AttachmentInfoRequest request){
       List<AttachmentInfo> attInfos = new ArrayList<AttachmentInfo>();
        attInfos.addAll(request.getFileInfos());
        attInfos.addAll(request.getPictureInfos());
        mFileListAdapter.refresh(attInfos);
    }

    @Override
    protected void onStop() {
        // The isRegistered checks keep register and unregister balanced, since EventBus rejects a
        // second registration of the same subscriber; events posted while the activity is stopped
        // are not delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    class BrowseFileListAdapter extends BaseAdapter{

        public BrowseFileListAdapter(){
        }

        private List<AttachmentInfo> mAdapterAttInfos = new ArrayList<AttachmentInfo>();

        /**
         * Replaces the whole list rather than appending, so each refresh shows exactly the given
         * attachments.
         */
        public void refresh(List<AttachmentInfo> atts){
            mAdapterAttInfos.clear();
            mAdapterAttInfos.addAll(atts);
            refresh();
        }

        public void refresh(){
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mAdapterAttInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mAdapterAttInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AttachmentInfo attInfo = mAdapterAttInfos.get(position);

            // Recycled rows are reused; a row is inflated only when none is supplied.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_browse_file_list_item, null);
            }

            ImageView fileImageView = ViewHolder.get(convertView,R.id.fileImageView);
            TextView fileNameView = ViewHolder.get(convertView,R.id.fileNameView);

            // Pictures show a thumbnail that ImageLoader loads from the little_file_download
            // string, formatted with the root host and attachment id; other files show an icon
            // chosen from the full file name.
            if(Util.isPicture(attInfo.getAttExt())){
                ImageLoader.getInstance().displayImage(BrowseFileListActivity.this.getString(R.string.little_file_download,BasicHttpRequest.getRootHost(),attInfo.getAttId()),fileImageView);
            }else{
                fileImageView.setImageDrawable(Util.getFileIcoDrawable(BrowseFileListActivity.this,(attInfo.getTitle()+"."+attInfo.getAttExt())));
            }
            fileNameView.setText(attInfo.getTitle());
            return convertView;
        }


    }
}
