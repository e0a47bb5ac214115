/*
 * Supplies ViewPager pages that each show one status string in full, in a text colour chosen by
 * position. instantiateItem inflates a page, colours and fills it, adds it to the container and
 * returns the view itself as the page key. isViewFromObject matches pages by that identity, and
 * destroyItem removes the same view.
 */
package com.seltevik.info.Status;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    int cnt=0;

    ArrayList<String>list_status;
    public CustomPagerAdapter(Context context,ArrayList<String>list_status) {
        mContext = context;
        this.list_status=list_status;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count follows the list passed in, which is held by reference.
        return list_status.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        TextView tv_pager=(TextView)itemView.findViewById(R.id.tv_pager);
        RelativeLayout layout=(RelativeLayout)itemView.findViewById(R.id.page_layout);
        // Colours cycle orange, white, selected_theme, selectedItemColor, pink over the page
        // positions, so a page that is destroyed and recreated comes back in its own colour.
        cnt = position % 5;
        // Example: position 8 gives 8 % 5 = 3, so the text is selectedItemColor.
        if(cnt==0){
            tv_pager.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            cnt++;
        }
        else if(cnt==1){
            tv_pager.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            cnt++;
        }
        else if(cnt==2){
            tv_pager.setTextColor(ContextCompat.getColor(mContext, R.color.selected_theme));
            cnt++;
        }
        else if(cnt==3){
            tv_pager.setTextColor(ContextCompat.getColor(mContext, R.color.selectedItemColor));
            cnt++;
        }
        else if(cnt==4){
            tv_pager.setTextColor(ContextCompat.getColor(mContext, R.color.pink));
            cnt=0;
        }
        tv_pager.setText(list_status.get(position));
        // The adapter itself must attach the page to the container; the pager only receives the
        // returned key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned for this position.
        container.removeView((LinearLayout) object);
    }
}
