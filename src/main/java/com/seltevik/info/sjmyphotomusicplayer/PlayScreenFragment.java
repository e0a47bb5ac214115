/*
 * Shows the now-playing screen for one shared MediaPlayer held in Utils.mPlay, playing the track
 * list kept in the Utils lists at index Utils.current_music_pos. The screen comes in three
 * alternative layouts, and a saved preference picks which one is visible, but every control and
 * label in all three is kept in step. Static methods such as next, prev, play_music and the
 * set*AdapterValue family reach the views through static fields, so onCreateView must have run
 * first. Each of them releases the old player through cleanup before it creates the one for the
 * current index, then refreshes titles and restarts the notification service. A one-second Handler
 * loop copies the player's position into the seek bars and labels and moves to the next track when
 * playback should be running but has stopped.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.PlayMusicAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.equlizer.MyEqualizerActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

import notification.NotificationService;

/**
 * Most state is static so that adapters, the notification service and other screens can drive
 * playback without holding a reference to the fragment; each new view overwrites these statics
 * with its own widgets.
 */
public class PlayScreenFragment extends Fragment {

    /**
     * Three alternative player layouts plus the root; only one of the three is made visible,
     * chosen by the "play_screen" preference.
     */
    RelativeLayout rel_play_screen1, rel_play_screen2, rel_play_screen3, rel_main_screen;
    /**
     * Transport buttons for the three layouts; the _pl2 and _pl3 sets mirror the first layout, and
     * all three call the same prev, next and play_music methods.
     */
    public static ImageView iv_next, iv_prev, iv_play, iv_next_pl2, iv_play_pl2, iv_prev_pl2, iv_next_pl3, iv_play_pl3, iv_prev_pl3;
    ImageView iv_back, iv_setting, iv_search, iv_home, iv_equilizer;
    /**
     * Album art for the current track, loaded by setIconAndTitle from the media store.
     */
    public static RoundedImageView iv_icon;
    RoundedImageView iv_user_image;
    RoundedImageView iv_user_image_pl2;
    RoundedImageView iv_user_image_pl3;
    TextView tv_user_name;
    public static View views;
    /**
     * Index of the current track as last copied from Utils.current_music_pos; most methods re-read
     * Utils.current_music_pos before use, and setIconAndTitle reads this field for titles, so
     * callers set both first.
     */
    public static int pos = 0;
    public static TextView tv_music_title, tv_start, tv_end, tv_current_title;
    public static TextView tv_start_pl2, tv_end_pl2, tv_current_title_pl2;
    public static TextView tv_start_pl3, tv_end_pl3, tv_current_title_pl3;
    public static ImageView iv_music_play;
    /**
     * Progress is in milliseconds because the refresh loop sets each bar's max to the player's
     * duration.
     */
    public static SeekBar seekbar;
    public static SeekBar seekbar_pl2;
    public static SeekBar seekbar_pl3;
    /**
     * True while the user means playback to be running. The refresh loop reads it to tell a track
     * that stopped on its own (true, so it calls next) from a user pause (false, so it stays
     * paused).
     */
    public static boolean check_pause_status = false;
    public static RelativeLayout collpase_layout, expand_top_layout;
    public static RecyclerView mRecyclerView, mRecyclerView_pl2, mRecyclerView_pl3;
    /**
     * One adapter shared by all three recycler views; it is rebuilt whenever the track lists
     * change.
     */
    public static PlayMusicAdapter adapters;
    /**
     * Handed unchanged to every PlayMusicAdapter built here; it starts with the single value 1.
     */
    public static ArrayList<Integer> list_selected_item;
    /**
     * Preferences file "mypref", read for the layout choice, user name, text colour, dark overlay
     * and background image.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    // Runs this view's one-second refresh loop; its posts are removed when the view goes.
    Handler handler;

    /**
     * Inflates the layout, binds every widget to the static fields, applies saved preferences,
     * wires all listeners, then either loads the track list from the media store on the first
     * visit or rebuilds the player from saved state on later visits. It ends by starting the
     * one-second refresh loop.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_play_screen, container, false);
        collpase_layout = (RelativeLayout) v.findViewById(R.id.collapse_layout);
        expand_top_layout = (RelativeLayout) v.findViewById(R.id.expand_top_layout);
        views = v;
        // A fresh list for each view; every adapter built afterwards is given this instance.
        list_selected_item = new ArrayList<Integer>();
        list_selected_item.add(1);

        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_search = (ImageView) v.findViewById(R.id.iv_seearch);
        iv_setting = (ImageView) v.findViewById(R.id.iv_setting);
        tv_current_title = (TextView) v.findViewById(R.id.tv_current_title);
        // The editor is kept in a field but this class makes no calls on it.
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
        rel_play_screen1 = (RelativeLayout) v.findViewById(R.id.rel_pl_screen1);
        rel_play_screen2 = (RelativeLayout) v.findViewById(R.id.rel_pl_screen2);
        rel_play_screen3 = (RelativeLayout) v.findViewById(R.id.rel_pl_screen3);
        rel_main_screen = (RelativeLayout) v.findViewById(R.id.rel_main_screen);
        // Setting a listener makes the root layout clickable, so taps on empty areas are consumed
        // by it and do not fall through to views beneath the screen.
        rel_main_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        iv_equilizer = (ImageView) v.findViewById(R.id.iv_equilizer);
        iv_equilizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no music there is no player, and so no session for the equalizer.
                if (Utils.mPlay == null) {
                    // The toast is shown on SlidingRootNav.act rather than on this fragment's
                    // activity.
                    Toasty.error(SlidingRootNav.act, "No music file in your mobile.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyEqualizerActivity.class);

                // The equalizer gets the player's audio session id, and isPlaying is always sent
                // as true.
                intent.putExtra("audioSessionId", Utils.mPlay.getAudioSessionId());
                intent.putExtra("isPlaying", true);
                startActivity(intent);
            }
        });
        // Value 1 shows the first layout and 2 the second; any other value, including a missing
        // key (default 3), shows the third.
        if (pref.getInt("play_screen", 3) == 1) {
            rel_play_screen1.setVisibility(View.VISIBLE);
            rel_play_screen2.setVisibility(View.GONE);
            rel_play_screen3.setVisibility(View.GONE);
        } else if (pref.getInt("play_screen", 3) == 2) {
            rel_play_screen1.setVisibility(View.GONE);
            rel_play_screen2.setVisibility(View.VISIBLE);
            rel_play_screen3.setVisibility(View.GONE);
        } else {
            rel_play_screen1.setVisibility(View.GONE);
            rel_play_screen2.setVisibility(View.GONE);
            rel_play_screen3.setVisibility(View.VISIBLE);
        }
        iv_home = (ImageView) v.findViewById(R.id.iv_home);

        iv_user_image = (RoundedImageView) v.findViewById(R.id.iv_user_image);
        iv_user_image_pl2 = (RoundedImageView) v.findViewById(R.id.iv_user_image_pl2);
        iv_user_image_pl3 = (RoundedImageView) v.findViewById(R.id.iv_user_image_pl3);
        tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
        // Falls back to the app name when no user name is stored, and to the primary colour when
        // no text colour is stored.
        tv_user_name.setText(pref.getString("user_name", getString(R.string.app_name)));
        tv_user_name.setTextColor(pref.getInt("text_color", ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        ImageView iv_dark = (ImageView) v.findViewById(R.id.iv_dark);
        // The dark overlay is shown only when "dark_playscreen" is true; the default is hidden.
        if (!pref.getBoolean("dark_playscreen", false)) {
            iv_dark.setVisibility(View.GONE);
        } else {
            iv_dark.setVisibility(View.VISIBLE);
        }
        // Picks the background in order: a non-empty file path in "play_uri", then a non-zero
        // resource id in "play_image_id", then the built-in defaults. If the stored path no longer
        // exists, only the home background falls back and the three user images keep their layout
        // images.
        if (!pref.getString("play_uri", "").isEmpty()) {
            File f = new File(pref.getString("play_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                try {
                    // The same file is loaded into all four image views; any exception from Glide
                    // is swallowed, leaving the views as inflated.
                    Glide.with(getActivity()).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_user_image);
                    Glide.with(getActivity()).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_user_image_pl2);
                    Glide.with(getActivity()).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_user_image_pl3);
                    Glide.with(getActivity()).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_home);
                } catch (Exception e) {

                }

            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        } else if (pref.getInt("play_image_id", 0) != 0) {
            // A non-zero id is used directly as a drawable resource for the home background and
            // all three user images.
            int image_id = pref.getInt("play_image_id", 0);
            iv_home.setBackgroundResource(image_id);
            iv_user_image.setBackgroundResource(image_id);
            iv_user_image_pl2.setBackgroundResource(image_id);
            iv_user_image_pl3.setBackgroundResource(image_id);
        } else {
            iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            iv_user_image.setBackgroundResource(R.mipmap.iv_cute_girl);
            iv_user_image_pl2.setBackgroundResource(R.mipmap.iv_cute_girl);
            iv_user_image_pl3.setBackgroundResource(R.mipmap.iv_cute_girl);
        }


        iv_next = (ImageView) v.findViewById(R.id.iv_next);
        iv_prev = (ImageView) v.findViewById(R.id.iv_prev);
        iv_play = (ImageView) v.findViewById(R.id.iv_play);
        iv_next_pl2 = (ImageView) v.findViewById(R.id.iv_next_pl2);
        iv_prev_pl2 = (ImageView) v.findViewById(R.id.iv_prev_pl2);
        iv_play_pl2 = (ImageView) v.findViewById(R.id.iv_play_pl2);

        iv_next_pl3 = (ImageView) v.findViewById(R.id.iv_next_pl3);
        iv_prev_pl3 = (ImageView) v.findViewById(R.id.iv_prev_pl3);
        iv_play_pl3 = (ImageView) v.findViewById(R.id.iv_play_pl3);

        iv_icon = (RoundedImageView) v.findViewById(R.id.iv_music_icon);
        iv_music_play = (ImageView) v.findViewById(R.id.iv_music_play);
        tv_start = (TextView) v.findViewById(R.id.start_time);
        tv_end = (TextView) v.findViewById(R.id.end_time);
        tv_music_title = (TextView) v.findViewById(R.id.tv_music_title);
        tv_start_pl2 = (TextView) v.findViewById(R.id.start_time_pl2);
        tv_end_pl2 = (TextView) v.findViewById(R.id.end_time_pl2);
        tv_current_title_pl2 = (TextView) v.findViewById(R.id.tv_current_title_pl2);

        tv_start_pl3 = (TextView) v.findViewById(R.id.start_time_pl3);
        tv_end_pl3 = (TextView) v.findViewById(R.id.end_time_pl3);
        tv_current_title_pl3 = (TextView) v.findViewById(R.id.tv_current_title_pl3);

        seekbar = (SeekBar) v.findViewById(R.id.seekbar);
        seekbar_pl2 = (SeekBar) v.findViewById(R.id.seekbar_pl2);

        seekbar_pl3 = (SeekBar) v.findViewById(R.id.seekbar_pl3);

        // views was just set to v above, so these lookups search this same inflated layout.
        mRecyclerView = (RecyclerView) views.findViewById(R.id.recyclerview);
        // Each layout has its own horizontal track strip, and all three later share the one
        // adapter.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        mRecyclerView_pl2 = (RecyclerView) views.findViewById(R.id.recyclerview_pl2);
        LinearLayoutManager horizontalLayoutManagaer_pl2 = new LinearLayoutManager(SlidingRootNav.act, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView_pl2.setLayoutManager(horizontalLayoutManagaer_pl2);

        mRecyclerView_pl3 = (RecyclerView) views.findViewById(R.id.recyclerview_pl3);
        LinearLayoutManager horizontalLayoutManagaer_pl3 = new LinearLayoutManager(SlidingRootNav.act, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView_pl3.setLayoutManager(horizontalLayoutManagaer_pl3);
        // Every layout's prev, next and play buttons route to the same static methods, so
        // behaviour does not depend on which layout is visible.
        iv_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prev();
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_music();
            }
        });
        iv_prev_pl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prev();
            }
        });
        iv_next_pl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        iv_play_pl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_music();
            }
        });
        iv_prev_pl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prev();
            }
        });
        iv_next_pl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        iv_play_pl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_music();
            }
        });
        // The collapsed mini-player button toggles playback exactly like the full-screen play
        // buttons.
        iv_music_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_music();
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The once-a-second setProgress calls from the refresh loop also reach this
                // callback, with fromUser false, and must not seek. Progress is in milliseconds
                // because the max is set to the track duration. With no music there is no player.
                if (fromUser && Utils.mPlay != null) {
                    Utils.mPlay.seekTo(progress);
                }
            }
        });
        // Follows the same rule as the first layout's seek bar: only user drags seek, and only
        // when a player exists.
        seekbar_pl2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && Utils.mPlay != null) {
                    Utils.mPlay.seekTo(progress);
                }
            }
        });
        // Third layout's seek bar, seeking the shared player the same way as the other two.
        seekbar_pl3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && Utils.mPlay != null) {
                    Utils.mPlay.seekTo(progress);
                }
            }
        });
        // Utils.load_playscreen false means the track list has not been loaded yet. The media
        // store is queried only when the path list is also empty; if paths already exist, this
        // view leaves the player untouched.
        if (!Utils.load_playscreen) {
            if (Utils.list_paths.size() == 0) {
                // Keeps only media-store rows flagged as music; the projection gives column 0 the
                // id, 2 the file path and 3 the display name.
                String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
                String projection[] = {MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DISPLAY_NAME};
                // managedQuery ties the cursor to the activity's lifecycle, so it is not closed
                // here.
                Cursor cursor = getActivity().managedQuery(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, null, null);
                while (cursor.moveToNext()) {
                    // Titles come from the display name (column 3), not the TITLE column; the
                    // three lists grow together so an index means the same track in each.
                    Utils.list_title.add(cursor.getString(3));
                    Utils.list_paths.add(cursor.getString(2));

                    Utils.list_music_id.add(cursor.getString(0));
                }
                // The flag is set before setAdapterValue so later views take the rebuild branch;
                // setAdapterValue then starts at index 0 and refresh_list creates the first
                // player.
                Utils.load_playscreen = true;
                setAdapterValue(Utils.list_title, Utils.list_paths, Utils.list_music_id, 0);
            }
        } else {
            // A later view: the lists already exist, so the adapter is rebuilt from them and the
            // player is recreated at the saved index.
            adapters = new PlayMusicAdapter(SlidingRootNav.act, Utils.list_title, Utils.list_paths, Utils.list_music_id, list_selected_item);
            mRecyclerView.setAdapter(adapters);
            mRecyclerView_pl2.setAdapter(adapters);
            mRecyclerView_pl3.setAdapter(adapters);

            pos = Utils.current_music_pos;
            // Releases the previous player before a new one replaces Utils.mPlay.
            cleanup();
            // first_time_play 0 means the user left playback paused, so the new player is only
            // seeked. The time labels use music_last_play_pos1, while the seek bars use
            // music_last_play_pos, the value the refresh loop records each tick while playing.
            if (Utils.first_time_play == 0) {
                Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                if (Utils.load_playscreen) {
                    Utils.mPlay.seekTo(Utils.music_last_play_pos1);
                    tv_start.setText(milliSecondsToTimer(Utils.music_last_play_pos1));
                    tv_start_pl2.setText(milliSecondsToTimer(Utils.music_last_play_pos1));
                    tv_start_pl3.setText(milliSecondsToTimer(Utils.music_last_play_pos1));
                    seekbar.setProgress(Utils.music_last_play_pos);
                    seekbar_pl2.setProgress(Utils.music_last_play_pos);
                    seekbar_pl3.setProgress(Utils.music_last_play_pos);
                }
            } else {
                Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                if (Utils.load_playscreen) {
                    Utils.mPlay.start();
                    Utils.mPlay.seekTo(Utils.music_last_play_pos1);
                    tv_start.setText(milliSecondsToTimer(Utils.music_last_play_pos1));
                    tv_start_pl2.setText(milliSecondsToTimer(Utils.music_last_play_pos1));
                    tv_start_pl3.setText(milliSecondsToTimer(Utils.music_last_play_pos1));
                    seekbar.setProgress(Utils.music_last_play_pos);
                    seekbar_pl2.setProgress(Utils.music_last_play_pos);
                    seekbar_pl3.setProgress(Utils.music_last_play_pos);
                }
                iv_play.setBackgroundResource(R.mipmap.pause);
                iv_play_pl2.setBackgroundResource(R.mipmap.pause);
                iv_play_pl3.setBackgroundResource(R.mipmap.pause);
                iv_music_play.setBackgroundResource(R.mipmap.pause);
            }
            // Titles read pos, which was set from Utils.current_music_pos above.
            setIconAndTitle();
            start_music_servic();
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands control to the hosting navigation to collapse this screen.
                SlidingRootNav.slide_down_screen();
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records "Home" as the screen to come back to before opening the layout chooser,
                // which is launched in a new task with the top cleared.
                Utils.last_activity = "Home";
                Intent i = new Intent(getActivity(), ChangePlayScreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // last_set_page is set before the switch so the host knows which page is showing.
                SlidingRootNav.last_set_page = "search";
                SlidingRootNav.show_search_fragement();
            }
        });

        // Starts the refresh loop for this view; with first_time_play 0 it also pauses the current
        // player at once.
        refresh_handler();
        return v;

    }

    /**
     * Clears every pending post on this view's handler so the old loop stops touching widgets that
     * are being destroyed.
     */
    @Override
    public void onDestroyView() {
        // A new view starts its own loop in onCreateView.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    /**
     * Replaces the shared lists with copies (a list that deletes a song from its own lists must
     * still find it in the queue's), and the current index with positions, then recreates
     * the player through refresh_list. Index errors, such as a positions value outside the list,
     * are swallowed.
     */
    public static void setAdapterValue(ArrayList<String> list_name, ArrayList<String> list_path, ArrayList<String> list_music_id, int positions) {

        try {
            Utils.list_title = new ArrayList<String>(list_name);
            Utils.list_paths = new ArrayList<String>(list_path);
            Utils.list_music_id = new ArrayList<String>(list_music_id);
            Utils.current_music_pos = positions;

            // The adapter receives the caller's own lists, not the copies now held in Utils.
            adapters = new PlayMusicAdapter(SlidingRootNav.act, list_name, list_path, list_music_id, list_selected_item);
            mRecyclerView.setAdapter(adapters);
            mRecyclerView_pl2.setAdapter(adapters);
            mRecyclerView_pl3.setAdapter(adapters);
            // refresh_list reads the index stored above, rebuilds the player and attaches its
            // completion and error listeners.
            refresh_list();
            setIconAndTitle();

        } catch (IndexOutOfBoundsException e) {

        }

    }

    /**
     * Replaces the shared lists with copies and rebuilds the adapter after a rename, but keeps the
     * current index and the running player, so playback continues uninterrupted. Only the titles
     * are refreshed; an out-of-range index is swallowed.
     */
    public static void setRenameAdapterValue(final ArrayList<String> list_name, final ArrayList<String> list_path, ArrayList<String> list_music_id) {

        try {
            Utils.list_title = new ArrayList<String>(list_name);
            Utils.list_paths = new ArrayList<String>(list_path);
            Utils.list_music_id = new ArrayList<String>(list_music_id);

            adapters = new PlayMusicAdapter(SlidingRootNav.act, list_name, list_path, list_music_id, list_selected_item);
            mRecyclerView.setAdapter(adapters);
            mRecyclerView_pl2.setAdapter(adapters);
            mRecyclerView_pl3.setAdapter(adapters);
            setIconAndTitle();

        } catch (IndexOutOfBoundsException e) {

        }

    }

    /**
     * Removes the first track whose path equals str_path from the three shared lists in place,
     * then rebuilds the adapter and keeps the current track right. Example with [A,B,C,D] playing
     * C at 2: deleting B gives [A,C,D] and the index drops to 1, still C, resuming at the same
     * offset. Deleting C gives [A,B,D] and D plays from the start at index 2. Deleting the playing
     * last track wraps to index 0. Deleting a track after the current one changes only the list.
     */
    public static void setDeleteAdapterValue(String str_path) {
        Boolean check_path = false;
        int item_pos = 0;
        // Only the first match is removed; the loop stops at break.
        for (int i = 0; i < Utils.list_paths.size(); i++) {
            if (Utils.list_paths.get(i).equals(str_path)) {
                item_pos = i;
                Utils.list_title.remove(i);
                Utils.list_paths.remove(i);
                Utils.list_music_id.remove(i);
                check_path = true;
                break;
            }
        }
        if (check_path) {
            try {
                adapters = new PlayMusicAdapter(SlidingRootNav.act, Utils.list_title, Utils.list_paths, Utils.list_music_id, list_selected_item);
                mRecyclerView.setAdapter(adapters);
                mRecyclerView_pl2.setAdapter(adapters);
                mRecyclerView_pl3.setAdapter(adapters);

                // The deleted track was the one playing, so a new player is made for whatever now
                // sits at its index.
                if (item_pos == pos) {
                    pos = Utils.current_music_pos;
                    // If the removal empties the list, the else branch's get(0) throws after
                    // cleanup has already released the player; the catch then leaves Utils.mPlay
                    // null.
                    if (pos < Utils.list_paths.size()) {
                        // The next song has moved down into the removed song's index.
                        cleanup();

                        Utils.current_music_pos = pos;
                        Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                        // A new player starts only when first_time_play is non-zero; otherwise it
                        // is created paused.
                        if (Utils.first_time_play != 0) {
                            Utils.mPlay.start();
                        }
                        Utils.mPlay.seekTo(0);
                    } else {
                        cleanup();

                        pos = 0;
                        Utils.current_music_pos = pos;
                        Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                        if (Utils.first_time_play != 0) {
                            Utils.mPlay.start();
                        }
                        Utils.mPlay.seekTo(0);

                    }
                    setIconAndTitle();
                    start_music_servic();
                }
                if (item_pos < pos) {
                    // Read the offset before cleanup(), which releases and nulls the player.
                    // The new player for the shifted index then resumes at the same millisecond.
                    int play_offset = Utils.mPlay.getCurrentPosition();
                    pos = Utils.current_music_pos;
                    if (pos > 0) {
                        cleanup();
                        pos--;
                        Utils.current_music_pos = pos;
                        Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                        if (Utils.first_time_play != 0) {
                            Utils.mPlay.start();
                        }
                        Utils.mPlay.seekTo(play_offset);
                    } else {
                        cleanup();
                        // Reached when the current index is 0; it wraps to the last track.
                        pos = Utils.list_paths.size() - 1;
                        Utils.current_music_pos = pos;
                        Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                        if (Utils.first_time_play != 0) {
                            Utils.mPlay.start();
                        }
                        Utils.mPlay.seekTo(play_offset);
                    }
                    // The notification is refreshed only when the playing track changed or moved.
                    start_music_servic();
                }

                setIconAndTitle();

            } catch (IndexOutOfBoundsException e) {

            }
        }
        // Runs whether or not the path was found, so an adapter must already exist from
        // onCreateView or setAdapterValue.
        adapters.notifyDataSetChanged();
        mRecyclerView.invalidate();
        mRecyclerView_pl2.invalidate();
        mRecyclerView_pl3.invalidate();

    }

    /**
     * Rebuilds the player for Utils.current_music_pos. With first_time_play 0 it stays paused and
     * shows the play icon; otherwise it starts at once. An empty list skips this block and its
     * listeners.
     */
    public static void refresh_list() {
        if (Utils.list_paths.size() > 0) {
            pos = Utils.current_music_pos;
            cleanup();
            Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
            if (Utils.first_time_play == 0) {

                Utils.first_time_play = 0;
                // Cleared so the refresh loop does not treat this deliberately paused player as a
                // finished track and skip ahead.
                check_pause_status = false;
                iv_play.setBackgroundResource(R.mipmap.play);
                iv_play_pl2.setBackgroundResource(R.mipmap.play);
                iv_play_pl3.setBackgroundResource(R.mipmap.play);
                iv_music_play.setBackgroundResource(R.mipmap.play);
            } else {
                // Marks playback as intended, so the loop advances if this player later stops.
                check_pause_status = true;
                Utils.mPlay.start();
                iv_play.setBackgroundResource(R.mipmap.pause);
                iv_play_pl2.setBackgroundResource(R.mipmap.pause);
                iv_play_pl3.setBackgroundResource(R.mipmap.pause);
                iv_music_play.setBackgroundResource(R.mipmap.pause);
            }

            setIconAndTitle();
            start_music_servic();
            // Any playback error skips to the next track. Returning true tells MediaPlayer the
            // error was handled, so the completion listener is not called as well.
            Utils.mPlay.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    next();
                    return true;
                }
            });
            // Only players created here get these listeners; players made by next, prev or
            // start_new_music rely on the refresh loop's check_pause_status branch to move on.
            Utils.mPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    next();
                }
            });
            Utils.mPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
        }

    }

    /**
     * Starts the one-second loop that keeps all three layouts in step with Utils.mPlay, after
     * first pausing the player if first_time_play is 0. Each view owns one handler, and
     * onDestroyView clears its pending posts.
     */
    public void refresh_handler() {
        if (Utils.mPlay != null) {
            if (Utils.first_time_play == 0) {
                Utils.mPlay.pause();
            }
        }
        // Created on the thread running onCreateView, the UI thread, so each tick can touch
        // widgets directly.
        handler = new Handler();

        // Refreshes the progress and play/pause icons every second, until onDestroyView
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Keeps pos in step with the shared index, since next and prev in this loop
                    // read it.
                    pos = Utils.current_music_pos;
                    if (Utils.mPlay != null) {

                        // Max is reset every tick because the player, and so the duration, can
                        // change between ticks.
                        seekbar.setMax(Utils.mPlay.getDuration());
                        seekbar_pl2.setMax(Utils.mPlay.getDuration());
                        seekbar_pl3.setMax(Utils.mPlay.getDuration());


                        tv_end.setText(milliSecondsToTimer(Utils.mPlay.getDuration()));
                        tv_end_pl2.setText(milliSecondsToTimer(Utils.mPlay.getDuration()));
                        tv_end_pl3.setText(milliSecondsToTimer(Utils.mPlay.getDuration()));

                        // Position is copied only while playing; a paused player keeps its last
                        // shown time and the stored music_last_play_pos.
                        if (Utils.mPlay.isPlaying()) {

                            tv_start.setText(milliSecondsToTimer(Utils.mPlay.getCurrentPosition()));
                            tv_start_pl2.setText(milliSecondsToTimer(Utils.mPlay.getCurrentPosition()));
                            tv_start_pl3.setText(milliSecondsToTimer(Utils.mPlay.getCurrentPosition()));

                            Utils.music_last_play_pos = Utils.mPlay.getCurrentPosition();
                            seekbar.setProgress(Utils.mPlay.getCurrentPosition());
                            seekbar_pl2.setProgress(Utils.mPlay.getCurrentPosition());
                            seekbar_pl3.setProgress(Utils.mPlay.getCurrentPosition());

                        }
                        if (Utils.mPlay.isPlaying()) {

                            iv_play.setBackgroundResource(R.mipmap.pause);
                            iv_play_pl2.setBackgroundResource(R.mipmap.pause);
                            iv_play_pl3.setBackgroundResource(R.mipmap.pause);
                            iv_music_play.setBackgroundResource(R.mipmap.pause);

                        } else {
                            // Not playing while playback is intended: the track ended or stopped
                            // on its own, so the next one starts. Example: play_music set
                            // check_pause_status true, the track reaches its end, isPlaying turns
                            // false, and the next tick calls next.
                            if (check_pause_status) {
                                next();
                                iv_play.setBackgroundResource(R.mipmap.pause);
                                iv_play_pl2.setBackgroundResource(R.mipmap.pause);
                                iv_play_pl3.setBackgroundResource(R.mipmap.pause);
                                iv_music_play.setBackgroundResource(R.mipmap.pause);

                            } else {
                                // Not playing and not intended, so the player is kept paused and
                                // the play icon shown.
                                Utils.mPlay.pause();
                                iv_play.setBackgroundResource(R.mipmap.play);
                                iv_play_pl2.setBackgroundResource(R.mipmap.play);
                                iv_play_pl3.setBackgroundResource(R.mipmap.play);
                                iv_music_play.setBackgroundResource(R.mipmap.play);
                            }
                        }
                        // first_time_play 0 is the user's pause, set by play_music. Enforcing it
                        // every tick re-pauses any player that another method started.
                        if (Utils.first_time_play == 0) {
                            Utils.mPlay.pause();
                            iv_play.setBackgroundResource(R.mipmap.play);
                            iv_play_pl2.setBackgroundResource(R.mipmap.play);
                            iv_play_pl3.setBackgroundResource(R.mipmap.play);
                            iv_music_play.setBackgroundResource(R.mipmap.play);
                        }
                    }
                    // With no player, all buttons show the play icon.
                    if (Utils.mPlay==null) {

                        iv_play.setBackgroundResource(R.mipmap.play);
                        iv_play_pl2.setBackgroundResource(R.mipmap.play);
                        iv_play_pl3.setBackgroundResource(R.mipmap.play);
                        iv_music_play.setBackgroundResource(R.mipmap.play);

                    } else if (Utils.first_time_play == 0) {
                        Utils.mPlay.pause();
                        iv_play.setBackgroundResource(R.mipmap.play);
                        iv_play_pl2.setBackgroundResource(R.mipmap.play);
                        iv_play_pl3.setBackgroundResource(R.mipmap.play);
                        iv_music_play.setBackgroundResource(R.mipmap.play);
                    }

                } catch (IndexOutOfBoundsException e){

                }
                // Reposts this same runnable, so ticks continue until onDestroyView removes them.
                handler.postDelayed(this, 1000);

            }

        }, 1000);

    }

    /**
     * Rebuilds the player for Utils.current_music_pos and starts it only when first_time_play is
     * exactly 1. No completion or error listeners are attached.
     */
    public static void start_new_music() {
        cleanup();
        pos = Utils.current_music_pos;
        Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
        if (Utils.first_time_play == 1) {
            Utils.mPlay.start();
        }

        setIconAndTitle();
        start_music_servic();
    }

    /**
     * Starts NotificationService with a fixed action each time; when the service is already
     * running, startService delivers the new intent to it again, so each call refreshes the
     * notification for the current track.
     */
    public static void start_music_servic() {
        Intent intent = new Intent(SlidingRootNav.act, NotificationService.class);
        intent.setAction("com.marothiatechs.customnotification.action.startforeground");
        SlidingRootNav.act.startService(intent);
    }

    /**
     * Shows the title at pos in all four title views and the album art for
     * Utils.current_music_pos, so callers set both indexes to the same value first. With an empty
     * list nothing is changed.
     */
    public static void setIconAndTitle() {
        if (Utils.list_title.size() > 0) {
            tv_music_title.setText(Utils.list_title.get(pos));
            tv_current_title.setText(Utils.list_title.get(pos));
            tv_current_title_pl2.setText(Utils.list_title.get(pos));
            tv_current_title_pl3.setText(Utils.list_title.get(pos));

            // A one-shot refresh one second later, so the new player's position shows without
            // waiting for the main loop.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Utils.mPlay != null) {
                        tv_start.setText(milliSecondsToTimer(Utils.mPlay.getCurrentPosition()));
                        tv_start_pl2.setText(milliSecondsToTimer(Utils.mPlay.getCurrentPosition()));
                        tv_start_pl3.setText(milliSecondsToTimer(Utils.mPlay.getCurrentPosition()));
                        seekbar.setProgress(Utils.mPlay.getCurrentPosition());
                        seekbar_pl2.setProgress(Utils.mPlay.getCurrentPosition());
                        seekbar_pl3.setProgress(Utils.mPlay.getCurrentPosition());

                    }

                }

            }, 1000);
            // The album-art URI is built from the stored media id of the current track and loaded
            // straight into the icon view.
            String inner_pathCust = "content://media/external/audio/media/" + Utils.list_music_id.get(Utils.current_music_pos) + "/albumart";
            Uri uri_music1 = Uri.parse(inner_pathCust);
            iv_icon.setImageURI(uri_music1);
        }
    }

    /**
     * Steps back one track, wrapping from index 0 to the last, releases the old player and creates
     * the new one, started only if first_time_play is non-zero. If the file at the new index no
     * longer exists, it calls itself again to skip that entry. Example with four tracks: at index
     * 0 it moves to 3.
     */
    public static void prev() {
        if (Utils.list_title.size() == 0) {
            Toasty.error(SlidingRootNav.act, "No music file in your mobile.", Toast.LENGTH_SHORT).show();
        } else {
            // The adapter is notified before the index changes, so the strip redraws.
            adapters.notifyDataSetChanged();
            mRecyclerView.invalidate();
            mRecyclerView_pl2.invalidate();
            mRecyclerView_pl3.invalidate();
            pos = Utils.current_music_pos;
            if (pos > 0) {
                cleanup();
                pos--;
                Utils.current_music_pos = pos;
                Uri uri_music = Uri.parse(Utils.list_paths.get(pos));
                // Uri.parse of a plain file path gives back that path from getPath, so this tests
                // the file on disk.
                File file_music = new File(uri_music.getPath());
                if (file_music.exists()) {
                    Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                    if (Utils.first_time_play != 0) {
                        Utils.mPlay.start();
                    }
                    Utils.mPlay.seekTo(0);
                } else {

                    // The recursive call runs the whole method again from the updated index, so it
                    // skips one more step back.
                    prev();
                }
            } else {
                cleanup();
                pos = Utils.list_paths.size() - 1;
                Utils.current_music_pos = pos;
                Uri uri_music = Uri.parse(Utils.list_paths.get(pos));
                File file_music = new File(uri_music.getPath());
                if (file_music.exists()) {
                    Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                    if (Utils.first_time_play != 0) {
                        Utils.mPlay.start();
                    }
                    Utils.mPlay.seekTo(0);
                } else {

                    prev();
                }
            }
            setIconAndTitle();
            start_music_servic();
        }
    }

    /**
     * Steps forward one track, wrapping from the last index to 0, with the same release, optional
     * start and missing-file skip as prev. Example with four tracks: at index 3 it moves to 0, and
     * if that file is gone, on to 1.
     */
    public static void next() {
        if (Utils.list_title.size() == 0) {
            Toasty.error(SlidingRootNav.act, "No music file in your mobile.", Toast.LENGTH_SHORT).show();
        } else {
            adapters.notifyDataSetChanged();
            mRecyclerView.invalidate();
            mRecyclerView_pl2.invalidate();
            mRecyclerView_pl3.invalidate();
            pos = Utils.current_music_pos;
            if (pos < Utils.list_paths.size() - 1) {
                cleanup();
                pos++;
                Utils.current_music_pos = pos;
                Uri uri_music = Uri.parse(Utils.list_paths.get(pos));
                File file_music = new File(uri_music.getPath());
                if (file_music.exists()) {
                    Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                    if (Utils.first_time_play != 0) {
                        Utils.mPlay.start();
                    }
                    Utils.mPlay.seekTo(0);
                } else {
                    next();
                }
            } else {
                cleanup();
                pos = 0;
                Utils.current_music_pos = pos;
                Uri uri_music = Uri.parse(Utils.list_paths.get(pos));
                File file_music = new File(uri_music.getPath());
                if (file_music.exists()) {
                    Utils.mPlay = MediaPlayer.create(SlidingRootNav.act, Uri.parse(Utils.list_paths.get(pos)));
                    if (Utils.first_time_play != 0) {
                        Utils.mPlay.start();
                    }
                    Utils.mPlay.seekTo(0);
                } else {
                    next();
                }
            }
            setIconAndTitle();
            start_music_servic();
        }

    }

    /**
     * Toggles the current player. Starting sets first_time_play to 1 and check_pause_status to
     * true; pausing sets both back to 0 and false. Other methods read first_time_play to decide
     * whether a new player starts, and the refresh loop reads check_pause_status. With a non-empty
     * list, Utils.mPlay must not be null here.
     */
    public static void play_music() {
        if (Utils.list_title.size() == 0) {
            Toasty.error(SlidingRootNav.act, "No music file in your mobile.", Toast.LENGTH_SHORT).show();
        } else {
            if (!Utils.mPlay.isPlaying()) {
                Utils.mPlay.start();
                Utils.first_time_play = 1;
                iv_play.setBackgroundResource(R.mipmap.pause);
                iv_play_pl2.setBackgroundResource(R.mipmap.pause);
                iv_play_pl3.setBackgroundResource(R.mipmap.pause);
                iv_music_play.setBackgroundResource(R.mipmap.pause);

                check_pause_status = true;

            } else {
                Utils.first_time_play = 0;
                Utils.mPlay.pause();

                iv_play.setBackgroundResource(R.mipmap.play);
                iv_play_pl2.setBackgroundResource(R.mipmap.play);
                iv_play_pl3.setBackgroundResource(R.mipmap.play);
                iv_music_play.setBackgroundResource(R.mipmap.play);

                check_pause_status = false;

            }
            // The notification is refreshed after either toggle so its controls match the new
            // state.
            start_music_servic();
        }
    }

    /**
     * A player that is currently playing is stopped; any player, playing, paused or idle, is then
     * released and set to null.
     */
    public static void cleanup() {
        if (Utils.mPlay != null) {
            if (Utils.mPlay.isPlaying()) {
                Utils.mPlay.stop();
            }
            Utils.mPlay.release();
            Utils.mPlay = null;
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss with each part padded to two digits. Example: 3725000 ms
     * gives hours 1, a remainder of 125000, so minutes 2 and seconds 5, "01:02:05". Hours of 10 or
     * more print in full, and any value under one second, including -1, gives "00:00:00".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minuteString = "";
        String hoursString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast applies to the remainder before the division, and the remainder fits in an int
        // because it is below one hour in milliseconds.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Prepending 0 to hours if it is one digit
        if (hours < 10) {
            hoursString = "0" + hours;
        } else {
            hoursString = "" + hours;
        }

        // Prepending 0 to minutes if it is one digit
        if (minutes < 10) {
            minuteString = "0" + minutes;
        } else {
            minuteString = "" + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = hoursString + ":" + minuteString + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

}
