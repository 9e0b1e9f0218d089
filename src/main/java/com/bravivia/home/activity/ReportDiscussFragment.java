/*
 * Shows the comments on one report. On view creation it puts up a blocking progress dialog and
 * sends a ReportDiscussRequest keyed by the "dateid" argument. When the reply arrives, it fills
 * the list with a ReportDiscussAdapter built over the parsed results. The adapter is an inner
 * class: it reads the fragment's infos list as well as its own reference to that same list, turns
 * each comment's HTML into clickable mention spans and smileys, and opens DiscussActivity for a
 * reply through the fragment. The dialog is dismissed by either request callback, and by
 * onDestroyView if it is still showing then.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.announcement.MyListview;
import com.bravivia.home.info.AtClickSpan;
import com.bravivia.home.utils.MKSmileyParser;
import com.bravivia.home.info.ReportDisInfo;
import com.bravivia.home.report.DetailDiscussFragment;
import com.bravivia.home.report.ReportDiscussRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

public class ReportDiscussFragment extends Fragment{
    /**
     * 评论
     */
    private MyListview disList;
    /**
     * Created in onCreateView and dismissed by each request callback; onDestroyView also dismisses
     * it so a dialog still on screen does not outlive the view.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Read directly by the inner adapter's getView; after a successful request it is the same list
     * object the adapter holds as recordInfos.
     */
    List<ReportDisInfo> infos;
    private ReportDiscussAdapter madapter;
    private ReportDiscussRequest request;
    private ImageView none;

    public ReportDiscussFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View mView = inflater.inflate(R.layout.fragment_report_discuss, container, false);
        disList = (MyListview) mView.findViewById(R.id.report_discuss_list);
        none = (ImageView) mView.findViewById(R.id.none);

        mProgressDialog = Util.showBaseProgressDialog(getContext(), "正在请求数据，请稍后...", "", false);
        mProgressDialog.show();

        // Each callback calls super first and then dismisses the dialog, so the dialog goes away
        // whether the request succeeds or fails.
        request = new ReportDiscussRequest() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                mProgressDialog.dismiss();
                infos = new ArrayList<ReportDisInfo>();
                // When the result is empty no adapter is set, so the list stays blank.
                infos = getResult();

                if (infos.size() != 0) {
                    madapter = new ReportDiscussAdapter(getContext(), infos);
                    madapter.setData(infos);
                    // A divider height of 0 removes the list's own separators between rows.
                    disList.setDividerHeight(0);
                    disList.setAdapter(madapter);
                    madapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                mProgressDialog.dismiss();
            }
        };
        // The fragment must be created with arguments holding "dateid", because the request
        // parameter is read from there. Paging values go out as empty strings here, whereas the
        // activity tab sends 1 and 1000.
        request.addParam("dataId", getArguments().getString("dateid"));
        request.addParam("pageNo","");
        request.addParam("pageSize","");
        request.send();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Covers a dialog that was never created as well as one a callback has already dismissed.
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

        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        // Builds a fresh row for every item (convertView null) and measures it with spec 0, which
        // is MeasureSpec UNSPECIFIED, so each row reports its natural height. For rows of 100, 120
        // and 80 px the list is set to 300 px; divider height is not added.
        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Relies on the list already having layout params, which it has once attached to a parent.
        params.height = totalHeight;

        listView.setLayoutParams(params);
    }

    public void refreshFragment() {
    }

/**
 * Inner (non-static) class. It reads the fragment's infos in getView and calls the fragment's
 * getContext and startActivityForResult from the reply button, so a reply result is delivered to
 * this fragment.
 */
class ReportDiscussAdapter extends BaseAdapter {
    private LayoutInflater layout;
    private Context mcontext;
    /**
     * Built once in the constructor with no target view; getView builds a separate getter for each
     * row instead.
     */
    Html.ImageGetter imgGetter;
    private List<ReportDisInfo> recordInfos;

    public void setData(List<ReportDisInfo> data) {
        recordInfos = data;
    }

    /**
     * Fields are assigned only when context is non-null. The list is kept by reference, not
     * copied, so changes to the caller's list show up after notifyDataSetChanged.
     */
    public ReportDiscussAdapter(Context context, List<ReportDisInfo> data) {
        if (context != null) {
            layout = LayoutInflater.from(context);
            mcontext = context;
            recordInfos = data;
            imgGetter = DetailDiscussFragment.setExpressIcon(context, null);
        }
    }

    /**
     * Collects the code attribute of every span in document order. A span without a code attribute
     * still adds an entry, so index n stays paired with the n-th span; for example, two spans of
     * which only the first has a code give a list of two.
     */
    ArrayList<String> setCodes(String content) {
        if (content == null) {
            return null;
        }else{
            ArrayList<String> codes = new ArrayList<>();
            Document document = Jsoup.parse(content);
            Elements elements = document.getElementsByTag("span");
            for (Element e : elements) {
                String code = e.attr("code");
                codes.add(code);
            }
            return codes;
        }
    }

    /**
     * Copies data into the held list in place. That list is also the fragment's infos, so both see
     * the new rows.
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
        // Every row reports id 0; BaseAdapter does not claim stable ids, so the list does not
        // depend on them.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Filled for each row from that comment's HTML; declared final so the tag handler below
        // can read it.
        final ArrayList<String> codes = new ArrayList<>();
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // row XML's root.
            view = layout.inflate(R.layout.item_report_discuss, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.nameTextView);
            viewHolder.mheadview = (CircularImageView) view.findViewById(R.id.discuss_headView);
            viewHolder.discuss_time = (TextView) view.findViewById(R.id.discuss_time);
            viewHolder.discuss_detail = (TextView) view.findViewById(R.id.discuss_detail);
            viewHolder.reply_discuss = (TextView) view.findViewById(R.id.reply_discuss);
            viewHolder.onTuch = (LinearLayout) view.findViewById(R.id.touch_click);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The HTML is read from the fragment's infos by position, which in practice is the same
        // list as the recordInfos used below.
        ReportDisInfo info = infos.get(i);
        codes.addAll(setCodes(info.contenthtml));
        // Html.fromHtml calls this for each "at" (a span renamed, as Html handles span itself) open
        // and close. The counter i pairs the n-th closing tag with the n-th code that Jsoup found.
        Html.TagHandler tagHandler = new Html.TagHandler() {
            int start = 0;
            int end = 0;
            // Inside handleTag this counter shadows getView's row index i; the reply listener
            // below still captures the row index.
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
                        // The span runs from the length recorded at the opening tag to the current
                        // end of the text, which covers exactly the mention's text;
                        // EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of it. Example:
                        // with 5 characters before "@ab", start is 5 and the span covers 5 to 8.
                        String data = editable.subSequence(start, editable.length()).toString();
                        //设置点击事件
                        editable.setSpan(new AtClickSpan(code, mcontext), start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ++i;
                    }
                }
            }
        };


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        viewHolder.nameView.setText((recordInfos.get(i)).getUsername());
        Util.setHeadImage(layout.getContext(), recordInfos.get(i).getUsercode(), viewHolder.mheadview);
        viewHolder.discuss_time.setText(recordInfos.get(i).getTime());
        // atTags rewrites the stored HTML before parsing. Html.fromHtml then passes unknown tags
        // to tagHandler and img tags to the getter from setExpressIcon, and the smiley parser adds
        // its spans to the result.
        String html = AtClickSpan.atTags(recordInfos.get(i).getContenthtml());
        viewHolder.discuss_detail.setText(MKSmileyParser.getInstance().addSmileySpans(Html.fromHtml(html,
                DetailDiscussFragment.setExpressIcon(mcontext, viewHolder.discuss_detail), tagHandler)));
        // Without LinkMovementMethod the TextView would not pass taps on to the AtClickSpan spans.
        viewHolder.discuss_detail.setMovementMethod(LinkMovementMethod.getInstance());
        // A new listener is set on every bind, so a recycled row opens the reply for the item it
        // currently shows.
        viewHolder.reply_discuss.setOnClickListener(new View.OnClickListener()

                                                    {
                                                        @Override
                                                        public void onClick(View view) {
                                                            //显示第m个评论需要传入评论discussId值，若是对评论存在回复，则需要传入@用户名
                                                            Intent intent = new Intent(getContext(), DiscussActivity.class);
                                                            intent.putExtra("discussId", (recordInfos.get(i)).getId());
                                                            intent.putExtra("atUser", (recordInfos.get(i)).getUsername());
                                                            // Called on the fragment, so the result comes back
                                                            // to this fragment with request code 0.
                                                            startActivityForResult(intent, 0);
                                                        }
                                                    }

        );
        return view;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public CircularImageView mheadview;
        private TextView nameView;
        private TextView discuss_time;
        private TextView discuss_detail;
        private TextView reply_discuss;
        private LinearLayout onTuch;
    }
}

}
