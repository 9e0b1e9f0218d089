/*
 * Holds one discussion message and turns its @-mentions into clickable text. The constructor
 * parses contentHtml with Jsoup and records the code attribute of every span, in document order,
 * in atUserCodes. The tagHandler returned by getTagHandler is meant for Html.fromHtml. It attaches
 * an AtClickSpan over the text of each span and takes the codes from that list in the same order,
 * so both passes must see the same HTML.
 */
package com.bravivia.home.info;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

public class DiscussInfo {
    private String userCode;
    private String name;
    private String content;
    private long discussTime;   //创建时间
    private String contentHtml;    //@其他人的内容
    private ArrayList<String> atUserCodes = new ArrayList<String>();
    
    private String discussId;   //讨论组id
    
    private Context mContext;
    public DiscussInfo(Context context,
                       String userCode,
                       String name, 
                       String content, 
                       long discussTime,
                       String contentHtml,
                       String discussId) {
        this.mContext = context;
        
        this.userCode = userCode;
        this.name  = name;
        this.content = content;
        this.discussTime = discussTime;
        // A null contentHtml leaves atUserCodes empty rather than null.
        ArrayList<String> codes = setCodes(contentHtml);
        if (codes != null) {
            this.atUserCodes.addAll(codes);
        }
        this.contentHtml = contentHtml;
        this.discussId = discussId;
    }
    
    // 取出 html 中每个 span 标签的 code 属性
    ArrayList<String> setCodes(String html) {
        if (html == null) return null;
        ArrayList<String> res = new ArrayList<String>();
        
        Document doc = Jsoup.parse(html);
        Elements spans = doc.getElementsByTag("span");
        for (Element span : spans) {
            // Jsoup returns an empty string for a span with no code attribute, so every span still
            // adds one entry and list positions stay aligned with span order.
            String code = span.attr("code");
            res.add(code);
        }
        return res;
    }
    
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
    
    public void setUserName(String name) {
        this.name = name;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getUserCode() {
        return this.userCode;
    }
    
    public String getUserName() {
        return this.name;
    }
    
    public String getContent() {
        return this.content;
    }
    
    public String getContentHtml() {
        return this.contentHtml;
    }
    
    public String getDiscussTime() {
    	return Util.getnormalTime(discussTime);
    }
    
    public String getDiscussId() {
        return this.discussId;
    }
    
    /**
     * Handler state lives on the instance, so one handler serves one rendering pass at a time; i
     * returns to 0 after the last span so the same HTML can be rendered again.
     */
    private int i = 0, start = 0, end = 0;
    Html.TagHandler tagHandler = new Html.TagHandler() {
        
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!"span".equalsIgnoreCase(tag)) return;
            
            // The output length at the opening tag marks where the mention text begins; the
            // closing tag covers everything appended since then.
            if (opening) start = output.length();
            else {
                end = output.length();
                // Example: spans with codes u1 and then u2 give atUserCodes [u1, u2]; the first
                // closing tag uses u1 and sets i to 1, the second uses u2, and i reaches 2 and
                // wraps to 0.
                String code = atUserCodes.get(i);
                output.subSequence(start, output.length()).toString();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the
                // clickable mention.
                output.setSpan(new AtClickSpan(code, mContext), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
                if (i >= atUserCodes.size()) i = 0;
            }
        }
    };
    
    public Html.TagHandler getTagHandler() {
        return this.tagHandler;
    }
}
