/*
 * Shows a list of attachments in two parts: items whose extension passes isPng go to pngList and
 * appear as thumbnails in a grid, and the rest go to fileList and appear as icon-and-name rows in
 * fileAddLayout. Every public change edits these two lists and then redraws from them, either by
 * giving the grid adapter a fresh copy through refresh or by rebuilding the rows in
 * refreshFileItems. Taps arrive in onClick: deletes of items with a file id and all other taps are
 * posted to EventBus as the tapped View, while local items are removed here. afterInject must run
 * before any display call, since it creates the inflater and image options.
 */
package com.bravivia.home.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.file.MyFileItem;
import com.bravivia.home.request.FileItem;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 由服务器返回的附件列表，调用displayAttach()方法在当前view上打印出缩略图和文件名
 *
 */

@EViewGroup(R.layout.view_attach_bottom)
public class AttachBottomView extends LinearLayout implements View.OnClickListener{

    /**
     * The values 1 and 2 match the request codes handled in onActivityResult_2, where 1 appends
     * picked files and 2 rebuilds pictures from Bimp.drr.
     */
    public static final int BottomFile = 1;
    public static final int BottomPic = 2;

    @ViewById(R.id.picGridView)
    NoScrollGridView picGridView;
    @ViewById(R.id.fileAddLayout)
    LinearLayout fileAddLayout;


    private DisplayImageOptions displayImageOptions;
    private PngGridAdapter mPngAdapter;
    private LayoutInflater mInflater;
    /**
     * Delete badges are hidden only when this is Boolean.FALSE, and null or true shows them; it is
     * read when rows and cells are built, so a change appears only after the next redraw.
     */
    private Boolean allowDelte = true;
    /**
     * Drawable for the extra grid cell; any value above 0 turns that cell on, and 0 or less leaves
     * only pictures.
     */
    private int gridFirstResId;
    /**
     * These two lists decide what is shown; the adapter only holds a copy made by refresh.
     */
    private List<FileItem> fileList = new ArrayList<>();
    private List<FileItem> pngList = new ArrayList<>();


    private static String TAG = "AttachBottomView";

    public AttachBottomView(Context context) {
        super(context);
    }

    public AttachBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 在当前view中展示附件列表
     */
    public void displayAttach(List<FileItem> fileItems, Boolean allowDelete , int gridFirsResId){


        // Appends to both lists without clearing them, so items from earlier calls stay; use the
        // overload with refresh flags to replace a list.
        allowDelte = allowDelete;
        for (FileItem item : fileItems){
            if (isPng(item.getExt())){
                pngList.add(item);
            }else {
                fileList.add(item);
            }
        }

        Log.d(TAG, "pngList size:" + pngList.size() + "////fileList size:" + fileList.size());

        // Stored before the new adapter is set, so the grid reads the matching view type count.
        gridFirstResId = gridFirsResId;
        // Sets a new adapter on the grid, so it must not run before the views are
        // bound.
        mPngAdapter = new PngGridAdapter();
        picGridView.setAdapter(mPngAdapter);
        mPngAdapter.refresh(pngList);
        refreshFileItems(fileList);
    }

    /**
     * Clears pictures, files, both or neither before sorting fileItems in; for example,
     * refreshPics true and refreshFiles false replaces every picture and appends files to the
     * existing ones.
     */
    public void displayAttach(List<FileItem> fileItems , Boolean refreshPics , Boolean refreshFiles){

        if (refreshPics){
            pngList.clear();
        }

        if (refreshFiles){
            fileList.clear();
        }

        for (FileItem item : fileItems){
            if (isPng(item.getExt())){
                pngList.add(item);
            }else {
                fileList.add(item);
            }
        }

        mPngAdapter = new PngGridAdapter();
        picGridView.setAdapter(mPngAdapter);

        mPngAdapter.refresh(pngList);
        refreshFileItems(fileList);

    }

    /**
     * Removes by FileItem equals and redraws only the part that isPng assigns the item to; an item
     * not in that list changes nothing.
     */
    public void deleteAttach(FileItem item){
        if (isPng(item.getExt())){
            pngList.remove(item);
            mPngAdapter.refresh(pngList);
        }else {
            fileList.remove(item);
            refreshFileItems(fileList);
        }
    }

    public void addAttachDisplay(FileItem fileItem){

        Log.d(TAG , "addAttachDisplay file ext:" + fileItem.getExt());

        if (isPng(fileItem.getExt()))
            pngList.add(fileItem);
        else
            fileList.add(fileItem);

        mPngAdapter = new PngGridAdapter();
        picGridView.setAdapter(mPngAdapter);

        mPngAdapter.refresh(pngList);
        refreshFileItems(fileList);

    }

    /**
     * picGridView is null before the views are bound; the adapter is then only built, and
     * afterViews attaches it later.
     */
    public AttachBottomView setGridFirstRes(int resId){
        gridFirstResId = resId;
        // The first-cell type depends on gridFirstResId, so the grid needs a new adapter once it
        // changes.
        mPngAdapter = new PngGridAdapter();
        if (picGridView != null)
            picGridView.setAdapter(mPngAdapter);
        mPngAdapter.refresh(pngList);
        return this;
    }

    /**
     * Only stores the flag, so badges already on screen keep their visibility until rebuilt.
     */
    public AttachBottomView allowDelete(Boolean allowDelete){
        allowDelte = allowDelete;
        return  this;
    }

    /**
     * Arrays.toString joins Util.pngExts into one bracketed, comma-separated string, and contains
     * matches ext anywhere in that text; a null or empty ext returns false.
     */
    private Boolean isPng(String ext){
        if (!TextUtils.isEmpty(ext)){
            if (Arrays.toString(Util.pngExts).contains(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs from the constructors, before inflation: builds the options used for every thumbnail,
     * which cache in memory and on disk and decode as RGB_565, plus the first adapter and the
     * inflater that refreshFileItems and getView need.
     */
    @AfterInject
    void afterInject(){
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mPngAdapter = new PngGridAdapter();
        mInflater = LayoutInflater.from(getContext());
    }

    /**
     * Attaches whatever adapter mPngAdapter holds once the views are bound, including one made by
     * an earlier setGridFirstRes.
     */
    @AfterViews
    void afterViews(){
        picGridView.setAdapter(mPngAdapter);
    }

    /**
     * Rebuilds the rows from scratch: old rows are removed, then one row per item is inflated in
     * list order, and an empty list leaves the layout empty.
     */
    private void refreshFileItems(List<FileItem> items){

        fileAddLayout.removeAllViews();

        if (items.size() == 0){
            return;
        }

        List<FileItem> fileList = new ArrayList<FileItem>();
        fileList.addAll(items);
        for (FileItem item : items){

            View v = mInflater.inflate(R.layout.view_attach_file_item, null);

            ImageView icoView = (ImageView) v.findViewById(R.id.attachFileView);
            TextView textView = (TextView) v.findViewById(R.id.textView);
            BadgeView badgeView = (BadgeView) v.findViewById(R.id.deleteFileView);
            // The tag lets onClick know which attachment the badge deletes.
            badgeView.setTag(item);
            badgeView.setVisibility(Boolean.FALSE.equals(allowDelte) ? View.GONE : View.VISIBLE);

            icoView.setOnClickListener(this);

            icoView.setImageDrawable(Util.getFileIcoDrawable(getContext() , item.getFileName()));

            textView.setText(item.getFileName());

            badgeView.setOnClickListener(this);

            fileAddLayout.addView(v);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the delete badges are tagged with a FileItem, and item is used only in the two
        // delete cases.
        FileItem item = (FileItem) v.getTag();

        switch (v.getId()){
            case R.id.deleteFileView:
                if (!TextUtils.isEmpty(item.getFileId())){
                    //服务器上已存在的附件 交给事件订阅者处理
                    EventBus.getDefault().post(v);
                }else {
                    //本地添加的附件 直接删除并刷新
                    fileList.remove(item);
                    refreshFileItems(fileList);
                }

                break;
            case R.id.attachFileView:
                EventBus.getDefault().post(v);
                break;
            case R.id.attchPngView:
                pngClick(v);
                EventBus.getDefault().post(v);
                break;
            case R.id.deletePngView:
                // Pictures follow the file rule: an item with a file id goes to EventBus
                // subscribers, a local one is removed here.
                if (!TextUtils.isEmpty(item.getFileId())){
                    EventBus.getDefault().post(v);
                }else {
                    pngList.remove(item);
                    // The path also leaves Bimp.drr, because case 2 of onActivityResult_2 rebuilds
                    // the pictures from Bimp.drr and would add it back.
                    Bimp.drr.remove(item.path);
                    mPngAdapter.refresh(pngList);
                }
                break;
            case R.id.firstPngView:

                EventBus.getDefault().post(v);

                break;
        }
    }

    private void pngClick(View v) {
    }

    private void fileClick(View v){
    }

    /**
     * Returns a new list, files first and then pictures; editing it does not change what is shown.
     */
    public List<FileItem> getAllAttchments(){
        List<FileItem> attchItems = new ArrayList<>();
        attchItems.addAll(fileList);
        attchItems.addAll(pngList);
        return attchItems;
    }

    /**
     * Returns true only for an OK result with request code 1 or 2; anything else returns false and
     * changes nothing.
     */
    public Boolean onActivityResult_2(int requestCode, int resultCode, Intent data){

        if (resultCode != Activity.RESULT_OK)
            return false;

        // true 表示该结果已被处理
        Boolean stop = false;

        List<FileItem> fileItems = new ArrayList<>();

        switch (requestCode) {
            case 1:

                // Paths for which Util.pathToFileItem returns null are skipped, and a null extra
                // still counts as handled.
                ArrayList<MyFileItem> myFileItems = (ArrayList<MyFileItem>) data.getSerializableExtra("data");

                stop = true;

                if (myFileItems == null)
                    break;

                for (MyFileItem mFile : myFileItems){

                    FileItem fileItem = Util.pathToFileItem(mFile.path);

                    if (fileItem != null)
                        fileItems.add(fileItem);

                }

                displayAttach(fileItems, false , false);

                break;

            case 2:
                Log.d(TAG , "select picture size:" + Bimp.drr.size() + "\n content:" + Bimp.drr);
                stop = true;

                for (String path : Bimp.drr){

                    FileItem fileItem = Util.pathToFileItem(path);

                    // A selected picture that is no longer on the device is left out, as for files.
                    if (fileItem != null)
                        fileItems.add(fileItem);

                }
                // refreshPics true clears pngList first, so the grid shows exactly the paths in
                // Bimp.drr and drops any picture not there, including one from the server; files
                // are kept.
                displayAttach(fileItems , true , false);

                break;
        }

        return stop;
    }

    /**
     * Grid adapter over its own copy of the pictures. When gridFirstResId is above 0 it adds one
     * cell after them: 3 pictures give a count of 4, with positions 0 to 2 as pictures and 3 as
     * the resource.
     */
    class PngGridAdapter extends BaseAdapter {


        private static final int RES = 0;
        private static final int ITEM = 1;
        private List<FileItem> pngList = new ArrayList<>();

        public void refresh(List<FileItem> pngItems){
            pngList.clear();
            pngList.addAll(pngItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            if (getViewTypeCount() == 2){
                return pngList.size() + 1;
            }else {
                return pngList.size();
            }

        }

        @Override
        public Object getItem(int position) {

            return pngList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return RES;
        }

        @Override
        public int getItemViewType(int position) {

            if (getViewTypeCount() == 2){

                if (position == pngList.size()){
                    return RES;
                }else {
                    return ITEM;
                }

            }else {
                return ITEM;
            }
        }

        @Override
        public int getViewTypeCount() {

            if (gridFirstResId > 0){
                return 2;
            }else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int itemType = getItemViewType(position);

            // The grid keeps recycled views per view type, so a non-null convertView already has
            // the layout for itemType.
            if (convertView == null){

                if (itemType == RES){
                    convertView = mInflater.inflate(R.layout.view_attach_grid_first_view , null);
                }else if (itemType == ITEM){
                    convertView = mInflater.inflate(R.layout.view_attach_gird_item , null);
                }

            }

            if (itemType ==RES){

                ImageView imageView = ViewHolder.get(convertView , R.id.firstPngView);

                imageView.setImageResource(gridFirstResId);

                imageView.setOnClickListener(AttachBottomView.this);

            }else {

                FileItem item = (FileItem) getItem(position);

                String uri;

                if (item.path.startsWith("http")){
                    uri =  item.path;
                }else {
                    uri = ImageDownloader.Scheme.FILE.wrap(item.path);
                }

                ImageView imageView = ViewHolder.get(convertView , R.id.attchPngView);
                BadgeView badgeView = ViewHolder.get(convertView , R.id.deletePngView);


                badgeView.setTag(item);
                badgeView.setVisibility(Boolean.FALSE.equals(allowDelte) ? View.GONE : View.VISIBLE);

                ImageLoader.getInstance().displayImage(uri, imageView , displayImageOptions);

                imageView.setOnClickListener(AttachBottomView.this);

                badgeView.setOnClickListener(AttachBottomView.this);
            }


            return convertView;
        }
    }

    /**
     * 获取展示在view上的文件与图片
     */
    public List<FileItem> getFileItems(){
        // Same content and order as getAllAttchments: files, then pictures, in a new list.
        List<FileItem> files = new ArrayList<>();
        files.addAll(fileList);
        files.addAll(pngList);
        return files;
    }
}
