package com.seltevik.info.equlizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

/**
 * Holds the four audio effects of the equalizer screen and shows one slider per equalizer band.
 * The effects run on the audio session passed to the activity as the int extra "audioSessionId".
 */
public class EqualizerFragment extends Fragment {

    // Public so MyEqualizerActivity can switch and tune them; the activity sets the first three
    // to null when it leaves. They are static because its onCreate switches off, through a
    // fragment not yet made, the effects that an earlier screen left on.
    public static Equalizer mEqualizer;
    public static BassBoost mBassBoost;
    public static Virtualizer mVirtualizer;
    public PresetReverb mReverb;

    // One slider per band, index = band number.
    private SeekBar[] bandSeekBars;
    private short minLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int audioSessionId = getActivity().getIntent().getIntExtra("audioSessionId", 0);

        mEqualizer = new Equalizer(0, audioSessionId);
        mBassBoost = new BassBoost(0, audioSessionId);
        mVirtualizer = new Virtualizer(0, audioSessionId);
        mReverb = new PresetReverb(0, audioSessionId);

        mEqualizer.setEnabled(true);
        mBassBoost.setEnabled(true);
        mVirtualizer.setEnabled(true);
        mReverb.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_equalizer, container, false);
        LinearLayout ll_bands = (LinearLayout) v.findViewById(R.id.ll_bands);

        short numberOfBands = mEqualizer.getNumberOfBands();
        // Band levels are in millibels, for example -1500..1500; a slider runs 0..(max-min).
        short[] levelRange = mEqualizer.getBandLevelRange();
        minLevel = levelRange[0];
        short maxLevel = levelRange[1];

        // All band levels in one read.
        short[] bandLevels = mEqualizer.getProperties().bandLevels;

        bandSeekBars = new SeekBar[numberOfBands];
        for (short i = 0; i < numberOfBands; i++) {
            final short band = i;

            // Label: the band's centre frequency, which the effect reports in millihertz.
            TextView tv_band = new TextView(getActivity());
            int hz = mEqualizer.getCenterFreq(band) / 1000;
            tv_band.setText(hz >= 1000 ? String.format("%.1f kHz", hz / 1000f) : hz + " Hz");
            tv_band.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ll_bands.addView(tv_band);

            SeekBar seekBar = new SeekBar(getActivity());
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(bandLevels[band] - minLevel);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the user's drags set the level; usePreset moves the sliders too.
                    if (fromUser) {
                        mEqualizer.setBandLevel(band, (short) (progress + minLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            ll_bands.addView(seekBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bandSeekBars[band] = seekBar;
        }
        return v;
    }

    /**
     * Applies the equalizer's own preset with this index and moves the band sliders to its levels.
     */
    public void usePreset(int presetId) {
        mEqualizer.usePreset((short) presetId);
        // The sliders exist once the view is made; before that they start from the new levels.
        if (bandSeekBars != null) {
            short[] bandLevels = mEqualizer.getProperties().bandLevels;
            for (int i = 0; i < bandSeekBars.length; i++) {
                bandSeekBars[i].setProgress(bandLevels[i] - minLevel);
            }
        }
    }
}
