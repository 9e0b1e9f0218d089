/*
 * Generated AndroidAnnotations subclass that does the actual inflation and binding for
 * MatterDetailHeadView. The constructor registers this view with its own notifier. onFinishInflate
 * inflates the layout into this view once and fires that notifier, which calls onViewChanged to
 * bind each field, attach the click listeners and finally run afterView. The static build methods
 * call onFinishInflate themselves, because views created in code never receive it from an
 * inflater.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatterDetailHeadView_ extends MatterDetailHeadView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and binding happen only once, even if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MatterDetailHeadView_(Context context) {
        super(context);
        init_();
    }

    public MatterDetailHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * LayoutInflater calls onFinishInflate only for views it inflates from XML, so views created
     * in code need this explicit call to get their content.
     */
    public static MatterDetailHeadView build(Context context) {
        MatterDetailHeadView_ instance = new MatterDetailHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MatterDetailHeadView build(Context context, AttributeSet attrs) {
        MatterDetailHeadView_ instance = new MatterDetailHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier so the static registration below records this view on it,
        // then restores the previous one so registrations by other views are unaffected.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        // After the first call only super.onFinishInflate runs; for example, a later framework
        // call after build does not inflate a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as the root attaches the layout's children directly to this
            // view.
            inflate(getContext(), R.layout.view_matter_detail_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Binds every annotated field by id; the null checks below skip the click listener for any id
     * missing from the layout.
     */
    public void onViewChanged(HasViews hasViews) {
        titleTextView = (TextView) hasViews.findViewById(R.id.titleTextView);
        checkPersonTextView = (TextView) hasViews.findViewById(R.id.checkPersonTextView);
        stateTextView = (TextView) hasViews.findViewById(R.id.stateTextView);
        mission = (TextView) hasViews.findViewById(R.id.mission);
        headView = (ImageView) hasViews.findViewById(R.id.headView);
        srcTextView = (TextView) hasViews.findViewById(R.id.srcTextView);
        srcImageView = (ImageView) hasViews.findViewById(R.id.srcImageView);
        nameTextView = (TextView) hasViews.findViewById(R.id.nameTextView);
        typeTextView = (TextView) hasViews.findViewById(R.id.typeTextView);
        attachment = (TextView) hasViews.findViewById(R.id.attachment);
        {
            View view = hasViews.findViewById(R.id.attachment);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        MatterDetailHeadView_.this.checkAttachmentClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.checkPersonTextView);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        MatterDetailHeadView_.this.checkPersonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mission);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        MatterDetailHeadView_.this.checkMissionClick(view);
                    }

                }
                );
            }
        }
        // Called last, so afterView sees the bound fields and the attached listeners.
        afterView();
    }

}
