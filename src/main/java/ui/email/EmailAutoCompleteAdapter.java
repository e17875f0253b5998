/*
 * Suggests complete email addresses as the user types. The filter takes the text from the first
 * '@' onward, lowercases it, and joins the typed local part to every known suffix that starts with
 * it. Published results replace the adapter's own items list, which getCount, getItem and getView
 * read in place of the base ArrayAdapter's data.
 */
package ui.email;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norravan.account.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：email登录的时候，自动补全功能的适配器
 */
public class EmailAutoCompleteAdapter extends ArrayAdapter<Object> implements Filterable {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Current suggestions, replaced by publishResults; null until a filter pass has finished.
     */
    public List<String> items;
    public EmailSuffixFilter filter;


    /**
     * Candidate suffixes in suggestion order; each starts with '@' so the typed text from '@'
     * onward can be matched as a prefix.
     */
    public static final String[] EMAIL_SUFFIXES = {
        "@qq.com",
        "@foxmail.com",
        "@vip.qq.com",
        "@163.com",
        "@yeah.cn",
        "@126.com",
        "@sina.com",
        "@sohu.com",
        "@sina.cn",
        "@gmail.com",
        "@139.com",
        "@2008.sina.com",
        "@vip.sina.com",
        "@hotmail.com",
        "@live.com",
        "@live.cn",
        "@msn.com",
        "@outlook.com",
        "@yahoo.com",
        "@yeah.net",
        "@vip.163.com",
        "@vip.sohu.com",
        "@189.cn",
        "@wo.cn",
        "@tom.com",
        "@21cn.com"
    };

    public EmailAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if(filter == null) filter = new EmailSuffixFilter();
        return filter;
    }

    public class ViewHolder {
        public TextView label;
    }

    @SuppressLint("DefaultLocale")
    public class EmailSuffixFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence inputStr) {
            FilterResults r = new FilterResults();

            // Null or empty input gives an empty list, not every suffix.
            if (inputStr == null || inputStr.length() == 0) {
                List<String> tempItemList = new ArrayList<>();
                r.values = tempItemList;
                r.count = tempItemList.size();
                return r;
            }

            List<String> tempItemList = new ArrayList<>();

            String targetString = inputStr.toString();
            int idxOfAtSignInInput = targetString.indexOf("@");
            String inputEmailSuffix = null;
            if(idxOfAtSignInInput != -1) {
                inputEmailSuffix = targetString.substring(idxOfAtSignInInput).toLowerCase();

                for(String e : EMAIL_SUFFIXES) {
                    if(e.startsWith(inputEmailSuffix)) {
                        tempItemList.add(targetString.substring(0, idxOfAtSignInInput) + e);
                    }
                }
            }

            r.values = tempItemList;
            r.count = tempItemList.size();

            return r;
        }

        @Override
        public void publishResults(CharSequence inputStr, FilterResults tempItemList) {
            // Items are swapped before notifying so the adapter reads the new list when rows
            // rebind.
            items = (List<String>) tempItemList.values;
            if (tempItemList.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView;
        // A row is inflated once and its label cached in a ViewHolder stored as the tag; recycled
        // views reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.usermodule_local_login_down_list, null);
            holder.label = itemView.findViewById(R.id.down_item);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        holder.label.setText(items.get(position));
        // Reports each bound row, with its position as id, to the event collector.
        EventCollector.getInstance().onListGetView(position, convertView, parent, getItemId(position));
        return itemView;
    }

    @Override
    public int getCount() {
        if(items == null) return 0;
        else return items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns null until a filter pass has published results.
        if(items == null) return null;
        else return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Row ids are simply positions.
        return pos;
    }
}
