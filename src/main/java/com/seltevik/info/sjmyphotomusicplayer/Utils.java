/*
 * Keeps program-wide mutable state in public static fields with no methods, so every reader and
 * writer shares one copy and nothing here orders their access. The fields group into page
 * tracking, parallel path, title and id lists for music, cut and join lists, and a GIF list, most
 * paired with an int index; no code here keeps those lists the same length or the indexes in
 * range.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.media.MediaPlayer;

import java.util.ArrayList;

public class Utils {

    public static String last_activity = "";
    public static int page_count = 0;
    public static String last_page = "";
    public static String check_last_page = "";


    public static ArrayList<String> list_paths = new ArrayList<>();
    public static ArrayList<String> list_title = new ArrayList<>();
    public static ArrayList<String> list_music_id = new ArrayList<>();
    public static int current_music_pos = 0;
    public static String file_name = "";
    public static String sub_file_name = "MusicPhotoGallery";
    public static CharSequence current_folder;


    public static int first_time_play = 0;
    public static String current_artist;
    public static String current_album;
    public static boolean load_playscreen = false;
    public static int cur_playlist_id;
    /**
     * Null until some code assigns a player; being static, one instance is shared by every user of
     * this class.
     */
    public static MediaPlayer mPlay;
    public static int music_last_play_pos = 0;
    public static int music_last_play_pos1 = 0;

    public static int current_cut_music_pos = 0;
    public static ArrayList<String> list_cut_music = new ArrayList<>();
    public static ArrayList<String> list_cut_music_name = new ArrayList<>();

    public static ArrayList<String> list_join_paths = new ArrayList<>();
    public static ArrayList<String> list_join_title = new ArrayList<>();
    public static ArrayList<String> list_join_music_id = new ArrayList<>();
    public static int current_join_pos = 0;

    public static ArrayList<String> list_gif = new ArrayList<>();
    public static int current_gif_pos = 0;

    public static boolean check_music_service = false;


}
