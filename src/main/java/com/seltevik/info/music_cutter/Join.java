/*
 * Holds an empty entry point whose main ignores its arguments and returns.
 */
package com.seltevik.info.music_cutter;

public class Join {
    public static void main(String[] args) {


    }

}
