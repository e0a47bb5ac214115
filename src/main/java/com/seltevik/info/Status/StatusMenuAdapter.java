/*
 * Inflates one label row per list entry and gives each row a click handler that writes that label
 * into static state shared with the next screen, then starts that screen. The shared field is the
 * only thing handed over, since the Intent carries no extras.
 */
package com.seltevik.info.Status;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

import java.util.ArrayList;

/**
 * Category rows of StatusActivity. A tap stores the label in StatusUtils.str_language, which
 * EnglishActivity, HindiStatusActivity and ImagesStatusActivity match exactly, and opens
 * EnglishActivity.
 */
public class StatusMenuAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<String> list_name;

    public StatusMenuAdapter(Context context, ArrayList<String> list_name) {
        mContext = context;
        this.list_name = list_name;
    }

    @Override
    public int getCount() {
        return list_name.size();
    }

    @Override
    public Object getItem(int position) {
        return list_name.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the labels have no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_status_menu, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_num);
        tv.setText(list_name.get(position));

        // The listener is set again on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity so the value is already in place when the opened screen
                // reads it.
                StatusUtils.str_language = list_name.get(position);
                Intent i = new Intent(mContext, EnglishActivity.class);
                // mContext is the application context, which needs NEW_TASK to start an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });
        return convertView;
    }
}
