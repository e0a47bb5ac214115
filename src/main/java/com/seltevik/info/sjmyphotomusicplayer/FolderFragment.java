/*
 * Builds the folder view of the music library. It queries the device's music files, reduces their
 * paths to the distinct parent folders and counts the matching files for each. Folder names,
 * counts and paths go as parallel lists to one FolderAdapter, shown in either a ListView or a
 * GridView. The views are held in static fields so the static replace_framegement and show_artist
 * can switch between the folder list and a ListFolderFragment placed in frame_fragement3; both
 * therefore need onCreateView to have run first. The header image and the list/grid choice come
 * from the shared mypref preferences.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.FolderAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends Fragment {

    private static final String ARG_TITLE = "title";


    private String mTitle;

    private List<String> mDatas;
    /**
     * Static, so all instances share them and the static methods act on whichever view was created
     * last.
     */
    public static GridView grid_all;
    public static ListView mRecyclerView;
    public static FrameLayout frame;
    ArrayList<String> list_music,list_no_folder,list_file_name,list_path;

    ImageView iv_home;
    static SharedPreferences pref;
    SharedPreferences.Editor edit;

    public static FolderFragment getInstance(String title) {
        FolderFragment fra = new FolderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString(ARG_TITLE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folder, container, false);

        iv_home = (ImageView) v.findViewById(R.id.iv_home);
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
        ImageView iv_dark = (ImageView)v.findViewById(R.id.iv_dark);
        if(!pref.getBoolean("dark_home",false))
        {
            iv_dark.setVisibility(View.GONE);
        }
        else
        {
            iv_dark.setVisibility(View.VISIBLE);
        }
        // A stored home_uri file path takes precedence over home_image_id; a missing file, or no
        // setting at all, falls back to the default background.
        if (!pref.getString("home_uri", "").isEmpty()) {
            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                // Any exception thrown by the Glide call is caught and ignored, leaving iv_home as
                // inflated.
                try {
                    Glide.with(getActivity()).
                            load(image_uri).
                            crossFade().
                            diskCacheStrategy(DiskCacheStrategy.ALL).
                            into(iv_home);
                } catch (Exception e) {

                }
            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        } else {
            if (pref.getInt("home_image_id", 0) != 0) {
                int image_id = pref.getInt("home_image_id", 0);
                iv_home.setBackgroundResource(image_id);
            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }

        }


        frame = (FrameLayout) v.findViewById(R.id.frame_fragement3);

        list_music = new ArrayList<>();
        list_no_folder = new ArrayList<>();
        list_file_name = new ArrayList<>();
        list_path = new ArrayList<>();
        // Only rows flagged as music are read, and only their file path column.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        String[] projection = {
                MediaStore.Audio.Media.DATA,
        };
        Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            String file_path = cursor.getString(0);
            // Example: "/sdcard/Music/Rock/a.mp3" gives file_name "a.mp3" and str_folder
            // "/sdcard/Music/Rock/".
            String file_name = file_path.substring(file_path.lastIndexOf("/")).replace("/", "").trim();
            String str_folder = file_path.replace(file_name, "");
            list_path.add(str_folder);
            list_music.add(cursor.getString(0));
        }
        // Iterates over a snapshot because list_path shrinks inside the loop. Each pass removes
        // the last copy of a repeated folder, so a folder seen three times is cut to its first
        // entry after two removals, and first-seen order is kept.
        Object[] st = list_path.toArray();

        // drop duplicate folders
        for (Object s : st) {

            if (list_path.indexOf(s) != list_path.lastIndexOf(s)) {
                list_path.remove(list_path.lastIndexOf(s));
            }
        }

        // Counting is by substring, so a folder's count also includes files in its sub-folders;
        // for example "/sdcard/Music/" also counts "/sdcard/Music/Rock/a.mp3". list_no_folder
        // stays index-aligned with list_path.
        for(int k=0;k<list_path.size();k++)
        {
            int count = 0;
            for (int l = 0; l < list_music.size(); l++) {
                if (list_music.get(l).contains(list_path.get(k))) {
                    count++;
                }
            }
            list_no_folder.add(Integer.toString(count));
        }
        for (int i = 0; i < list_path.size(); i++) {
            String folder_path = list_path.get(i).toString();
            // Finds the slash before the trailing one: for "/sdcard/Music/Rock/" the substring is
            // "/Rock/", and removing the slashes leaves "Rock".
            int secondLastIndex = folder_path.lastIndexOf('/', folder_path.lastIndexOf('/') - 1);
            String folder_name = folder_path.substring(secondLastIndex).replace("/", "").trim();
            list_file_name.add(folder_name);
        }



        mRecyclerView = (ListView) v.findViewById(R.id.recyclerview);
        FolderAdapter adapter = new FolderAdapter(getActivity(), list_file_name, list_no_folder, list_path);
        mRecyclerView.setAdapter(adapter);


        grid_all = (GridView) v.findViewById(R.id.grid_all);
        // The same adapter backs both views; grid_list chooses which one is visible, with the list
        // as the default.
        grid_all.setAdapter(adapter);

        if(!pref.getBoolean("grid_list",false))
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            grid_all.setVisibility(View.GONE);
        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            grid_all.setVisibility(View.VISIBLE);
        }


        return v;
    }





    /**
     * Hides both folder views and shows frame_fragement3 holding a new ListFolderFragment. The
     * transaction is added to the back stack so Back returns to the folders, and it runs on the
     * activity held in SlidingRootNav.act.
     */
    public static void replace_framegement() {

        frame.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        grid_all.setVisibility(View.GONE);

        ListFolderFragment f4 = new ListFolderFragment();

        FragmentTransaction transaction1 = SlidingRootNav.act.getSupportFragmentManager().beginTransaction();
        transaction1.remove(f4);
        transaction1.replace(R.id.frame_fragement3, f4);
        transaction1.addToBackStack(null);
        transaction1.commit();



    }

    /**
     * Reverses replace_framegement: hides the frame and shows the list or the grid according to
     * the current grid_list setting.
     */
    public static void show_artist()
    {
        frame.setVisibility(View.GONE);
        if(!pref.getBoolean("grid_list",false))
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            grid_all.setVisibility(View.GONE);
        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            grid_all.setVisibility(View.VISIBLE);
        }

    }




}
