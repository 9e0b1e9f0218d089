/*
 * A view that shows either a text label or an image in the same spot, never both at once. Its
 * constructor builds both child views, then applies the custom textsrc attributes in the order the
 * TypedArray lists them. Each text setter switches to text mode and each image setter switches to
 * image mode. So whichever setter or attribute is applied last decides which child is visible. A
 * fixed image size is applied only once both dimensions have been read.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;

/**
 * 一个可切换显示文字或图片的View
 */

public class TextSrcView extends RelativeLayout {

    /**
     * Indexed by the integer value of the scale-type attribute, so the order must match that
     * attribute's values. For example, the default 3 selects FIT_CENTER.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray =
            {
                    ImageView.ScaleType.MATRIX,
                    ImageView.ScaleType.FIT_XY,
                    ImageView.ScaleType.FIT_START,
                    ImageView.ScaleType.FIT_CENTER,
                    ImageView.ScaleType.FIT_END,
                    ImageView.ScaleType.CENTER,
                    ImageView.ScaleType.CENTER_CROP,
                    ImageView.ScaleType.CENTER_INSIDE
            };

    //代表文本的View
    private TextView mTextView;
    //代表图片的View
    private ImageView mSrcView;

    //文本显示的内容
    private String mText;

    //图片
    private Bitmap mSrc;

    /**
     * Zero means no size was given; setSrcPix leaves the image layout alone unless both are above
     * zero.
     */
    private float srcHeight = 0;
    private float srcWidth = 0;

    public TextSrcView(Context context) {
        this(context, null);
    }

    public TextSrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化控件
        init(context);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.textsrc, defStyleAttr, 0);
        int count = a.getIndexCount();
        int attr = 0;

        for (int i = 0; i < count; i++) {
            attr = a.getIndex(i);
            // The cases are the attribute's position in R.styleable.textsrc, from 0 to 6, so
            // reordering that styleable changes which branch handles which attribute.
            switch (attr) {      //传入的属性的索引
                case 0:
                    // The resource id is decoded into a Bitmap here, and setBitmap switches the
                    // view to image mode.
                    mSrc = BitmapFactory.decodeResource(getResources(), a.getResourceId(attr, 0));
                    setBitmap(mSrc);
                    break;
                case 1:
                    mText = a.getString(attr);
                    setText(mText);
                    break;
                case 2:
                    // The colour is read as a plain integer, and setTextColor switches the view to
                    // text mode.
                    int textColor = a.getInt(attr, 0);
                    setTextColor(textColor);
                    break;
                case 3:
                    // Falls back to 10dp converted to pixels, and is applied in PX units so it is
                    // not scaled a second time.
                    int textSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,  getResources().getDisplayMetrics()));
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    break;
                case 4:
                    // The value indexes sScaleTypeArray directly, so only 0 to 7 are valid.
                    // Setting the scale type also switches to image mode.
                    int type = a.getInt(attr, 3);
                    setSrcScaleType(sScaleTypeArray[type]);
                    break;
                case 5:
                    srcHeight = a.getDimensionPixelSize(attr, 0);
                    break;
                case 6:
                    srcWidth = a.getDimensionPixelSize(attr, 0);
                    break;
            }
        }
        // Runs after the loop because height and width can appear in either order.
        setSrcPix();
    }

    //初始化TextView
    private void init(Context context) {
        // Both children get default params with no positioning rules, so they overlap at the
        // top-left, and the image is added last.
        mTextView = new TextView(context);
        mTextView.setLayoutParams(this.generateDefaultLayoutParams());
        mSrcView = new ImageView(context);
        mSrcView.setLayoutParams(this.generateDefaultLayoutParams());
        addView(mTextView);
        addView(mSrcView);
        mSrcView.setBackgroundColor(Color.TRANSPARENT);
        // Both children are disabled, so pressed or enabled state styling on them does not change
        // with touches.
        mTextView.setBackgroundColor(Color.TRANSPARENT);

        mTextView.setEnabled(false);
        mSrcView.setEnabled(false);

    }

    /**
     * Every public text setter, this one included, also hides the image.
     */
    public void setText(CharSequence text) {
        mTextView.setText(text);
        setText(true);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
        setText(true);
    }

    public void setTextColorRes(int colorRes) {
        mTextView.setTextColor(getResources().getColor(colorRes));
        setText(true);
    }

    public void setTextSize(float textSize) {
        mTextView.setTextSize(textSize);
        setText(true);
    }


    public void setTextSize(int unit, float textSize) {
        mTextView.setTextSize(unit, textSize);
        setText(true);
    }

    public void setSrc(Drawable drawable) {   //使用Drawable
        mSrcView.setImageDrawable(drawable);
        setSrc(true);
    }

    public void setSrc(int resId) {     //使用资源文件中的图片
        mSrcView.setImageResource(resId);
        setSrc(true);
    }

    public void setBitmap(Bitmap bitmap) {   //使用一个图片（如bitmap的图片）
        mSrcView.setImageBitmap(bitmap);
        setSrc(true);
    }

    /**
     * Passing false changes nothing; it never hides the text.
     */
    private void setText(boolean setText) {  //设置Text
        if (setText) {
            mTextView.setVisibility(View.VISIBLE);
            mSrcView.setVisibility(View.GONE);
        }
    }

    private void setSrcScaleType(ImageView.ScaleType imageViewScaleType) {  //设置SCaleType
        mSrcView.setScaleType(imageViewScaleType);
        setSrc(true);
    }

    /**
     * Passing false changes nothing; it never hides the image.
     */
    public void setSrc(boolean setSrc) {  //设置Src
        if (setSrc) {
            mTextView.setVisibility(View.GONE);
            mSrcView.setVisibility(View.VISIBLE);
        }
    }


    private void setSrcPix() {    //设置图片大小
        if (srcHeight <= 0 || srcWidth <= 0) {
            return;
        }
        // Replaces the image's layout params with new ones that have no positioning rules, using
        // sizes in pixels.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)srcWidth, (int)srcHeight);
        mSrcView.setLayoutParams(param);
    }
}
