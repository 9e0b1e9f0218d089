/*
 * Shows a project's attachments in a RecyclerView as one list, with files followed by pictures.
 * refresh keeps the two groups separately and also joins them into attachments, which alone drives
 * the item count, getItem and binding. Binding loads a thumbnail through Universal Image Loader
 * when the extension counts as a picture, and otherwise shows a file-type icon.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravivia.home.R;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.viewholder.ProjectAttachmentViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ProjectAttachmentAdapter extends BaseRecyclerAdapter<ProjectAttachmentViewHolder> {

    private Context mContext;

    /**
     * Files come first, then pictures: with 2 files and 3 pictures, positions 0 and 1 are files
     * and positions 2 to 4 are pictures.
     */
    List<AttachmentInfo> attachments = new ArrayList<>();
    List<AttachmentInfo> files = new ArrayList<>();
    List<AttachmentInfo> pictures = new ArrayList<>();

    DisplayImageOptions displayImageOptions;

    public ProjectAttachmentAdapter(Context context){
        mContext = context;
        // Thumbnails are cached in memory and on disk and decoded as RGB_565 with integer
        // subsampling. The file icon stands in while loading, for an empty URL and on failure.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.accessory_file_ico_normal)
                .showImageOnFail(R.drawable.accessory_file_ico_normal)
                .showImageOnLoading(R.drawable.accessory_file_ico_normal).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void refresh(List<AttachmentInfo> files, List<AttachmentInfo> pictures){
        attachments.clear();
        this.files.clear();
        this.pictures.clear();
        this.files.addAll(files);
        this.pictures.addAll(pictures);
        attachments.addAll(files);
        attachments.addAll(pictures);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ProjectAttachmentViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder,position);
        AttachmentInfo info = attachments.get(position);

        // The branch follows the extension, not the list the item came from, so a picture-type
        // entry passed in as a file still gets a thumbnail.
        if(Util.isPicture(info.getAttExt())){
            // The thumbnail URL is the little_file_download string resource filled with the root
            // host and the attachment id.
            String url = mContext.getString(R.string.little_file_download, BasicHttpRequest.getRootHost(), info.getAttId());
            ImageLoader.getInstance().displayImage(url, viewHolder.attachmentView, displayImageOptions);
        }else{
            Drawable fileSrc = Util.getFileIcoDrawable(mContext, info.getAttName() + "." + info.getAttExt());
            viewHolder.attachmentView.setImageDrawable(fileSrc);
        }
        // The caption uses the title, while the icon above is chosen from the attachment name;
        // both have the extension appended.
        viewHolder.nameTextView.setText(info.getTitle() + "." + info.getAttExt());
        viewHolder.timeTextView.setText("创建于" + "  ：" + Util.getnormalTime(info.getUploadTime()));
    }

    @Override
    public ProjectAttachmentViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View v = LayoutInflater.from(arg0.getContext()).inflate(R.layout.view_attachment_adapter, null);
        return new ProjectAttachmentViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position){
        return attachments.get(position);
    }

    /**
     * Returns the adapter's own list, which the next refresh clears and refills.
     */
    public List<AttachmentInfo> getFiles() {
        return files;
    }

    public List<AttachmentInfo> getPictures() {
        return pictures;
    }
}
