/*
 * Shows RSS items as rows with a cleaned title, a shortened description, the publication date, an
 * optional image and a link cut down to its site root. getView strips HTML from the title and
 * description with Html.fromHtml and StringUtils.unescapeHtml3. It then turns "\xHH" escapes into
 * characters with convertUTF8Units and, for the description only, also with
 * convertUTF8Units_version2. When an item has an image URL, the description and image layouts get
 * weights, and AQuery fetches the image only when MyApp.getInternetState() is true; without a URL
 * the image is hidden. The list passed to the constructor is the backing list for ArrayAdapter and
 * also the list read by getCount, getItem, add and remove.
 */
package com.norlevex.company.coldbeveragesrecipes.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norlevex.company.coldbeveragesrecipes.MyApp;
import com.norlevex.company.coldbeveragesrecipes.R;
import com.norlevex.company.coldbeveragesrecipes.StringUtils;
import com.norlevex.company.coldbeveragesrecipes.classes.RSSItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RSSAdapter extends ArrayAdapter<RSSItem> {
    private static final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);
    private Context context;
    List<RSSItem> employees;

    private class ViewHolder {
        TextView description;
        ImageView drag_pic;

        TextView guid;
        String id;
        ImageView imgurl;
        TextView link;
        ImageView profile_pic;
        TextView pubdate;
        TextView title;
    }

    private AQuery aQuery;
    ListView emplistview;

    public RSSAdapter(Context context, List<RSSItem> employees) {
        super(context, R.layout.list_item, employees);
        this.context = context;
        aQuery = new AQuery(context);

        this.employees = employees;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown instead of the call failing.
        return (employees != null ? employees.size() : 0);
    }

    @Override
    public RSSItem getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates rssnewitem and keeps its views in a holder; a recycled row takes the
        // holder from its tag.
        if (convertView == null) {
            LayoutInflater rssInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rssListView = rssInflater.inflate(R.layout.rss_list, null);
            emplistview = (ListView) rssListView.findViewById(R.id.rsslist);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rssnewitem, null);

            holder = new ViewHolder();
            // The TextView with id page_url shows the title, and the one with id title shows the
            // description.
            holder.title = (TextView) convertView.findViewById(R.id.page_url);
            holder.description = (TextView) convertView.findViewById(R.id.title);
            holder.pubdate = (TextView) convertView.findViewById(R.id.pubdate);
            holder.link = (TextView) convertView.findViewById(R.id.link);
            holder.imgurl = (ImageView) convertView.findViewById(R.id.drag_pic);
            convertView.setTag(holder);



        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These two layouts are looked up on every bind because they are not kept in the holder;
        // their weights are set for each item below.
        LinearLayout imgLayout = (LinearLayout) convertView.findViewById(R.id.imgLayout);

        LinearLayout desLayout =  (LinearLayout) convertView.findViewById(R.id.desLayout);

        RSSItem employee = getItem(position);

        // A null item leaves a recycled row showing whatever it held before.
        if (employee != null){
            holder.id = String.valueOf(employee.getID());

            String sTitleText = employee.getTitle().toString();
            sTitleText = StringUtils.unescapeHtml3(Html.fromHtml(sTitleText).toString()); //filter html tag.
            // Turns any "\xHH" escapes left in the title into characters.
            sTitleText = convertUTF8Units(sTitleText);
            holder.title.setText(sTitleText);

            String sDesc = employee.getDescription().toString();
            // reduce the content for display
            if (sDesc.length() > 200)
            {
                int iIndex = 75;
                int iIndex1 = sDesc.indexOf(" ", iIndex);
                try {
                    sDesc = sDesc.substring(0, iIndex1);
                } catch (Exception e) {
                }
            }
            else  if (sDesc.length() > 120)
            {
                int iIndex = 75;
                int iIndex1 = sDesc.indexOf(" ", iIndex);
                try {
                    sDesc = sDesc.substring(0, iIndex1);
                } catch (Exception e) {
                }
            }
            else  if (sDesc.length() > 70)
            {
                int iIndex = 50;
                int iIndex1 = sDesc.indexOf(" ", iIndex);
                try {
                    sDesc = sDesc.substring(0, iIndex1);
                } catch (Exception e) {
                }
            }
            else  if (sDesc.length() > 40)
            {
                int iIndex = 25;
                int iIndex1 = sDesc.indexOf(" ", iIndex);
                try {
                    sDesc = sDesc.substring(0, iIndex1);
                } catch (Exception e) {
                }
            }
            // The cut text is wrapped in html tags, and Html.fromHtml then strips the markup
            // before the escape passes below.
            String sStart = "<html>";
            String sEnd = "</html>";
            String sFinal = sStart + sDesc + sEnd;

            sDesc = StringUtils.unescapeHtml3(Html.fromHtml(sFinal).toString()); //filter html tag.
            sDesc = convertUTF8Units(sDesc);
            // A second pass URL-decodes the text as UTF-8 so that multi-byte sequences combine. If
            // it throws, for instance on a "%" not followed by two hex digits, the text from the
            // first pass is kept.
            try {
                sDesc = convertUTF8Units_version2(sDesc);
            }
            catch(Exception e){

            }

            holder.description.setText(sDesc);

            String sDate = employee.getPubdate().toString();
            holder.pubdate.setText(sDate);

            String sImgURL = employee.get_imgurl().toString();
            // With an image URL, the image layout gets weight 2.4 against the description's 0.8,
            // and the image view is made visible again in case a recycled row had it hidden.
            if (!sImgURL.equals("") && sImgURL != null){

                holder.imgurl.setVisibility(View.VISIBLE);


                LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                descParams.weight = (float) 0.8;
                desLayout.setLayoutParams(descParams);

                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imgParams.weight = (float) 2.4;
                imgLayout.setLayoutParams(imgParams);

                // When MyApp.getInternetState() is false, the bundled icon is shown instead of a
                // download.
                if (MyApp.getInternetState())
                    aQuery.id(holder.imgurl).image(sImgURL);
                else
                    holder.imgurl.setImageResource(R.drawable.icon);
            }
            else{
                // Without a URL, the description weight drops to 0 and the image becomes
                // INVISIBLE, which, unlike GONE, still keeps its space in the layout.
                LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                descParams.weight = (float)0.0;
                desLayout.setLayoutParams(descParams);
                holder.imgurl.setVisibility(View.INVISIBLE);
            }

            String sLink = employee.getLink().toString();
            sLink = sLink.trim();

            int iCharIndex = 8; // 'h', 't' , 't' ,'p', ':', '/' , '/'
            int iIndex = sLink.indexOf("/",iCharIndex);

            String sOrgLink;
            if (iIndex > 0) {
                sOrgLink = sLink.substring(0, iIndex+1);
            }
            else{
                sOrgLink = sLink;
            }
            holder.link.setText(sOrgLink);

        }
        return convertView;
    }

    public void add(RSSItem employee) {
        // The held list is ArrayAdapter's own too, so the item is added once.
        employees.add(employee);
        notifyDataSetChanged();
    }

    public void remove(RSSItem employee) {
        employees.remove(employee);
        notifyDataSetChanged();
        super.remove(employee);
    }

    public void RefreshAllListTab() {
    }

    /**
     * Each four-character "\xHH" sequence is replaced by one byte, decoded with the platform
     * charset. For example "\x41" becomes "A". A non-hex HH is left as it is.
     * Multi-byte UTF-8 sequences are decoded byte by byte and do not combine.
     */
    public static String convertUTF8Units(String input) {
        int i = 0;
        String output = input;

        // Reads the original input in four-character windows and stops once fewer than four
        // characters remain; any input shorter than four characters comes back unchanged.
        for (i = 0; i <= input.length() - 4; i++) {
            String part = input.substring(i, i + 4);
            byte rawByte[];
            if (part.startsWith("\\x") && part.substring(2).matches("[0-9A-Fa-f]{2}")) {
                rawByte = new byte[]{
                        (byte) (Integer.parseInt(part.substring(2), 16) & 255)
                };
                String raw = new String(rawByte);
                // replace changes every occurrence in output at once, so a later identical window
                // has nothing left to change; the scan still reads the unchanged input.
                output = output.replace(part, raw);
            }
        }

        return output;
    }

    /**
     * Turns each "\x" into "%" and URL-decodes the result as UTF-8, so multi-byte sequences
     * combine. A "+" is kept as a plus sign, not turned into a space.
     */
    public static String convertUTF8Units_version2(String input)  throws UnsupportedEncodingException  {

        // A "%" that was already in the text is also read as an escape; a "%" not followed by two
        // hex digits makes decode throw IllegalArgumentException, which getView catches.
        return  URLDecoder.decode(input.replaceAll("\\\\x", "%").replace("+", "%2B"), "UTF-8");

    }
}
