package com.seltevik.info.gif_pkg;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a: start(), one addFrame() per image, then finish(). Every frame is
 * scaled to the first frame's size and mapped onto one fixed 6x6x6 colour cube (the global colour
 * table), then LZW-compressed. The NETSCAPE2.0 extension carries the repeat count (0 = forever).
 * Each method answers false when the stream fails or the call is out of order.
 */
public class AnimatedGifEncoder {

    private OutputStream out;
    private boolean started = false;
    private boolean first_frame = true;
    private int width, height;
    private int delay = 0;   // hundredths of a second
    private int repeat = 0;

    /** Delay after each frame, in milliseconds. */
    public void setDelay(int ms) {
        delay = Math.round(ms / 10.0f);
    }

    /** Number of times the animation plays again; 0 loops forever. */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    public boolean start(OutputStream os) {
        out = os;
        first_frame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap im) {
        if (!started || im == null) {
            return false;
        }
        try {
            if (first_frame) {
                width = im.getWidth();
                height = im.getHeight();
                writeScreenAndPalette();
                writeNetscapeExt();
                first_frame = false;
            }
            Bitmap frame = im;
            if (im.getWidth() != width || im.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(im, width, height, true);
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            if (frame != im) {
                frame.recycle();
            }
            byte[] indexed = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                indexed[i] = (byte) (level((c >> 16) & 0xff) * 36 + level((c >> 8) & 0xff) * 6 + level(c & 0xff));
            }
            writeGraphicControlExt();
            writeImageDescriptor();
            new LzwWriter(out).write(indexed);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the trailer. A GIF with no frame gets a 1x1 screen so the file stays valid. */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            if (first_frame) {
                width = 1;
                height = 1;
                writeScreenAndPalette();
            }
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 0..255 to the nearest of the cube's 6 levels (0, 51, ..., 255). */
    private static int level(int v) {
        return (v * 5 + 127) / 255;
    }

    private void writeScreenAndPalette() throws IOException {
        writeShort(width);
        writeShort(height);
        // global table present, 8-bit colour resolution, 256 entries
        out.write(0xf7);
        out.write(0);   // background colour index
        out.write(0);   // pixel aspect ratio
        byte[] tab = new byte[256 * 3];
        for (int i = 0; i < 216; i++) {
            tab[i * 3] = (byte) (i / 36 * 51);
            tab[i * 3 + 1] = (byte) (i / 6 % 6 * 51);
            tab[i * 3 + 2] = (byte) (i % 6 * 51);
        }
        out.write(tab);   // entries 216..255 stay black and unused
    }

    private void writeNetscapeExt() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControlExt() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(0);   // no disposal, no transparency
        writeShort(delay);
        out.write(0);   // transparent index (unused)
        out.write(0);
    }

    private void writeImageDescriptor() throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);   // no local colour table, not interlaced
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }

    /**
     * GIF LZW with 8-bit symbols: variable code width from 9 to 12 bits, least significant bit
     * first, packed into data sub-blocks of at most 255 bytes.
     */
    private static class LzwWriter {
        private static final int CLEAR = 256, EOI = 257, MAX_CODES = 4096;
        private static final int HASH_SIZE = 8192;   // power of two, over twice MAX_CODES

        private final OutputStream out;
        private final int[] keys = new int[HASH_SIZE];   // (prefix << 8 | symbol) + 1, 0 = empty
        private final int[] codes = new int[HASH_SIZE];
        private int next_code, code_size;
        private int bit_buf, bit_count;
        private final byte[] block = new byte[255];
        private int block_len;

        LzwWriter(OutputStream out) {
            this.out = out;
        }

        void write(byte[] data) throws IOException {
            out.write(8);   // minimum code size
            reset();
            emit(CLEAR);
            int prefix = data[0] & 0xff;
            for (int i = 1; i < data.length; i++) {
                int sym = data[i] & 0xff;
                int key = (prefix << 8 | sym) + 1;
                int slot = find(key);
                if (keys[slot] == key) {
                    prefix = codes[slot];
                    continue;
                }
                emit(prefix);
                if (next_code < MAX_CODES) {
                    keys[slot] = key;
                    codes[slot] = next_code;
                    grow();
                } else {
                    emit(CLEAR);
                    reset();
                }
                prefix = sym;
            }
            emit(prefix);
            // The decoder adds an entry for this last code too, and may widen before EOI.
            if (next_code < MAX_CODES) {
                grow();
            }
            emit(EOI);
            if (bit_count > 0) {
                put((byte) bit_buf);
            }
            flushBlock();
            out.write(0);   // block terminator
        }

        private void reset() {
            Arrays.fill(keys, 0);
            next_code = EOI + 1;
            code_size = 9;
        }

        private void grow() {
            next_code++;
            if (next_code > (1 << code_size) && code_size < 12) {
                code_size++;
            }
        }

        private int find(int key) {
            int slot = (key * 0x9E3779B1) >>> 19;   // top 13 bits
            while (keys[slot] != 0 && keys[slot] != key) {
                slot = (slot + 1) & (HASH_SIZE - 1);
            }
            return slot;
        }

        private void emit(int code) throws IOException {
            bit_buf |= code << bit_count;
            bit_count += code_size;
            while (bit_count >= 8) {
                put((byte) bit_buf);
                bit_buf >>>= 8;
                bit_count -= 8;
            }
        }

        private void put(byte b) throws IOException {
            block[block_len++] = b;
            if (block_len == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (block_len > 0) {
                out.write(block_len);
                out.write(block, 0, block_len);
                block_len = 0;
            }
        }
    }
}
