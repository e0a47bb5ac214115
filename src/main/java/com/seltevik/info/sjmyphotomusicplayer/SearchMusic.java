package com.seltevik.info.sjmyphotomusicplayer;

/**
 * One search result: the song's display name, its file path and its MediaStore id.
 */
public class SearchMusic {
    String name;
    String path;
    String mid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
