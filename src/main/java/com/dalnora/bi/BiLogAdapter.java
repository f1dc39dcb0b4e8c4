/*
 * List adapter that renders each recorded log as one row: page code, action code, event time and
 * an expandable detail text. Rows are bound through a ViewHolder cached in each recycled view's
 * tag, and setData reads every field from the log's content map.
 */
package com.dalnora.bi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnora.R;
import com.dalnora.log.GSLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BiLogAdapter extends BaseAdapter {
    /**
     * Held by reference, so clearing the caller's list shows up as zero rows after
     * notifyDataSetChanged.
     */
    private List<GSLog> mLogs;
    private Context mContext;

    public BiLogAdapter(Context context, List<GSLog> logs) {
        this.mLogs = logs;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mLogs == null ? 0 : mLogs.size();
    }

    @Override
    public GSLog getItem(int position) {
        // Positions past the end give null instead of throwing.
        return position >= getCount() ? null : mLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gsbi_ui_log, null);
            holder = new ViewHolder();
            holder.llPage = (LinearLayout) convertView.findViewById(R.id.ll_page);
            holder.llClick = (LinearLayout) convertView.findViewById(R.id.ll_click);
            holder.tvPage = (TextView) convertView.findViewById(R.id.tv_page);
            holder.tvClick = (TextView) convertView.findViewById(R.id.tv_click);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.btnDetail = (Button) convertView.findViewById(R.id.btn_extend);
            holder.tvExtend = (TextView) convertView.findViewById(R.id.tv_extend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, getItem(position));

        return convertView;
    }

    private void setData(ViewHolder holder, GSLog item) {
        if (holder != null) {
            // Rows are recycled, so each optional block is shown or hidden on every bind to clear
            // what the previous log left behind.
            if (item.getContent().containsKey("pad")) {
                holder.llPage.setVisibility(View.VISIBLE);
                holder.tvPage.setText(item.getContent().get("pad").toString());
            } else {
                holder.llPage.setVisibility(View.GONE);
            }
            if (item.getContent().containsKey("aad")) {
                holder.llClick.setVisibility(View.VISIBLE);
                holder.tvClick.setText(item.getContent().get("aad").toString());
            } else {
                holder.llClick.setVisibility(View.GONE);
            }
            try {
                // "et" is epoch milliseconds as a decimal string. Unparsable text falls back to 0,
                // the epoch start. A missing key throws and is caught; the row renders with no time.
                long time = parseLong(item.getContent().get("et").toString(), 0);
                Date date = new Date(time);
                holder.tvTime.setText(format(date, "MM-dd HH:mm:ss"));
            } catch (Exception e) {
                holder.tvTime.setText("");
                e.printStackTrace();
            }
            // Detail text prefers pp1 over value; click logs and page stay logs carry pp1, and a
            // stay of 1500 ms gives {"time":1500}.
            String value = "";
            if (item.getContent().containsKey("pp1")) {
                value = item.getContent().get("pp1").toString();
            } else if (item.getContent().containsKey("value")) {
                value = item.getContent().get("value").toString();
            }
            if (TextUtils.isEmpty(value)) {
                holder.btnDetail.setClickable(false);
                holder.tvExtend.setVisibility(View.GONE);
            } else {
                holder.btnDetail.setClickable(true);
                holder.tvExtend.setVisibility(View.GONE);
                holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.tvExtend.setVisibility(View.VISIBLE);
                    }
                });
                holder.tvExtend.setText(value);
            }
        }
    }

    /**
     * Any parse failure, such as non-digit text or a number beyond the long range, returns
     * defaultval.
     */
    private long parseLong(@NonNull String string, long defaultval) {
        try {
            return Long.parseLong(string);
        } catch (Exception e) {
            return defaultval;
        }
    }

    public final String format(Date date, String pattern) {
        // Builds a new formatter per call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Child views of one row, looked up once per inflated view.
     */
    static class ViewHolder {
        LinearLayout llPage;
        LinearLayout llClick;
        TextView tvPage;
        TextView tvClick;
        TextView tvTime;
        TextView tvExtend;
        Button btnDetail;
    }

}
