/*
 * Shows the stored playlists in a RecyclerView over a home background image, with a button that
 * opens a dialog for naming a new playlist. refresh_list reloads ids and names from
 * DatabaseHandler into two static parallel lists and attaches a fresh adapter. The static methods
 * switch the same screen between the playlist list, a SubPListFragment in frame_fragement4 and a
 * PListAddSongFragment in frame_fragement5. They do this by toggling visibility and running
 * transactions through SlidingRootNav.act. Because they use static view fields, they only work
 * after onCreateView has run.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.MainPListAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainPListFragment extends Fragment {

    /**
     * Bundle key under which getInstance stores the title and onCreate reads it back.
     */
    private static final String ARG_TITLE = "title";

    private String mTitle;
    private List<String> mDatas;
    /**
     * Static parallel lists: list_id.get(i) is the database id of the playlist named
     * list_name.get(i).
     */
    static ArrayList<String> list_name, list_id;
    public static RecyclerView mRecyclerView;
    ImageView iv_home;
    static DatabaseHandler dbHandler;
    View views;
    SharedPreferences.Editor edit;
    SharedPreferences pref;
    public static Button btn_add;

    /**
     * Puts the title into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static MainPListFragment getInstance(String title) {
        MainPListFragment fra = new MainPListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        fra.setArguments(bundle);
        return fra;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through getInstance; without arguments getArguments() returns null.
        mTitle = getArguments().getString(ARG_TITLE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_main_plist, container, false);
        iv_home=(ImageView) v.findViewById(R.id.iv_home);
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
        ImageView iv_dark=(ImageView) v.findViewById(R.id.iv_dark);
        // The dark overlay appears only when "dark_home" is saved as true.
        if (pref.getBoolean("dark_home", false)==false)
        {
            iv_dark.setVisibility(View.GONE);
        }else
        {
            iv_dark.setVisibility(View.VISIBLE);
        }
        // Background precedence: a saved file path first, then a saved resource id, then the
        // default image. A saved path whose file is gone also falls back to the default.
        if(!pref.getString("home_uri", "").isEmpty())
        {
            File f=new File(pref.getString("home_uri", ""));
            if(f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                try {
                    // Any exception thrown while starting the load is caught and ignored, leaving
                    // the image view as inflated.
                    Glide.with(getActivity())
                            .load(image_uri)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_home);

                } catch (Exception e) {

                }
            }else
            {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        }else
        {
            // 0 is the default for a missing key, so a stored id of 0 counts as no choice.
            if (pref.getInt("home_image_id", 0)!=0)
            {
                int image_id=pref.getInt("home_image_id", 0);
                iv_home.setBackgroundResource(image_id);

            }else
            {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        }

        // Kept in static fields so the static switching methods below can reach them.
        frame_fragement_main = (FrameLayout) v.findViewById(R.id.frame_fragement4);
        frame_fragement_sub = (FrameLayout) v.findViewById(R.id.frame_fragement5);
        // Saved so refresh_list can find the RecyclerView after onCreateView returns.
        views = v;
        btn_add = (Button) v.findViewById(R.id.btn_add);
        list_name = new ArrayList<>();
        list_id = new ArrayList<>();
        dbHandler = new DatabaseHandler(getActivity());

        // Must come after the lists and handler are created, since refresh_list clears the lists
        // and queries dbHandler.
        refresh_list();
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_new_playlist_dialog();
            }
        });
        return v;
    }

    /**
     * An empty name keeps the dialog open and shows a toast. Any other name closes it and is
     * stored only when no existing name equals it.
     */
    public void add_new_playlist_dialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename_dialog);
        dialog.setTitle("Pick Background Image");
        final EditText edt_playlist_name = (EditText) dialog.findViewById(R.id.edt_playlist_name);

        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_playlist_name = edt_playlist_name.getText().toString();
                if (str_playlist_name.isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter playlist name", Toast.LENGTH_SHORT).show();
                }else
                {
                    dialog.dismiss();
                    // With no playlists the duplicate scan is skipped; both branches then add,
                    // insert and reload the same way.
                    if (list_name.size()>0)
                    {
                        boolean check_avalable=false;
                        for (int i=0;i<list_name.size();i++)
                        {
                            // Exact, case-sensitive comparison: "Rock" and "rock" count as two
                            // playlists.
                            if (list_name.get(i).equals(str_playlist_name))
                            {
                                check_avalable=true;
                                Toast.makeText(getActivity(), "This Playlist is alerady available", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                        if (check_avalable==false) {
                            // This in-memory add is replaced right away, because refresh_list
                            // clears list_name and rebuilds it from the database after the insert.
                            list_name.add(str_playlist_name);
                            dbHandler.insertPlayList(str_playlist_name);
                            refresh_list();

                        }
                    }else
                    {
                        list_name.add(str_playlist_name);
                        dbHandler.insertPlayList(str_playlist_name);
                        refresh_list();
                    }

                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Reloads both lists from the cursor, column 0 as id and column 1 as name at the same index,
     * and closes the cursor. A new layout manager and adapter are set on every call, so the screen
     * shows the database contents.
     */
    public void refresh_list() {
        list_name.clear();
        list_id.clear();
        Cursor c = dbHandler.getPlayListData();
        while (c.moveToNext()) {
            list_id.add(c.getString(0));
            list_name.add(c.getString(1));

        }
        c.close();


        mRecyclerView = (RecyclerView) views.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        MainPListAdapter adapter1 = new MainPListAdapter(getActivity(), list_name, list_id);
        mRecyclerView.setAdapter(adapter1);
    }

    public static FrameLayout frame_fragement_main, frame_fragement_sub;

    /**
     * Hides the add button and the playlist list, shows frame_fragement4 and places a new
     * SubPListFragment in it. The transaction is added to the back stack, so Back reverses it.
     */
    public static void replace_framegement_main() {
        btn_add.setVisibility(View.GONE);
        frame_fragement_main.setVisibility(View.VISIBLE);
        frame_fragement_sub.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        SubPListFragment f4 = new SubPListFragment();
        FragmentTransaction transaction1 = SlidingRootNav.act.getSupportFragmentManager().beginTransaction();
        transaction1.remove(f4);
        transaction1.replace(R.id.frame_fragement4, f4);
        transaction1.addToBackStack(null);
        transaction1.commit();
    }

    /**
     * Same switch for frame_fragement5 with a PListAddSongFragment; the add button's visibility is
     * left unchanged here.
     */
    public static void replace_framegement_sub() {
        frame_fragement_main.setVisibility(View.GONE);
        frame_fragement_sub.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        PListAddSongFragment f4 = new PListAddSongFragment();
        FragmentTransaction transaction1 = SlidingRootNav.act.getSupportFragmentManager().beginTransaction();
        transaction1.remove(f4);
        transaction1.replace(R.id.frame_fragement5, f4);
        transaction1.addToBackStack(null);
        transaction1.commit();
    }

    /**
     * Returns to the playlist list by hiding both frames and showing the RecyclerView and add
     * button. It neither pops the back stack nor reloads the list.
     */
    public static void show_artist() {
        frame_fragement_main.setVisibility(View.GONE);
        frame_fragement_sub.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        btn_add.setVisibility(View.VISIBLE);

    }
}
