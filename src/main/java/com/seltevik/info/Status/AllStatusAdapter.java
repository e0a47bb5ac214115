/*
 * Shows a list of status strings as RecyclerView rows, each with a copy and a share icon.
 * onCreateViewHolder inflates a row, MyViewHolder caches its views, and onBindViewHolder colours
 * and fills the text and wires the three click handlers for that position. The adapter holds the
 * list it was given by reference, so the owner can append strings and call notifyDataSetChanged to
 * show them. EnglishActivity fills StatusUtils.list_status in step with this list, so the same
 * index names the same status in both.
 */
package com.seltevik.info.Status;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;

import java.util.ArrayList;

public class AllStatusAdapter extends RecyclerView.Adapter<AllStatusAdapter.MyViewHolder> {
    private Context mContext;
    public ArrayList<String> list_status;
    int cnt = 0;

    public AllStatusAdapter(Context applicationContext, ArrayList<String> list_status) {
        mContext = applicationContext;
        this.list_status = list_status;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                .list_status_all_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The colour cycles white, selected_theme, white, selected_theme, white over the row
        // positions, so a rebound row keeps its colour.
        cnt = position % 5;
        // Example: position 7 gives 7 % 5 = 2, so that row's text is white.
        if (cnt == 0) {
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            cnt++;
        } else if (cnt == 1) {
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.selected_theme));
            cnt++;
        } else if (cnt == 2) {
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            cnt++;
        } else if (cnt == 3) {
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.selected_theme));
            cnt++;
        } else if (cnt == 4) {
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            cnt = 0;
        }
        // Strings over 60 characters are cut to their first 60 plus "...", so a 75-character
        // status shows 63 characters, while one of exactly 60 shows whole; copy and share still
        // use the full text.
        if (list_status.get(position).length() > 60) {
            String str = list_status.get(position).substring(0, 60);
            holder.tv.setText(str + "...");
        } else {
            holder.tv.setText(list_status.get(position));
        }

        // The handlers capture the position from this bind, and the row tap stores it in
        // StatusUtils.current_item before opening ViewStatusActivity. FLAG_ACTIVITY_NEW_TASK is
        // required because mContext is not an Activity when an application context is passed, as
        // EnglishActivity does.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusUtils.current_item = position;
                Intent i = new Intent(mContext, ViewStatusActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });
        holder.iv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("status", list_status.get(position));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "text copied into clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent txtIntent = new Intent(android.content.Intent
                        .ACTION_SEND);
                txtIntent.setType("text/plain");
                // Share reads the text from StatusUtils.list_status rather than this adapter's
                // list, and starts the chooser from SlidingRootNav.act.
                txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, StatusUtils.list_status.get
                        (position));
                txtIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SlidingRootNav.act.startActivity(Intent.createChooser(txtIntent, "Share Via"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_status.size();
    }

    /**
     * Holds the row's views, found once at creation; v is the whole row and takes the tap that
     * opens the full status.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        View v;
        ImageView iv_copy, iv_share;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            tv = (TextView) view.findViewById(R.id.tv_num);
            iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
        }
    }
}
