/*
 * Static state shared across the status screens: the chosen category label and title, the selected
 * image position, and the image list that each screen refills. clear_Status_Utils resets the lists
 * and strings but leaves the integer positions and file_name unchanged.
 */
package com.seltevik.info.Status;

import java.util.ArrayList;

public class StatusUtils {


    public static int current_item = 0;
    public static String file_name = "Happy Birthday Status";
    public static String str_language = "";
    public static String str_status = "";


    public static int pos_selected_image = 0;
    public static ArrayList<String> list_specific_hr_image = new ArrayList<>();
    public static int pos_viewpager = 0;




    public static ArrayList<String> list_status = new ArrayList<>();

    public static void clear_Status_Utils() {
        list_status.clear();
        str_language= "";
        str_status= "";
        list_specific_hr_image.clear();
    }
}
