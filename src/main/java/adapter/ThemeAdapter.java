/*
 * Displays a grid or list of theme tiles, each an image resource with a title and a highlight
 * marking the chosen one. Tapping a tile saves its position under "theme" in the shared "mypref"
 * store and moves the "1" flag in the selection list to that tile, then redraws. The three lists
 * are parallel and indexed by position, with list_image setting the count.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {


	private Context mContext;
	/**
	 * Reassigned on every getView call, so it only holds the row currently being bound.
	 */
	ViewHolder holder;
    ArrayList<Integer> list_image;
    /**
     * list_selected_theme holds "1" for the chosen tile and "0" for the others.
     */
    ArrayList<String> list_title,list_selected_theme;
	SharedPreferences pref;
	SharedPreferences.Editor edit;

    public ThemeAdapter(Context c, ArrayList<Integer> list_image, ArrayList<String> list_title, ArrayList<String> list_selected_theme) {
        mContext = c;
		this.list_image = list_image;
		this.list_title = list_title;
		this.list_selected_theme = list_selected_theme;
 		pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	public int getCount() {
		return list_image.size();
	}

	public Object getItem(int position) {
		return list_image.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reuses convertView when given and pulls its holder from the tag; only a new view inflates
	 * the layout and looks up its children.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// if it's not recycled, initialize some attributes
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  if (convertView == null) {
		   holder=new ViewHolder();
		   convertView=inflater.inflate(R.layout.theme_item, null);

		   holder.image=(ImageView)convertView.findViewById(R.id.iv_image);
           holder.iv_selected=(RoundedImageView) convertView.findViewById(R.id.iv_selected);

		   holder.tv_file_name=(TextView)convertView.findViewById(R.id.tv_title);
		   convertView.setTag(holder);
		  } else {

		  holder=(ViewHolder)convertView.getTag();

		 }

        holder.tv_file_name.setText(list_title.get(position));
        holder.image.setBackgroundResource(list_image.get(position));
        // Any value other than "1" is drawn as not selected.
        if(list_selected_theme.get(position).equals("1"))
        {
            holder.iv_selected.setBackgroundResource(R.color.selected_theme);
        }
        else
        {
            holder.iv_selected.setBackgroundResource(R.color.colorPrimary);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit.putInt("theme",position);
                // commit writes synchronously, so the choice is stored before the toast appears;
                // the theme itself is applied later from the refresh icon.
                edit.commit();
                Toasty.success(mContext,list_title.get(position)+" theme is seleted, click on refresh icon for set theme.", Toast.LENGTH_SHORT).show();
                // Only positions 0 to 2 move the flag, and each case assumes the list has at least
                // three entries; a tap on a later tile saves its position but leaves the flags
                // unchanged.
                if(position==0)
                {
                    list_selected_theme.set(0,"1");
                    list_selected_theme.set(1,"0");
                    list_selected_theme.set(2,"0");
                }
                if(position==1)
                {
                    list_selected_theme.set(0,"0");
                    list_selected_theme.set(1,"1");
                    list_selected_theme.set(2,"0");
                }
                if(position==2)
                {
                    list_selected_theme.set(0,"0");
                    list_selected_theme.set(1,"0");
                    list_selected_theme.set(2,"1");
                }
                notifyDataSetChanged();
            }
        });
		return convertView;
	}

	static class ViewHolder
	{
        int position;
		ImageView image;
        TextView tv_file_name;
        RoundedImageView iv_selected;
	}


}
