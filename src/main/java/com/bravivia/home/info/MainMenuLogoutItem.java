package com.bravivia.home.info;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.bravivia.home.MainApplication;
import com.bravivia.home.activity.MainActivityNeo;
import com.bravivia.home.fragment.NeoBraviviaDialogFragment;

/**
 * Menu item that asks for confirmation before logging out.
 */
public class MainMenuLogoutItem extends MainmenuItemInfo {

	public MainMenuLogoutItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		String title = "温馨提示";
		String content = "您确定退出当前账号？\n退出后您将不会收到新的推送消息";
		DialogFragment dialog = new NeoBraviviaDialogFragment.Builder().setTitle(title)
				.setContent(content).setLeftButton("取消", 0, new NeoBraviviaDialogFragment.OnButtonClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setRightButton("确定", 0, new NeoBraviviaDialogFragment.OnButtonClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button logs out; cancel just closes the dialog.
						MainApplication.getInstance().outLogin();
					}
				}).builde();
		// The dialog is shown only from MainActivityNeo, which has the fragment manager; from any
		// other context the tap does nothing.
		if(getContext() instanceof MainActivityNeo) {
			dialog.show(((MainActivityNeo)getContext()).getSupportFragmentManager(), NeoBraviviaDialogFragment.class.getName());
		}
	}

}
