/*
 * Shows and edits user preferences kept in the private "mypref" SharedPreferences: a background
 * image, three colour swatches, a display name and three dark-mode switches. onCreateView reads
 * each stored value to set up the views, then wires click handlers. The colour rows go through
 * show_color_picker_dialog and the name row goes through show_rename_dialog. Every change is
 * written with commit on the one shared Editor before the matching view is updated. The header
 * colour comes from SlidingRootNav.viewpager_pos, and the back and refresh buttons hand control to
 * SlidingRootNav.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

public class SettingFragment extends Fragment {
    /**
     * Tappable rows; each row's click handler edits exactly one preference.
     */
    RelativeLayout rel_set_name, rel_text_color, rel_menu_selected_color, rel_menu_unselected_color;
    RelativeLayout rel_dark_home, rel_dark_menu, rel_dark_play_screen;

    /**
     * Swatches painted with the stored colour; pressing OK in the colour dialog repaints the
     * matching one straight away.
     */
    RoundedImageView iv_selected_menu_color, iv_unselected_menu_color, iv_text_color;
    TextView tv_set_name;
    /**
     * pref and edit are assigned in onCreateView, and every handler and both dialogs reuse this
     * one Editor, so none of them may run before the view is created.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Static, so each new view creation replaces the reference held here.
     */
    public static RelativeLayout top_layout;
    public static int[] mColorArray;
    ImageView iv_back, iv_refresh, iv_dark_home, iv_dark_menu, iv_dark_play_screen;


    public SettingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        // This is the same "mypref" file the theme screens open.
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();

        ImageView iv_home = (ImageView) v.findViewById(R.id.iv_home);

        // The background has three outcomes. A non-empty "home_uri" naming an existing file is
        // loaded with Glide. A non-empty path to a missing file falls back to iv_default_bg. An
        // empty or absent path uses the drawable id in "home_image_id", and an id of 0 (the
        // default) leaves iv_home as inflated.
        if (!pref.getString("home_uri", "").isEmpty()) {
            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                try {
                    // Glide caches both source and result on disk with DiskCacheStrategy.ALL; an
                    // exception thrown while starting the load is caught, and iv_home then keeps
                    // its layout background.
                    Glide.with(getActivity())
                            .load(image_uri)
                            .crossFade()
                            .
                                    diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_home);
                } catch (Exception e) {

                }
            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        } else {
            if (pref.getInt("home_image_id", 0) != 0) {
                int image_id = pref.getInt("home_image_id", 0);
                iv_home.setBackgroundResource(image_id);
            }
        }


        mColorArray = new int[]{android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_purple, android.R.color.holo_orange_light, android.R.color.holo_green_light};
        top_layout = (RelativeLayout) v.findViewById(R.id.top_layout);
        // mColorArray has five entries, so SlidingRootNav.viewpager_pos must be 0 to 4 here or the
        // lookup throws ArrayIndexOutOfBoundsException; for example, position 2 gives holo_purple.
        top_layout.setBackgroundResource(mColorArray[SlidingRootNav.viewpager_pos]);

        iv_dark_home = (ImageView) v.findViewById(R.id.iv_dark_home);
        iv_dark_menu = (ImageView) v.findViewById(R.id.iv_dark_menu);
        iv_dark_play_screen = (ImageView) v.findViewById(R.id.iv_dark_playscreen);


        rel_text_color = (RelativeLayout) v.findViewById(R.id.rel_text_color);
        rel_menu_selected_color = (RelativeLayout) v.findViewById(R.id.rel_menu_selected_color);
        rel_menu_unselected_color = (RelativeLayout) v.findViewById(R.id.rel_menu_unselected_color);

        rel_set_name = (RelativeLayout) v.findViewById(R.id.rel_set_name);

        rel_dark_home = (RelativeLayout) v.findViewById(R.id.rel_dark_home);
        rel_dark_menu = (RelativeLayout) v.findViewById(R.id.rel_dark_menu);
        rel_dark_play_screen = (RelativeLayout) v.findViewById(R.id.rel_dark_play_screen);


        iv_text_color = (RoundedImageView) v.findViewById(R.id.iv_text_color);
        iv_selected_menu_color = (RoundedImageView) v.findViewById(R.id.iv_selected_menu_color);
        iv_unselected_menu_color = (RoundedImageView) v.findViewById(R.id.iv_unselected_menu_color);

        // These swatch defaults match the fallbacks the click handlers use below, so a colour that
        // was never set opens the picker on the same colour the swatch shows.
        iv_text_color.setBackgroundColor(pref.getInt("text_color", ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        iv_selected_menu_color.setBackgroundColor(pref.getInt("selected_menu_color", ContextCompat.getColor(getActivity(), R.color.selectedItemColor)));
        iv_unselected_menu_color.setBackgroundColor(pref.getInt("unselected_menu_color", ContextCompat.getColor(getActivity(), R.color.colorPrimary)));

        tv_set_name = (TextView) v.findViewById(R.id.tv_set_name);

        // Shows the app_name string until a name has been saved through show_rename_dialog.
        tv_set_name.setText(pref.getString("user_name", getString(R.string.app_name)));

        // The title passed here is also the key that show_color_picker_dialog compares to pick
        // which preference to write.
        rel_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the preference again on each tap, so the picker starts from the latest
                // saved colour rather than the one shown when the view was created.
                int color = pref.getInt("text_color", ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                show_color_picker_dialog(color, "Set Text Color");
            }
        });
        rel_menu_selected_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color = pref.getInt("selected_menu_color", ContextCompat.getColor(getActivity(), R.color.selectedItemColor));
                show_color_picker_dialog(color, "Set Selected Menu Color");
            }
        });
        rel_menu_unselected_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color = pref.getInt("unselected_menu_color", ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                show_color_picker_dialog(color, "Set Unselected Menu color");
            }
        });


        rel_set_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_rename_dialog();

            }
        });


        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not pop this fragment itself; it only calls
                // SlidingRootNav.show_cooridinate_layout.
                SlidingRootNav.show_cooridinate_layout();
            }
        });

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts SlidingRootNav with CLEAR_TOP and NEW_TASK; if an instance already exists
                // in the task, the activities above it are finished and it receives the intent.
                Intent i = new Intent(getActivity(), SlidingRootNav.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        // A missing key reads as false, so each dark switch shows unchecked until it is first
        // tapped.
        if (pref.getBoolean("dark_home", false) == false) {
            iv_dark_home.setBackgroundResource(R.drawable.iv_uncheck);
        } else {
            iv_dark_home.setBackgroundResource(R.drawable.iv_check);
        }

        if (pref.getBoolean("dark_menu", false) == false) {
            iv_dark_menu.setBackgroundResource(R.drawable.iv_uncheck);
        } else {
            iv_dark_menu.setBackgroundResource(R.drawable.iv_check);
        }

        if (pref.getBoolean("dark_playscreen", false) == false) {
            iv_dark_play_screen.setBackgroundResource(R.drawable.iv_uncheck);
        } else {
            iv_dark_play_screen.setBackgroundResource(R.drawable.iv_check);
        }

        rel_dark_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggle: read the stored value, commit its inverse, then swap the icon. On a
                // fresh install the first tap reads false, stores true and shows iv_check, and a
                // second tap goes back. The dark-menu and dark-play-screen rows repeat this with
                // "dark_menu" and "dark_playscreen".
                if (pref.getBoolean("dark_home", false) == false) {
                    edit.putBoolean("dark_home", true);
                    edit.commit();
                    iv_dark_home.setBackgroundResource(R.drawable.iv_check);
                } else {
                    edit.putBoolean("dark_home", false);
                    edit.commit();
                    iv_dark_home.setBackgroundResource(R.drawable.iv_uncheck);
                }
            }
        });
        rel_dark_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pref.getBoolean("dark_menu", false) == false) {
                    edit.putBoolean("dark_menu", true);
                    edit.commit();
                    iv_dark_menu.setBackgroundResource(R.drawable.iv_check);
                } else {
                    edit.putBoolean("dark_menu", false);
                    edit.commit();
                    iv_dark_menu.setBackgroundResource(R.drawable.iv_uncheck);
                }
            }
        });

        rel_dark_play_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pref.getBoolean("dark_playscreen", false) == false) {
                    edit.putBoolean("dark_playscreen", true);
                    edit.commit();
                    iv_dark_play_screen.setBackgroundResource(R.drawable.iv_check);
                } else {
                    edit.putBoolean("dark_playscreen", false);
                    edit.commit();
                    iv_dark_play_screen.setBackgroundResource(R.drawable.iv_uncheck);
                }
            }
        });
        return v;
    }


    /**
     * Opens a colour wheel starting at initial_color. rel_str decides which preference and swatch
     * an OK press updates. It must equal one of the three titles passed by the click handlers,
     * case included ("Set Unselected Menu color" ends with a lower-case c), or OK saves nothing.
     */
    public void show_color_picker_dialog(int initial_color, final String rel_str) {

        // Colour changes while dragging are ignored; only the positive button stores a colour, and
        // cancel just closes the dialog.
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Choose color")
                .initialColor(initial_color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The three checks are separate ifs on exact titles that all differ, so at
                        // most one matches. The chosen colour is committed under that key and the
                        // swatch is repainted at once; for example, "Set Text Color" writes
                        // "text_color" and repaints iv_text_color.
                        if (rel_str.equals("Set Text Color")) {
                            edit.putInt("text_color", selectedColor);
                            edit.commit();
                            iv_text_color.setBackgroundColor(selectedColor);


                        }
                        if (rel_str.equals("Set Selected Menu Color")) {
                            edit.putInt("selected_menu_color", selectedColor);
                            edit.commit();
                            iv_selected_menu_color.setBackgroundColor(selectedColor);

                        }
                        if (rel_str.equals("Set Unselected Menu color")) {
                            edit.putInt("unselected_menu_color", selectedColor);
                            edit.commit();
                            iv_unselected_menu_color.setBackgroundColor(selectedColor);
                        }


                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Builds a custom dialog without a title bar on the static SlidingRootNav.act, which must be
     * set when this runs. OK saves a non-empty name to "user_name" and shows it in tv_set_name,
     * while Cancel discards the typed text.
     */
    public void show_rename_dialog() {
        final Dialog dialog = new Dialog(SlidingRootNav.act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename_dialog);
        dialog.setTitle("Pick Background Image");

        final EditText edt_playlist_name = (EditText) dialog.findViewById(R.id.edt_playlist_name);
        final Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only an exactly empty string is rejected; it shows a toast and leaves the dialog
                // open. A name made only of spaces is saved as typed.
                String username = edt_playlist_name.getText().toString();
                if (username.isEmpty()) {
                    Toast.makeText(SlidingRootNav.act, "Please enter playlist name", Toast.LENGTH_SHORT).show();
                } else {
                    edit.putString("user_name", username);
                    edit.commit();
                    // The commit runs before the dialog closes and the label changes, so the
                    // stored name and the shown name agree afterwards.
                    dialog.dismiss();
                    tv_set_name.setText(username);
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

}
