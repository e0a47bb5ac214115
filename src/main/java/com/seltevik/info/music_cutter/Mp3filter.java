/*
 * Accepts a file only when its name ends in ".mp3", with case-sensitive matching.
 */
package com.seltevik.info.music_cutter;

import java.io.File;
import java.io.FilenameFilter;

class Mp3filter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return (name.endsWith(".mp3"));
    }
}
