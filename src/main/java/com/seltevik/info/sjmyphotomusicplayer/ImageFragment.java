/*
 * Lets the user choose a background image and save it for the menu, home or play screen. The image
 * comes either from a strip of built-in thumbnails or from a gallery photo picked through
 * ACTION_PICK, whose file path is looked up through MediaStore. The fields image_uri and
 * default_image hold the current choice, and each new pick clears the other. The settings popup
 * then writes the choice into the shared mypref preferences under a uri key and an image id key
 * per screen. Screens such as FolderFragment read those keys when their views are built, which is
 * why the refresh button restarts SlidingRootNav.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment{
    private LayoutInflater mInflater;
    LinearLayout horizontal_layout;
    ImageView iv_wall,iv_back,iv_setting,iv_refresh,iv_home;
    Button btn_gallery;
    /**
     * Request code that onActivityResult checks to recognise the gallery result.
     */
    private static final int PICK_PHOTO_FOR_AVATAR = 1;
    /**
     * Drawable resource id of the chosen built-in image; 0 means none is chosen.
     */
    int default_image = 0;
    /**
     * File path of the chosen gallery photo; empty means none is chosen. Only one of this field
     * and default_image is set at a time.
     */
    String image_uri = "";
 ArrayList<Integer> list_image;
    /**
     * Header colours indexed by SlidingRootNav.viewpager_pos, so that position must stay between 0
     * and 4.
     */
    public static int[] mColorArray;
    public static RelativeLayout top_layout;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, container, false);
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();

        iv_home = (ImageView)v.findViewById(R.id.iv_home);
        // Same precedence as the other screens: a stored home_uri file beats home_image_id.
        // Setting the URI to null first makes the view reload even when the same URI was set
        // before.
        if (!pref.getString("home_uri", "").isEmpty()) {
            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                iv_home.setImageURI(null);
                iv_home.setImageURI(image_uri);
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




        horizontal_layout = (LinearLayout)v.findViewById(R.id.horizontal_linear_layout);
        mInflater = LayoutInflater.from(getActivity());
        iv_wall = (ImageView)v.findViewById(R.id.iv_wall);
        btn_gallery = (Button)v.findViewById(R.id.btn_gallery);
        iv_back=(ImageView)v.findViewById(R.id.iv_back);
        iv_setting=(ImageView)v.findViewById(R.id.iv_setting);
        iv_refresh=(ImageView)v.findViewById(R.id.iv_refresh);

        list_image=new ArrayList<Integer>();
        add_list_image();

        mColorArray= new int[]{android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_purple, android.R.color.holo_orange_light,
                android.R.color.holo_green_light};

        top_layout=(RelativeLayout)v.findViewById(R.id.top_layout);
        top_layout.setBackgroundResource(mColorArray[SlidingRootNav.viewpager_pos]);
        for (int i = 0;i<list_image.size(); i++)
        {
            View view = mInflater.inflate(R.layout.horizontal_item,null);
            RoundedImageView iv = (RoundedImageView)view.findViewById(R.id.iv_image);
            // The view id is the thumbnail's index in list_image; the click handler uses it to
            // look up that thumbnail's drawable.
            iv.setId(i);
            iv.setBackgroundResource(list_image.get(i));
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     iv_wall.setImageResource(list_image.get(v.getId()));
                    default_image = list_image.get(v.getId());
                    // Clearing image_uri makes the set handlers use this built-in image rather
                    // than an earlier gallery pick.
                    image_uri="";

                }
            });
            horizontal_layout.addView(view);
        }



        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // The result arrives in onActivityResult under PICK_PHOTO_FOR_AVATAR.
                startActivityForResult(photoPickerIntent, PICK_PHOTO_FOR_AVATAR);

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SlidingRootNav.show_cooridinate_layout();

            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                show_setting_dialog(v);

            }
        });

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP goes back to the existing SlidingRootNav instead of
                // stacking a new one. Screens that read the background keys in onCreateView pick
                // up a saved image once their views are built again.
                Intent i = new Intent(getActivity(), SlidingRootNav.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });
        return  v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing happens unless the picker returned OK for this request with data, so a cancelled
        // pick keeps the previous choice.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_PHOTO_FOR_AVATAR) {
                if (data != null) {
                    Uri uri = data.getData();

                    // The preview loads straight from the content URI. Any exception from Glide is
                    // swallowed, so the pick below is still recorded even when the preview fails.
                    try {
                        Glide.with(getActivity()).load(uri).crossFade().
                                diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_wall);

                    } catch (Exception e) {

                    }
                    // Switching to a gallery photo drops any built-in choice. If no file path is
                    // found, image_uri becomes empty and the set handlers report that nothing is
                    // selected.
                    image_uri  = getRealPathFromURI(uri);
                        default_image = 0;

                }

            }

        }
    }


    private String getRealPathFromURI(Uri contentUri)
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        // loadInBackground runs the query directly on the calling thread, because the loader is
        // never started through a LoaderManager.
        CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // No cursor, row, DATA column or path gives "", which the set handlers treat as nothing
        // picked.
        if (cursor == null) {
            return "";
        }
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Reads the DATA column of the first row; a provider without that column gives index
            // -1 and so an empty path.
            String result = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            return result == null ? "" : result;
        } finally {
            cursor.close();
        }
    }

    public void add_list_image()
    {
    }

    /**
     * Builds a popup under the settings icon with three targets, each of which saves the current
     * choice into the preferences for its screen.
     */
    public void show_setting_dialog(View v)
    {
        final PopupWindow pwindow;
        pwindow= new PopupWindow(SlidingRootNav.act);
        // An empty background drawable together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        pwindow.setBackgroundDrawable(new BitmapDrawable());

        View contentView = SlidingRootNav.act.getLayoutInflater().inflate(R.layout.dialog_image_setting, null);
        pwindow.setContentView(contentView);
        LinearLayout ll_menu=(LinearLayout)contentView.findViewById(R.id.ll_set_as_menu_screen);
        LinearLayout ll_home=(LinearLayout)contentView.findViewById(R.id.ll_set_as_home_screen);
        LinearLayout ll_play=(LinearLayout)contentView.findViewById(R.id.ll_set_as_play_screen);



        ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();

                // A gallery path wins over a built-in image. The other key of the pair is reset
                // (menu_image_id to 0, or menu_uri to empty), so readers that check the uri first
                // see exactly one choice. With neither set, nothing is written and an error toast
                // appears.
                if (!image_uri.isEmpty()) {
                    edit.putString("menu_uri",image_uri);
                    edit.putInt("menu_image_id",0);
                    // commit writes synchronously, so the value is stored before the user can tap
                    // refresh.
                    edit.commit();
                    Toasty.success(getActivity(), "Your image set successfully Click on refresh button", Toast.LENGTH_SHORT).show();

                } else
                {
                    if (default_image != 0) {
                        edit.putString("menu_uri","");
                        edit.putInt("menu_image_id",default_image);
                        edit.commit();
                        Toasty.success(getActivity(), "Your image set successfully Click on refresh button", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(getActivity(), "Please select image from galllery or below images", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
                // Same rules as the menu target, applied to home_uri and home_image_id, the keys
                // this fragment and FolderFragment read for iv_home.
                if (!image_uri.isEmpty()) {
                    edit.putString("home_uri",image_uri);
                    edit.putInt("home_image_id",0);
                    edit.commit();
                    Toasty.success(getActivity(), "Your image set successfully Click on refresh button", Toast.LENGTH_SHORT).show();

                } else
                {
                    if (default_image != 0) {
                        edit.putString("home_uri","");
                        edit.putInt("home_image_id",default_image);
                        edit.commit();
                        Toasty.success(getActivity(), "Your image set successfully Click on refresh button", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(getActivity(), "Please select image from galllery or below images", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });

        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
                // Same rules again, applied to play_uri and play_image_id.
                if (!image_uri.isEmpty()) {
                    edit.putString("play_uri",image_uri);
                    edit.putInt("play_image_id",0);
                    edit.commit();
                    Toasty.success(getActivity(), "Your image set successfully Click on refresh button", Toast.LENGTH_SHORT).show();

                } else
                {
                    if (default_image != 0) {
                        edit.putString("play_uri","");
                        edit.putInt("play_image_id",default_image);
                        edit.commit();
                        Toasty.success(getActivity(), "Your image set successfully Click on refresh button", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(getActivity(), "Please select image from galllery or below images", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // Focusable so the popup receives touches and Back; it is shown 20 pixels below the anchor
        // view.
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);
        pwindow.showAsDropDown(v,0,20);
    }

}
