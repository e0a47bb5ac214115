/*
 * Holds one video path, stored as name, for a row of the search list.
 */
package com.seltevik.info.video_player;

import android.graphics.Bitmap;

public class Seltevik_SelectUser {
String name;
Bitmap thumb;

public String getName() {
return name;
}

public void setName(String name) {
this.name = name;
}

}
