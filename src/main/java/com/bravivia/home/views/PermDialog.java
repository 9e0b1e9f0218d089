/*
 * Dialog that shows which permission groups appear in a given list and tells the hosting activity
 * how it was closed. The permission strings come in through the constructor, are saved in the
 * arguments and are read back in onAttach, and onCreateView shows one row for each group present.
 * Tapping the next button sets isNext and dismisses the dialog; onDismiss then calls doGetPerms,
 * and any other dismissal calls permDialogDismiss. The activity must implement IController,
 * because both the constructor and onAttach cast to it.
 */
package com.bravivia.home.views;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import java.util.ArrayList;
import java.util.List;

public class PermDialog extends DialogFragment {
    private IController controller;
    private List<String> permList;
    private boolean isNext = false;
    private LinearLayout lltStorage;
    private LinearLayout lltLocation;
    private LinearLayout lltCamera;
    private LinearLayout lltPhone;

    /**
     * Used by the framework to make the dialog again after rotation or a restore; onAttach takes
     * the list back from the arguments and the new screen as the controller.
     */
    public PermDialog() {
    }

    /**
     * The context must implement IController, or the cast throws ClassCastException. The list is
     * copied into the arguments so that a dialog re-created through the empty constructor gets the
     * same list.
     */
    public PermDialog(Context mContext, List<String> permList) {
        controller = (IController) mContext;
        this.permList = permList;
        Bundle args = new Bundle();
        args.putStringArrayList("permList", new ArrayList<String>(permList));
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        controller = (IController) activity;
        // Reads the list back from the arguments instead of relying on the field, so a rebuilt
        // dialog shows the same rows.
        permList = getArguments().getStringArrayList("permList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去掉对话框的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_perm, container);

        Button btnNext = (Button) v.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNext = true;
                dismiss();
            }
        });

        lltStorage = (LinearLayout) v.findViewById(R.id.lltStorage);
        lltLocation = (LinearLayout) v.findViewById(R.id.lltLocation);
        lltCamera = (LinearLayout) v.findViewById(R.id.lltCamera);
        lltPhone = (LinearLayout) v.findViewById(R.id.lltPhone);
        initPermShowList();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taps outside the dialog do not close it. The back key can still close it, and that path
        // ends in permDialogDismiss because isNext stays false.
        getDialog().setCanceledOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width minus 48dp; for example, at density 3 it is 1080 - 144 =
        // 936 pixels. The height keeps the window's current attribute value.
        getDialog().getWindow().setLayout(dm.widthPixels - dp2px(48), getDialog().getWindow().getAttributes().height);
        // A transparent window background, color 0, leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal triggers exactly one of the two controller calls, except the one that
        // only hides the dialog of a screen already gone (rotation), which arrives after detach.
        if (getActivity() == null) {
            return;
        }
        if (isNext) {
            controller.doGetPerms();
        }else {
            controller.permDialogDismiss();
        }
    }


    /**
     * 根据手机分辨率从dp转成px
     */
    private int dp2px(int dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 13dp at density
        // 1.5 gives 19.5 + 0.5 = 20, instead of 19.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initPermShowList() {
        // All four rows start hidden and the loop only ever shows rows, so a row appears if any
        // permission of its group is in the list. Duplicates and other strings change nothing, and
        // an empty list leaves every row hidden.
        lltStorage.setVisibility(View.GONE);
        lltLocation.setVisibility(View.GONE);
        lltCamera.setVisibility(View.GONE);
        lltPhone.setVisibility(View.GONE);
        for (String perm : permList) {
            if (perm.equals(Manifest.permission.READ_PHONE_STATE) || perm.equals(Manifest.permission.CALL_PHONE)) {
                lltPhone.setVisibility(View.VISIBLE);
            }
            if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                lltStorage.setVisibility(View.VISIBLE);
            }
            if (perm.equals(Manifest.permission.CAMERA)) {
                lltCamera.setVisibility(View.VISIBLE);
            }
            if (perm.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                lltLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface IController {
        void doGetPerms();
        void permDialogDismiss();
    }
}
