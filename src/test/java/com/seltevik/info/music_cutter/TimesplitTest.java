package com.seltevik.info.music_cutter;

import static com.seltevik.info.music_cutter.RingtoneTest.ringtone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

// The cut's byte window: kept are the 512-byte reads that end between start and end, at the
// song's average rate (its length over its duration).
@RunWith(RobolectricTestRunner.class)
public class TimesplitTest {

    static byte[] song(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i % 251);
        }
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    static byte[] cut(File song, int start, int end, int duration) throws Exception {
        assertTrue(new Timesplit().trim(song.getPath(), start, end, duration, "cut"));
        return Files.readAllBytes(ringtone("cut.mp3").toPath());
    }

    @Test
    public void windowByAverageRate() throws Exception {
        RingtoneTest.start();
        File ten = new File(Environment.getExternalStorageDirectory(), "ten.mp3");
        // 10 s in 160,000 bytes: 16 bytes a ms.
        byte[] bytes = song(ten, 160000);
        assertArrayEquals(bytes, cut(ten, 0, 10000, 10000));
        // 1 s to 3 s: bytes 16,000 to 48,000, in whole reads from the one holding byte 16,000.
        assertArrayEquals(Arrays.copyOfRange(bytes, 15872, 47616), cut(ten, 1000, 3000, 10000));
        // A read ends inside no empty window.
        assertArrayEquals(new byte[0], cut(ten, 2000, 2000, 10000));

        // 40 minutes at 1 byte a ms, 10 min to 20 min.
        File long_song = new File(Environment.getExternalStorageDirectory(), "long.mp3");
        bytes = song(long_song, 2400000);
        assertArrayEquals(Arrays.copyOfRange(bytes, 599552, 1199616), cut(long_song, 600000, 1200000, 2400000));

        // No song, no ringtone, and the cut says so.
        assertFalse(new Timesplit().trim(new File(Environment.getExternalStorageDirectory(), "gone.mp3").getPath(),
                0, 1000, 1000, "none"));
        assertFalse(ringtone("none.mp3").exists());
    }
}
