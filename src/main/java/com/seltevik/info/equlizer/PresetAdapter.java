package com.seltevik.info.equlizer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

import java.util.List;

/**
 * Rows of the preset list: the name, with a check mark on the chosen preset. Taps are handled by
 * the ListView's item click listener in MyEqualizerActivity, which applies the preset.
 */
public class PresetAdapter extends BaseAdapter {

    private Context mContext;
    private List<PresetItem> mPresets;
    // The fragment holding the effects, handed over once the activity has created it.
    private EqualizerFragment mEqualizer;

    public PresetAdapter(Context context, List<PresetItem> presets) {
        mContext = context;
        mPresets = presets;
    }

    public void setmEqualizer(EqualizerFragment equalizer) {
        mEqualizer = equalizer;
    }

    @Override
    public int getCount() {
        return mPresets.size();
    }

    @Override
    public Object getItem(int position) {
        return mPresets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_preset, parent, false);
            holder = new ViewHolder();
            holder.tv_preset_name = (TextView) convertView.findViewById(R.id.tv_preset_name);
            holder.iv_chosen = (ImageView) convertView.findViewById(R.id.iv_chosen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PresetItem item = mPresets.get(position);
        holder.tv_preset_name.setText(item.getPresetName());
        // The chosen row gets the check mark and accent-coloured text; the others white text.
        if (item.isChosen()) {
            holder.iv_chosen.setImageResource(R.drawable.iv_check);
            holder.tv_preset_name.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        } else {
            holder.iv_chosen.setImageResource(R.drawable.iv_uncheck);
            holder.tv_preset_name.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_preset_name;
        ImageView iv_chosen;
    }
}
