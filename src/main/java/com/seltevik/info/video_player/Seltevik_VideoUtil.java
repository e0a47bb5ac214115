/*
 * Holds app-wide static state shared by the activities and adapters: the path lists, the selected
 * video path and position, the current folder's name and filter, and the calling screen's tag.
 */
package com.seltevik.info.video_player;

import java.util.ArrayList;

public class Seltevik_VideoUtil {
	
	public static String play_video_path,current_file_name,current_file_uri;
    
	public static ArrayList<String> list_file = new ArrayList<String>();
	
	public static ArrayList<String> list_unique_file = new ArrayList<String>();
	
	public static ArrayList<String> list_sub_file = new ArrayList<String>();
	
	public static int play_video_pos;
	
	public static String file_name = "VideoHD";
	
	public static String last_activity;
	
}
