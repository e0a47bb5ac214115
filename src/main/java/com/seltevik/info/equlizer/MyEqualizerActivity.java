/*
 * Runs the audio effects screen. It builds a list of named presets and attaches an
 * EqualizerFragment whose Equalizer, BassBoost, Virtualizer and PresetReverb objects are driven
 * from spinners, circular seek bars and buttons. A preset chosen in the list or the preset spinner
 * goes to selectOnePreset, which marks one PresetItem as chosen and asks the fragment to apply
 * that index. The first selectOnePreset call comes before the fragment is created, so it only sets
 * flags. Leaving through onBackPressed disables the effects and nulls the fragment's references to
 * them.
 */
package com.seltevik.info.equlizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyEqualizerActivity extends FragmentActivity {
    /**
     * Row order here is the preset index passed to EqualizerFragment.usePreset. The last entry,
     * "Custom", is matched by its text in selectOnePreset and opens the custom view instead of
     * applying a preset.
     */
    private final String[] presetNameStrings = {
            "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip-hop", "Jazz", "Pop", "Rock", "Custom"
    };
    private List<PresetItem> mPresetsData;
    private ListView mPresetListView = null;
    private PresetAdapter mAdapter = null;

    private Button backButton = null;

    private boolean isPlaying = false;
    private  FragmentManager fragmentManager = null;
    /**
     * Every effect call in this class goes through this instance's public fields (mEqualizer,
     * mBassBoost, mVirtualizer, mReverb).
     */
    private EqualizerFragment eqFragment = null;

    AudioManager audioManager = null;
    CircularSeekBar sb_virtualizer;
    CircularSeekBar sb_bassboost;
    CircularSeekBar sb_sound;
    Button btn_reset;
    Button btn_save;
    ImageView iv_back;
    String[] reverb_array = { "NONE", "LARGE HALL",
            "LARGE ROOM",
            "MEDIUM HALL", "MEDIUM ROOM",
            "SMALL ROOM", "PLATE" };
    /**
     * Kept in the same order as presetNameStrings, so the preset spinner's position i selects list
     * row i.
     */
    String[] preset_array = {
            "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip-Hop", "Jazz", "Pop", "Rock", "Custom"
    };
    ImageView iv_equilizer_on;
    ImageView iv_visible;
    /**
     * Starts true, so the first tap on iv_equilizer_on takes the switch-off branch.
     */
    boolean check_equlizer_on = true;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("MyEqualizer","onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equalizer_main);
        // The same "mypref" file holds play_uri and play_image_id, which change_background reads,
        // so pref must be set before that call.
        pref=getSharedPreferences("mypref", MODE_PRIVATE);
        edit=pref.edit();
        change_background();
        clear_equilizer();
        mPresetsData = getData();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAdapter = new PresetAdapter(this, mPresetsData);
        mPresetListView = (ListView) findViewById(R.id.presetListView);
        mPresetListView.setAdapter(mAdapter);
        mPresetListView.setOnItemClickListener(presetItemClickListener);
        sb_virtualizer=(CircularSeekBar) findViewById(R.id.sb_virtualizer);
        sb_bassboost=(CircularSeekBar) findViewById(R.id.sb_baseboot);
        sb_sound=(CircularSeekBar) findViewById(R.id.sb_sound);
        btn_reset=(Button)findViewById(R.id.btn_reset);
        btn_save=(Button)findViewById(R.id.btn_save);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_equilizer_on=(ImageView)findViewById(R.id.iv_equilizer_on);
        iv_visible=(ImageView)findViewById(R.id.iv_visible);

        // eqFragment is still null here, so this only marks row 0 as chosen and no preset reaches
        // the effects yet.
        selectOnePreset(mPresetsData, 0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        /*
         * When this container fragment is created, we fill it with our main
         * equalizerFragment
         */
        eqFragment = new EqualizerFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.eqMainLinearLayout, eqFragment);
        fragmentTransaction.commit();
        // Gives the adapter the same fragment instance that the activity controls.
        mAdapter.setmEqualizer(eqFragment);

        backButton = (Button) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the preset list again after selectOnePreset hid it for "Custom". The
                // button itself stays visible.
                mPresetListView.setVisibility(View.VISIBLE);
            }
        });
        // Stays hidden until "Custom" is selected.
        backButton.setVisibility(View.INVISIBLE);
        Spinner spin = (Spinner) findViewById(R.id.spinner1);
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spiiner_item, reverb_array);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);
        // Position i maps to the PresetReverb constant at the same place in reverb_array, so
        // both must change together; an exception from the reverb call is swallowed.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0)
                        eqFragment.mReverb.setPreset(PresetReverb.PRESET_NONE);
                    if (i == 1)
                        eqFragment.mReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                    if (i == 2)
                        eqFragment.mReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                    if (i == 3)
                        eqFragment.mReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                    if (i == 4)
                        eqFragment.mReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                    if (i == 5)
                        eqFragment.mReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                    if (i == 6)
                        eqFragment.mReverb.setPreset(PresetReverb.PRESET_PLATE);
                }
                catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        Spinner spin_preset = (Spinner) findViewById(R.id.spinner_preser);
        ArrayAdapter preset_adapter = new ArrayAdapter(this, R.layout.spiiner_item, preset_array);
        preset_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spin_preset.setAdapter(preset_adapter);
        spin_preset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is used directly as the preset index. For example, position 10 is
                // "Custom" and opens the custom view instead of calling usePreset.
                selectOnePreset(mPresetsData, i);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A range of 0..1000 matches the strength range that BassBoost and Virtualizer accept, so
        // progress is passed through unchanged, and 1000 fits the short cast below.
        sb_bassboost.setMaxProgress(1000);
        sb_bassboost.invalidate();
        sb_virtualizer.setMaxProgress(1000);
        sb_virtualizer.invalidate();
        // The bar's range equals the music stream's volume index range, so progress is a volume
        // index directly. For example, a maximum of 15 gives positions 0..15.
        sb_sound.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sb_sound.invalidate();
        sb_virtualizer.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress) {
                try {
                    // Strength is set only when the device reports support. Any exception,
                    // including a NullPointerException after clear_equilizer has nulled the
                    // effects, is dropped.
                    if (eqFragment.mVirtualizer.getStrengthSupported()) {
                        eqFragment.mVirtualizer.getRoundedStrength();
                        eqFragment.mVirtualizer.setStrength((short) newProgress);

                    }
                }
                catch (Exception e){

                }
            }
        });
        sb_bassboost.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress) {
                try {
                    // Follows the same rule as the virtualizer handler: set only when supported,
                    // with exceptions dropped.
                    if (eqFragment.mBassBoost.getStrengthSupported()) {
                        eqFragment.mBassBoost.getRoundedStrength();
                        eqFragment.mBassBoost.setStrength((short) newProgress);
                    }
                }
                catch (Exception e){

                }
            }
        });
        sb_sound.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircularSeekBar view, int newProgress) {
                // Flags of 0 change the volume without showing the system volume panel or playing
                // a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,newProgress,0);
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset_equilizer();

            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });
        iv_equilizer_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Switching off shows iv_visible and disables the three effects only if the
              // equalizer is currently enabled. Switching on enables all three unconditionally.
              // Reverb is untouched in both branches.
              if (check_equlizer_on)
              {
                  check_equlizer_on=false;
                  iv_visible.setVisibility(View.VISIBLE);
                  if (eqFragment.mEqualizer.getEnabled()){
                      eqFragment.mEqualizer.setEnabled(false);
                      eqFragment.mBassBoost.setEnabled(false);
                      eqFragment.mVirtualizer.setEnabled(false);
                  }
                  iv_equilizer_on.setImageResource(R.drawable.iv_equilizer_off);
              }
              else
              {
                  check_equlizer_on=true;
                  iv_visible.setVisibility(View.GONE);
                  eqFragment.mEqualizer.setEnabled(true);
                  eqFragment.mBassBoost.setEnabled(true);
                  eqFragment.mVirtualizer.setEnabled(true);
                  iv_equilizer_on.setImageResource(R.drawable.iv_equilizer_on);
              }
            }
        });
        iv_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    /**
     * Builds one PresetItem per name in array order, so list positions and preset indices line up.
     */
    private List<PresetItem> getData() {
        Log.d("MyEqualizer","getData");
        List<PresetItem> list = new ArrayList<PresetItem>();
        for (int i = 0; i < presetNameStrings.length; i++) {
            list.add(new PresetItem(presetNameStrings[i]));
        }
        return  list;
    }
    /**
     * Returns to preset 0 through selectOnePreset, which calls usePreset(0) once the fragment
     * exists. It then clears reverb and sets bass boost and virtualizer strength to zero. The seek
     * bars and spinners are not moved by this method.
     */
    public void reset_equilizer()
    {
        selectOnePreset(mPresetsData, 0);
        mAdapter.notifyDataSetChanged();
        eqFragment. mReverb.setPreset(PresetReverb.PRESET_NONE);
        eqFragment. mBassBoost.setStrength((short)0);
        eqFragment. mVirtualizer.setStrength((short)0);
    }
    /**
     * List taps follow the same path as the preset spinner. notifyDataSetChanged redraws the rows
     * so the new chosen flag shows.
     */
    private AdapterView.OnItemClickListener presetItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("MyEqualizer", "onItemClick: position: " + position + ", " + id);
                    selectOnePreset(mPresetsData, position);

                    mAdapter.notifyDataSetChanged();
                }
            };

    public void selectOnePreset(List<PresetItem> mPresetsData, int presetID) {
        Log.d("MyEqualizer", "selectOnePreset: " + presetID);
        // Out-of-range ids are ignored. With 11 presets the valid ids are 0..10, so 11 or -1
        // returns without changing any flag.
        if (presetID < 0 || presetID > mPresetsData.size() - 1)
            return;

        // Exactly one item ends up chosen and every other item loses its flag.
        for (int i = 0; i < mPresetsData.size(); i++) {
            PresetItem presetItem = mPresetsData.get(i);
            if (i == presetID)
                presetItem.setChosen(true);
            else
                presetItem.setChosen(false);
        }

        // Before the fragment exists only the flags change. "Custom" hides the list and reveals
        // backButton rather than calling usePreset.
        if (eqFragment != null) {
            if (mPresetsData.get(presetID).getPresetName().equals("Custom")) {
                mPresetListView.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);

            }
            else {
                eqFragment.usePreset(presetID);
            }
        }
    }
    /**
     * Picks the backdrop in priority order. First comes a stored file path in play_uri, loaded by
     * Glide if the file exists, or the default image if it does not. With no path, a nonzero
     * play_image_id resource is used, and otherwise the default. An id of 0 counts as not set.
     * Exceptions thrown by the Glide call are swallowed, leaving iv_home as it was.
     */
    public void change_background()
    {
        ImageView iv_dark=(ImageView)findViewById(R.id.iv_dark);
        ImageView iv_home=(ImageView)findViewById(R.id.iv_home);
        iv_dark.setVisibility(View.VISIBLE);
        if (!pref.getString("play_uri","").isEmpty()) {
             File f=new File(pref.getString("play_uri",""));
            if (f.exists()){
                Uri image_uri=Uri.fromFile(f);
                try {
                    Glide.with(this)
                            .load(image_uri)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_home);
                }
                catch (Exception e)
                {

                }
            }
            else
            {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        } else if (pref.getInt("play_image_id",0)!=0) {
            int image_id=pref.getInt("play_image_id",0);
            iv_home.setBackgroundResource(image_id);
        }
        else{
            iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
        }
    }
    @Override
    public void onBackPressed() {
        // Disables the effects and drops the fragment's references to them before the activity
        // finishes.
        clear_equilizer();
        finish();
    }
    /**
     * The guard checks only mEqualizer. When it is non-null, all three effects are disabled and
     * the fragment's fields are nulled, so a second call does nothing. Later handlers then see
     * null effects.
     */
    public void clear_equilizer()
    {
        if (eqFragment.mEqualizer!=null){
            eqFragment.mEqualizer.setEnabled(false);
            eqFragment.mBassBoost.setEnabled(false);
            eqFragment.mVirtualizer.setEnabled(false);
            eqFragment.mEqualizer=null;
            eqFragment.mBassBoost=null;
            eqFragment.mVirtualizer=null;
        }
    }
}
