/*
 * Opens the equalizer screen with songs seeded and the home screen launched, then checks how its
 * controls drive the equalizer, bass boost, virtualizer and reverb effects and the music volume.
 * The Config swaps the platform audio effect classes for shadows from host.AudioEffects, through
 * which the test reads back the audio session an effect was created on. Every test reaches the
 * screen through open, either directly or via open_from_drawer, and open fills eq and fragment.
 * The equalizer, bass boost and virtualizer live in static fields of EqualizerFragment, so
 * switched has to be called again after a second open to see the new objects.
 */
package com.seltevik.info.equlizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import host.AppStart;
import host.AudioEffects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The equalizer screen, opened with a song loaded, on Robolectric's audio effect shadows.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioEffects.PhoneEffect.class, AudioEffects.PhoneEqualizer.class,
        AudioEffects.PhoneBassBoost.class, AudioEffects.PhoneVirtualizer.class})
public class EqualizerTest {

    SlidingRootNav home;
    MyEqualizerActivity eq;
    // Fragment held in the eqMainLinearLayout container; unlike the three static effects, its
    // reverb is reached through this instance.
    EqualizerFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Songs are seeded before launch, so the home screen starts with them already in place.
        AppStart.seed_songs();
        home = AppStart.launch();
    }

    void open_from_drawer() {
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.list);
        // Drawer row 2 is the equalizer entry; the activity it starts is captured and handed to
        // open.
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        open(shadowOf(home).getNextStartedActivity());
    }

    void open(Intent intent) {
        eq = Robolectric.buildActivity(MyEqualizerActivity.class, intent).setup().get();
        // setup has already run the activity through create, start and resume, so the fragment is
        // attached and its view exists when it is looked up by container id.
        fragment = (EqualizerFragment) eq.getSupportFragmentManager().findFragmentById(R.id.eqMainLinearLayout);
    }

    AudioEffect[] switched() {
        // Builds a fresh array on every call from the static fields, so it reflects the effects of
        // whichever screen opened last.
        return new AudioEffect[]{EqualizerFragment.mEqualizer, EqualizerFragment.mBassBoost, EqualizerFragment.mVirtualizer};
    }

    void choose(int spinner, int position) {
        ((Spinner) eq.findViewById(spinner)).setSelection(position);
        // A Spinner delivers its selection callback through a message posted to the main looper,
        // so the looper is idled to let the listener run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A finger put on a round bar at (fx, fy) of its size: right middle is a quarter, bottom a half.
    void touch(int bar, float fx, float fy) {
        // Sends a down and an up event at the same point. The fractions become pixels within the
        // bar, so (1, 0.5) on a bar of width W and height H lands at (W, H/2), the right middle.
        View view = eq.findViewById(bar);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                fx * view.getWidth(), fy * view.getHeight(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                fx * view.getWidth(), fy * view.getHeight(), 0));
    }

    @Test
    public void opensOnThePlayersSessionFromTheDrawerAndThePlayScreen() {
        // commit writes the preference synchronously, so the image id is stored before the screen
        // opens and draws its background from it.
        home.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("play_image_id", R.mipmap.nature2).commit();
        open_from_drawer();
        assertEquals(View.VISIBLE, eq.findViewById(R.id.iv_dark).getVisibility());
        assertEquals(R.mipmap.nature2, shadowOf(eq.findViewById(R.id.iv_home).getBackground()).getCreatedFromResId());
        // References to the first screen's four effects are kept here, because a second open
        // replaces the static fields.
        AudioEffect[] first = {EqualizerFragment.mEqualizer, EqualizerFragment.mBassBoost,
                EqualizerFragment.mVirtualizer, fragment.mReverb};
        for (AudioEffect effect : first) {
            // Each effect must have been created on the player's audio session, as reported by the
            // shadow.
            assertEquals(Utils.mPlay.getAudioSessionId(), AudioEffects.PhoneEffect.session_of(effect));
            assertTrue(effect.getEnabled());
        }

        // A second screen from the play screen switches off what the first left on.
        home.findViewById(R.id.iv_equilizer).performClick();
        // The play screen's intent carries the player's session under audioSessionId; if the extra
        // were missing, getIntExtra would return 0 and the assertion would fail.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Utils.mPlay.getAudioSessionId(), intent.getIntExtra("audioSessionId", 0));
        open(intent);
        // Only the three static effects are compared; reverb belongs to each fragment instance, so
        // it has no shared field to switch over.
        for (int i = 0; i < 3; i++) {
            assertFalse(first[i].getEnabled());
            assertTrue(switched()[i].getEnabled());
        }
    }

    @Test
    public void presetsFromTheListAndSpinnerAndCustomShowsTheBands() {
        open_from_drawer();
        ListView list = (ListView) eq.findViewById(R.id.presetListView);
        // A list click picks preset 2 and marks that row as chosen.
        shadowOf(list).performItemClick(2);
        assertEquals(2, EqualizerFragment.mEqualizer.getCurrentPreset());
        assertTrue(((PresetItem) list.getAdapter().getItem(2)).isChosen());
        // Choosing from the spinner moves the preset to 7 and clears the list's mark, so the list
        // and the spinner share a single choice.
        choose(R.id.spinner_preser, 7);
        assertEquals(7, EqualizerFragment.mEqualizer.getCurrentPreset());
        assertFalse(((PresetItem) list.getAdapter().getItem(2)).isChosen());

        // Spinner position 10 is the custom entry: it hides the preset list, shows the band
        // controls and leaves the preset at 7.
        choose(R.id.spinner_preser, 10);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(7, EqualizerFragment.mEqualizer.getCurrentPreset());
        LinearLayout bands = (LinearLayout) fragment.getView().findViewById(R.id.ll_bands);
        // Children 0 and 8 are band labels and child 1 is the seek bar for band 0, so labels and
        // bars sit side by side in the layout.
        assertEquals("60 Hz", ((TextView) bands.getChildAt(0)).getText().toString());
        assertEquals("14.0 kHz", ((TextView) bands.getChildAt(8)).getText().toString());
        SeekBar low = (SeekBar) bands.getChildAt(1);
        // One DPAD_RIGHT key press moves the bar a single step, and the test expects band 0's
        // level to read 150 afterwards.
        low.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(150, EqualizerFragment.mEqualizer.getBandLevel((short) 0));

        // The back button is visible only in custom mode; clicking it brings back the preset list.
        View back = eq.findViewById(R.id.backBtn);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void reverbFromItsSpinner() {
        open_from_drawer();
        // Listed in spinner order, so position i must select presets[i].
        short[] presets = {PresetReverb.PRESET_NONE, PresetReverb.PRESET_LARGEHALL, PresetReverb.PRESET_LARGEROOM,
                PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_MEDIUMROOM, PresetReverb.PRESET_SMALLROOM,
                PresetReverb.PRESET_PLATE};
        // Runs from the last position down, so every choose changes the selection; the spinner
        // starts at 0, and choosing 0 first would fire no callback.
        for (int i = presets.length - 1; i >= 0; i--) {
            choose(R.id.spinner1, i);
            assertEquals(presets[i], fragment.mReverb.getPreset());
        }
    }

    @Test
    public void roundBarsSetBassBoostVirtualizerAndVolume() {
        open_from_drawer();
        // A touch at the right middle is a quarter of the circle, giving bass boost strength 250
        // out of 1000. The bottom is half, giving the virtualizer 500. The left middle is three
        // quarters, so the volume is set to round(max × 0.75).
        touch(R.id.sb_baseboot, 1, 0.5f);
        touch(R.id.sb_virtualizer, 0.5f, 1);
        touch(R.id.sb_sound, 0, 0.5f);
        assertEquals(250, EqualizerFragment.mBassBoost.getRoundedStrength());
        assertEquals(500, EqualizerFragment.mVirtualizer.getRoundedStrength());
        AudioManager audio = (AudioManager) eq.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75f),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void onOffSwitchesTheThreeEffectsTheOverlayAndTheIcon() {
        open_from_drawer();
        ImageView on = (ImageView) eq.findViewById(R.id.iv_equilizer_on);
        // The effects start on, so the first click turns them off and the second turns them back
        // on.
        boolean[] states = {false, true};
        for (boolean state : states) {
            on.performClick();
            for (AudioEffect effect : switched()) {
                assertEquals(state, effect.getEnabled());
            }
            // While the effects are off the iv_visible overlay is shown, and it is hidden again
            // when they come back on.
            assertEquals(state ? View.GONE : View.VISIBLE, eq.findViewById(R.id.iv_visible).getVisibility());
            assertEquals(state ? R.drawable.iv_equilizer_on : R.drawable.iv_equilizer_off,
                    shadowOf(on.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void resetClearsTheSettingsAndBackSwitchesTheEffectsOff() {
        open_from_drawer();
        ListView list = (ListView) eq.findViewById(R.id.presetListView);
        // Several settings are changed first, so the reset has something to clear on every
        // control.
        shadowOf(list).performItemClick(4);
        choose(R.id.spinner1, 6);
        touch(R.id.sb_baseboot, 1, 0.5f);
        touch(R.id.sb_virtualizer, 0.5f, 1);
        eq.findViewById(R.id.btn_reset).performClick();
        // Reset returns the equalizer to preset 0 and marks list row 0, sets reverb to
        // PRESET_NONE, and puts both strengths back to 0.
        assertEquals(0, EqualizerFragment.mEqualizer.getCurrentPreset());
        assertTrue(((PresetItem) list.getAdapter().getItem(0)).isChosen());
        assertEquals(PresetReverb.PRESET_NONE, fragment.mReverb.getPreset());
        assertEquals(0, EqualizerFragment.mBassBoost.getRoundedStrength());
        assertEquals(0, EqualizerFragment.mVirtualizer.getRoundedStrength());

        // Captured before back is pressed, so the effects checked afterwards are this screen's
        // own.
        AudioEffect[] effects = switched();
        eq.findViewById(R.id.iv_back).performClick();
        for (AudioEffect effect : effects) {
            assertFalse(effect.getEnabled());
        }
        // Back both switches the effects off and finishes the activity.
        assertTrue(eq.isFinishing());
    }
}
