package com.bravivia.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.MatterAppInfo;
import com.bravivia.home.info.AnnouncementAppInfo;
import com.bravivia.home.info.ApplicationBaseInfo;
import com.bravivia.home.info.BusinessAppInfo;
import com.bravivia.home.info.CalendarAppInfo;
import com.bravivia.home.info.CheckworkAppInfo;
import com.bravivia.home.info.CrmAppInfo;
import com.bravivia.home.info.PROJAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "All apps" panel of the main screen: a grid of the app entries; a tap runs the entry's todo().
 */
public class ApplicationFragmentNeo extends Fragment {

    /**
     * Backs the grid adapter; the order of this list is the order of the tiles.
     */
    private final List<ApplicationBaseInfo> mApps = new ArrayList<ApplicationBaseInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_application_neo, container, false);
        // onCreateView can run again for the same fragment, so clearing first keeps the entries
        // from doubling.
        mApps.clear();
        // The four MatterAppInfo entries differ only in icon, title and the third argument, which
        // is passed as given.
        mApps.add(new MatterAppInfo(R.drawable.matter_home_item_arrange_ico, "任务", "1"));
        mApps.add(new MatterAppInfo(R.drawable.matter_home_item_apporve_ico, "审批", "2"));
        mApps.add(new MatterAppInfo(R.drawable.matter_home_item_report_ico, "工作报告", "9"));
        mApps.add(new MatterAppInfo(R.drawable.proj_mission, "个人事项", "04"));
        mApps.add(new CrmAppInfo(R.drawable.img_xiaoshou, "CRM"));
        mApps.add(new PROJAppInfo(R.drawable.img_xiangmu, "项目"));
        mApps.add(new AnnouncementAppInfo(R.drawable.main_menu_company_message, "公告"));
        mApps.add(new BusinessAppInfo(R.drawable.accessory_file_ico_normal, "文档"));
        mApps.add(new CalendarAppInfo(R.drawable.proj_calendar, "日程"));
        mApps.add(new CheckworkAppInfo(R.drawable.go_out, "考勤"));

        GridView grid = (GridView) root.findViewById(R.id.application_grid);
        // Resource id 0 is never used, because getView inflates item_application_neo itself.
        grid.setAdapter(new ArrayAdapter<ApplicationBaseInfo>(getActivity(), 0, mApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A recycled cell is reused as it is and only a missing one is inflated; both
                    // get their icon and title set again below.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_application_neo, parent, false);
                }
                ApplicationBaseInfo info = getItem(position);
                ((ImageView) convertView.findViewById(R.id.app_icon)).setImageResource(info.getResId());
                ((TextView) convertView.findViewById(R.id.app_title)).setText(info.getTitle());
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mApps.get(position).todo(getActivity());
            }
        });
        return root;
    }
}
