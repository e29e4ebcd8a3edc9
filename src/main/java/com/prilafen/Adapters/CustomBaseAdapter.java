/*
 * List adapter that turns MessagesPojo items into rownotification rows. A ViewHolder stored in
 * each row's tag lets recycled rows skip repeated view lookups. Each row gets its background from
 * the read status and shows title and message. It shows the time for a message dated today and the
 * date for older ones, using the same today string as MessageDescription.
 */
package com.prilafen.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilafen.R;
import com.prilafen.Utilities.MessagesPojo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {

    Context context;
    List<MessagesPojo> msg;
    public CustomBaseAdapter(Context context, List<MessagesPojo> msg){

        this.context=context;
        this.msg=msg;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means a fresh row, which is inflated and has its views cached.
        // Otherwise the recycled row's holder is reused from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rownotification, null);
            holder = new ViewHolder();
            holder.txtDesc = convertView
                    .findViewById(R.id.desc);
            holder.txtTitle = convertView
                    .findViewById(R.id.title);
            holder.txtTime=convertView.findViewById(R.id.list_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getStatus must not be null, since it is dereferenced directly.
        MessagesPojo rowData = (MessagesPojo) getItem(position);

        // Unread messages get a white background, read ones grey
        if(rowData.getStatus().equalsIgnoreCase("NO"))
        {
            // Both branches set a background so a recycled row never keeps the colour of the item
            // it showed before.
            convertView.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
        }
        else
        {
            convertView.setBackground(new ColorDrawable(Color.parseColor("#efefef")));
        }
        holder.txtDesc.setText(rowData.getMessage());
        holder.txtTitle.setText(rowData.getTitle());
        // Today's date is rebuilt on every bind as day, short month name and year. A message
        // dated, say, "12 Mar" with today's year and day 12 shows its time; any mismatch shows its
        // date instead.
        DateFormat dateformatDate = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String date1 = dateformatDate.format(date);

        String month_name = (String) android.text.format.DateFormat.format("MMM", date);
        String parts[] = date1.split("/");
        String currentDate = parts[0] + " " + month_name + " " + parts[2];
        String DatabaseDate=rowData.getDate();
        if(currentDate.equals(DatabaseDate)) {
            holder.txtTime.setText(rowData.getTime());
        }
        else{
            holder.txtTime.setText(rowData.getDate());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return msg.size();
    }

    @Override
    public Object getItem(int position) {
        return msg.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first index holding an equal element, so this equals position unless
        // an equal item appears earlier in the list.
        return msg.indexOf(getItem(position));
    }

    /**
     * Caches the three text views of one row, so each is looked up only when the row is first
     * inflated.
     */
    private class ViewHolder {
        TextView txtDesc,txtTitle,txtTime;

    }

}
