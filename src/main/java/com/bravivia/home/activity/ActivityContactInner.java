/*
 * Hosts a ContactFragment below a toolbar whose centered title is the launching intent's "name"
 * extra. The fragment receives the intent's type, name and code extras, plus isHome set to false,
 * as its arguments. The toolbar's back icon finishes the activity.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.fragment.ContactFragment;

public class ActivityContactInner extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ContactFragment mContactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_inner);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.title);

        initToolbar();

        // When the intent has no "name" extra, getStringExtra returns null and the title shows
        // empty.
        setToolbarTitle(getIntent().getStringExtra("name"));

    }

    private void initToolbar() {
        // Clearing the built-in title leaves the custom TextView as the only visible title.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // The cast requires the title view to be a direct child of the Toolbar; any other parent's
        // layout params would throw here.
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mToolbarTitle.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        mToolbarTitle.setLayoutParams(lp);
        mToolbar.setNavigationIcon(R.drawable.navi_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setToolbarTitle(String title){
        mToolbarTitle.setText(title);
    }

    /**
     * This runs during setContentView, before onCreate reaches initToolbar, so the fragment is
     * added as soon as the frame exists, unless one was already restored into the frame. It runs on every setContentView call, and replace keeps
     * only one fragment in the frame.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // A ContactFragment already in the frame, such as one the manager restored after
        // recreation, is reused so no second copy is added.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ContactFragment) {
            mContactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
            return;
        }
        mContactFragment = new ContactFragment();
        Bundle b = new Bundle();
        b.putBoolean("isHome",false);
        b.putString("type",getIntent().getStringExtra("type"));
        b.putString("name",getIntent().getStringExtra("name"));
        b.putString("code",getIntent().getStringExtra("code"));
        mContactFragment.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame,mContactFragment);
        // commit is asynchronous, so the fragment's view may not exist yet when onCreate
        // continues.
        ft.commit();

    }
}
