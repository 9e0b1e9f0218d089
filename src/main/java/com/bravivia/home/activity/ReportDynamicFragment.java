/*
 * Shows the activity entries of one report, following the same flow as the comment tab. It shows a
 * blocking progress dialog, sends a ReportDynamicRequest for the "dateid" argument asking for page
 * 1 with up to 1000 items, and on success binds a ReportDynamicAdapter to the returned list. The
 * inner adapter parses each entry's content twice, once with Jsoup to collect span codes and once
 * with Html.fromHtml. It pairs the two passes by order to place clickable mention spans. Creation
 * times arrive as millisecond strings and are formatted for each row.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.announcement.MyListview;
import com.bravivia.home.info.AtClickSpan;
import com.bravivia.home.info.ReportDisInfo;
import com.bravivia.home.report.DetailDiscussFragment;
import com.bravivia.home.report.ReportDynamicRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

public class ReportDynamicFragment extends Fragment {
    /**
    * 动态
     */
    private ProgressDialog mProgressDialog;

    /**
     * Read directly by the adapter's getView for each entry's content; after success it is the
     * same list the adapter holds as recordInfos.
     */
    List<ReportDisInfo> infos;
    private MyListview dynList;
    private ReportDynamicAdapter madapter;
    private ReportDynamicRequest request;
    private ImageView none;

    public ReportDynamicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View mView = inflater.inflate(R.layout.fragment_report_dynamic, container, false);
        dynList=(MyListview)mView.findViewById(R.id.report_dynamic_list);
        none = (ImageView) mView.findViewById(R.id.dynamic_none);

        mProgressDialog = Util.showBaseProgressDialog(getContext(), "正在请求数据，请稍后...", "", false);
        mProgressDialog.show();


        request = new ReportDynamicRequest() {

            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                mProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                mProgressDialog.dismiss();
                infos = new ArrayList<ReportDisInfo>();
                infos = getResult();
                Log.d("Rerotr_Dynamic","动态数据"+data);
                // An empty result leaves the list without an adapter, so nothing is shown.
                if (infos.size() != 0) {
                    madapter = new ReportDynamicAdapter(getContext(), infos);
                    madapter.setData(infos);
                    dynList.setDividerHeight(0);
                    dynList.setAdapter(madapter);
                    madapter.notifyDataSetChanged();
                }

            }
        };
        // The fragment arguments must hold "dateid". One request for up to 1000 entries is made,
        // and no later page is fetched here.
        request.addParam("dataId",getArguments().getString("dateid"));
        request.addParam("pageNo","1");
        request.addParam("pageSize","1000");
        request.send();
        return mView;
    }

    @Override
    public void onDestroyView() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * 代码设置listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds 15 px for each gap between rows on top of the summed row heights. Three rows of
        // 100, 120 and 80 px give 300 + 2 × 15 = 330 px. Rows are built with a null convertView
        // and measured with spec 0 (UNSPECIFIED) at their natural height.
        params.height=totalHeight+((listAdapter.getCount()-1)*15);
        listView.setLayoutParams(params);
    }
    /**
     * Inner class, so getView can read the fragment's infos as well as its own recordInfos.
     */
    class ReportDynamicAdapter extends BaseAdapter {
        private LayoutInflater layout;
        private Context mcontext;
        Html.ImageGetter imgGetter;
        private List<ReportDisInfo> recordInfos;

        public void setData(List<ReportDisInfo> data) {
            recordInfos = data;
        }

        /**
         * Fields are set only for a non-null context. The imgGetter built here has no target view
         * and is the getter every row uses; the list is kept by reference.
         */
        public ReportDynamicAdapter(Context context, List<ReportDisInfo> data) {
            if (context != null) {
                layout = LayoutInflater.from(context);
                mcontext = context;
                recordInfos = data;
                imgGetter = DetailDiscussFragment.setExpressIcon(context, null);
            }
        }


        /**
         * Copies data into the held list in place, and that list is also the fragment's infos.
         */
        public void refresh(List<ReportDisInfo> data) {
            recordInfos.clear();
            recordInfos.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return recordInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return recordInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the adapter does not claim stable ids.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            final ArrayList<String> codes = new ArrayList<>();
            // The entry is taken from the fragment's infos by row index, and its content is
            // reparsed with Jsoup on every bind. A span without a code attribute still adds an
            // entry, so index n matches the n-th span.
            final ReportDisInfo info = infos.get(i);
            final ArrayList<String> mcodes = new ArrayList<>();

            // 取出内容中每个span标签的code
            Elements elements = Jsoup.parse(info.getContent()).getElementsByTag("span");
            for (Element e : elements) {
                String code = e.attr("code");
                mcodes.add(code);
            }
            // codes is the final list the tag handler reads, holding the same entries as mcodes.
            codes.addAll(mcodes);

            // The n-th closing "at" tag (a span renamed, as Html handles span itself) takes the n-th
            // code. A different span count between Jsoup and Html makes codes.get throw.
            Html.TagHandler tagHandler = new Html.TagHandler() {
                int start = 0;
                int end = 0;
                // Inside handleTag this counter shadows getView's row index i.
                int i = 0;

                @Override
                public void handleTag(boolean b, String s, Editable editable, XMLReader xmlReader) {
                    if ("at".equalsIgnoreCase(s)) {
                        if (b) {
                            //开始处理标签
                            start = editable.length();
                        } else {
                            //处理结束标签
                            end = editable.length();
                            String code = codes.get(i);
                            // The span set just below covers the text from the length recorded at
                            // the opening tag to the current end, so it lies exactly over the
                            // mention's text. For example, with 5 characters before "@ab" it
                            // covers 5 to 8.
                            String data = editable.subSequence(start, editable.length()).toString();
                            //设置点击事件
                            editable.setSpan(new AtClickSpan(code, mcontext), start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ++i;
                        }
                    }
                }
            };

            // Row views are looked up only when a row is inflated, and are kept in the view's tag
            // for reuse.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = layout.inflate(R.layout.item_report_dynamic, null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.nameTextView);
                viewHolder.title_time = (TextView) view.findViewById(R.id.title_time);
                viewHolder.mheadview = (CircularImageView) view.findViewById(R.id.dynamic_headView);
                viewHolder.dynamic_time = (TextView) view.findViewById(R.id.dynamic_time);
                viewHolder.dynamic_detail = (TextView) view.findViewById(R.id.dynamic_detail);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat sdftitle=new SimpleDateFormat("yyyy.MM.dd ");
            viewHolder.nameView.setText((recordInfos.get(i)).getUsername());
            // getCreatTime must be a decimal string of epoch milliseconds, because Long.valueOf
            // throws NumberFormatException otherwise. SimpleDateFormat.format accepts the
            // resulting Long as an instant in the default time zone. The title shows day precision
            // followed by a trailing space.
            viewHolder.title_time.setText(sdftitle.format(Long.valueOf(recordInfos.get(i).getCreatTime())));
            Util.setHeadImage(layout.getContext(), recordInfos.get(i).getUsercode(), viewHolder.mheadview);
            // The same instant again, shown to minute precision.
            viewHolder.dynamic_time.setText(sdf.format(Long.valueOf(recordInfos.get(i).getCreatTime())));
            String html = AtClickSpan.atTags(recordInfos.get(i).getContent());
            // Unlike the comment tab, no smiley pass is applied here, and images go through the
            // adapter's shared imgGetter.
            viewHolder.dynamic_detail.setText(Html.fromHtml(html, imgGetter, tagHandler));
            // Needed so that taps reach the AtClickSpan spans.
            viewHolder.dynamic_detail.setMovementMethod(LinkMovementMethod.getInstance());
            return view;
        }

        /**
         * Caches the row's child views so that findViewById runs only on inflation.
         */
        private class ViewHolder {
            private TextView nameView;
            private TextView title_time;
            public CircularImageView mheadview;
            private TextView dynamic_time;
            private TextView dynamic_detail;
        }

    }

}
