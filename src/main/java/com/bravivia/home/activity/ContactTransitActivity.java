/*
 * Hosts a ContactTransitFragment filled with either units or groups of the current login's
 * organization. The "type" extra picks the source: "unit" gives the child units of the org's root
 * unit, and any other value gives all of the org's groups. The "title" extra is shown in a
 * TextView centered in the toolbar, and the back icon closes the screen.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Group;
import com.bravivia.home.db.Unit;
import com.bravivia.home.fragment.ContactTransitFragment;

public class ContactTransitActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private FragmentTransaction mFragmentTransaction;
    private String mType;
    private DbManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_transit);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.title);
        initToolbar();
        setToolbarTitle(getIntent().getStringExtra("title"));
        initFragment();
    }

    private void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // The cast requires the title TextView to sit directly inside the Toolbar in the layout,
        // so that its params are Toolbar.LayoutParams and can carry the centered gravity.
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

    private void setToolbarTitle(String title) {
        mToolbarTitle.setText(title);
    }

    private void initFragment() {
        mType = getIntent().getStringExtra("type");
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Any type other than "unit" shows groups. The type extra must be present, because equals
        // is called on it.
        if (mType.equals("unit")) {
            ContactTransitFragment<Unit> mContactTransitFragment = new ContactTransitFragment<Unit>();
            // Two lookups: first the root unit code of the current org, then that root's child
            // units within the same org.
            mContactTransitFragment.setdada(DbManager.getInstance().getChildUnitByUnitCode(DbManager.getInstance().getRootUnitCodeByOrgCode(MainApplication.getInstance().lastLogin().getOrgCode()), MainApplication.getInstance().lastLogin().getOrgCode()));
            mFragmentTransaction.replace(R.id.frameunit, mContactTransitFragment);
        } else {
            ContactTransitFragment<Group> mContactTransitFragment = new ContactTransitFragment<Group>();
            mContactTransitFragment.setdada(DbManager.getInstance().getAllGroup(MainApplication.getInstance().lastLogin().getOrgCode()));
            mFragmentTransaction.replace(R.id.frameunit, mContactTransitFragment);
        }
        // A single commit covers whichever branch placed the fragment.
        mFragmentTransaction.commit();

    }
}
