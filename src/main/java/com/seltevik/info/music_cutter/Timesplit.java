package com.seltevik.info.music_cutter;

import android.os.Environment;

import com.seltevik.info.sjmyphotomusicplayer.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Timesplit {


    /**
     * Copies the part of filepath between starttime and endtime into the Ringtone folder as
     * save_name.mp3. Times use the same unit as countdur, and byte positions are estimated from
     * the file's average bitrate. Returns false when the song cannot be read or the ringtone
     * cannot be written.
     */
    public boolean trim(String filepath,int starttime,int endtime ,int countdur,String save_name) {


        System.out.println("path"+filepath);

        System.out.println("dur"+countdur);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(filepath);
            File jobFile = new File(filepath);
            long fileSize = jobFile.length();
            
            System.out.println("size"+fileSize);
            // Average bitrate in kilobits per unit of countdur. For example, a 4,000,000 byte file
            // over 200 gives 32,000,000 / 200,000 = 160.
            double countbit = (double) (fileSize*8) / (countdur*1000L);
            System.out.println("bitr"+countbit);

            byte[] buffer = new byte[512];
            int count = 0;
            long totalcount = 0;
            out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+Utils.file_name+"/Ringtone/" +save_name+".mp3");

            while ((count = in.read(buffer)) != -1) {

                // totalcount is the offset just past this chunk, so a whole 512-byte chunk is kept
                // when its end falls in the window. For example, start 10 at 160 gives
                // 10*160*1000/8 = 200,000 bytes.
                totalcount += count;
                // keep only the bytes that fall between the start and end times
                if (totalcount >= starttime*countbit*1000/8 && totalcount<=endtime*countbit*1000/8) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
                out.close();
            } catch (Exception e) {

            }
        }
        return true;
    }


}
