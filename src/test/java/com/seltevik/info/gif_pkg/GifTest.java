/*
 * Covers the GIF part of the app: the saved-GIF grid opened from drawer row 3, the viewer that
 * deletes saved files, the maker that gathers picked images and merges them, and
 * AnimatedGifEncoder on its own. The UI tests call start first, which seeds songs, launches the
 * home screen and locates the Gif folder on external storage. Picked images collect in the static
 * Utils.list_gif, and the grid's paths appear in StatusUtils.list_specific_hr_image. Written bytes
 * are decoded with javax.imageio, whose GIF metadata tree exposes the frame delay and loop count.
 * NATIVE graphics mode gives real bitmap pixels to encode and compare.
 */
package com.seltevik.info.gif_pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.seltevik.info.Status.StatusUtils;
import com.seltevik.info.Status.ViewMyWorkActivity;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import host.AppStart;
import host.MediaSeed;
import host.StoreImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

// The saved GIFs and the GIF maker, reached from the drawer's GIF item; then the encoder's rules.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StoreImages.class)
public class GifTest {

    SlidingRootNav home;
    /**
     * The Gif folder, under the app's folder name inside external storage, where merged GIFs are
     * written.
     */
    File gifs;

    void start() throws IOException {
        AppStart.seed_songs();
        home = AppStart.launch();
        gifs = new File(Environment.getExternalStorageDirectory(), Utils.file_name + "/Gif");
    }

    GifHomeActivity open_gif_home() {
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.list);
        // Drawer row 3 is the GIF entry; the activity it starts is built into the saved-GIF
        // screen.
        drawer.findViewHolderForAdapterPosition(3).itemView.performClick();
        return Robolectric.buildActivity(GifHomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    GifActivity open_maker() {
        GifHomeActivity gif_home = open_gif_home();
        gif_home.findViewById(R.id.btn_add).performClick();
        return Robolectric.buildActivity(GifActivity.class, shadowOf(gif_home).getNextStartedActivity()).setup().get();
    }

    // The gallery answers the picked image's media store row.
    void pick(GifActivity maker, File image) {
        maker.findViewById(R.id.iv_add).performClick();
        // The add button must start a pick for a result, and the result is answered below as the
        // gallery would answer it.
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked file's media store row is found by its _data path, and the returned URI is
        // built from that row's _id. moveToFirst assumes such a row exists.
        Cursor row = maker.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{image.getPath()}, null);
        row.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        row.close();
        // Delivering RESULT_OK with the content URI makes the maker add that image to its list.
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static ImageReader read_gif(byte[] gif) throws IOException {
        // The six-byte signature is checked first, because ImageIO would also accept the older
        // GIF87a header.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif)));
        return reader;
    }

    static IIOMetadataNode meta(ImageReader reader, int frame, String name) throws IOException {
        // The native GIF image metadata format holds per-frame nodes such as
        // GraphicControlExtension and ApplicationExtension.
        IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0");
        // Returns the first node with that name, or null when the frame has none.
        return (IIOMetadataNode) root.getElementsByTagName(name).item(0);
    }

    static int rgb(ImageReader reader, int frame, int x, int y) throws IOException {
        // The alpha byte is masked off, so a pixel compares as 0xRRGGBB.
        return reader.read(frame).getRGB(x, y) & 0xffffff;
    }

    @Test
    public void gifHomeShowsSavedGifsOpensAndReturnsWhenTheLastIsDeleted() throws Exception {
        start();
        // Both files hold only the six-byte header; the grid must list the later-named file first.
        File older = new File(gifs, "2024-05-01 10:00:00.gif");
        File newer = new File(gifs, "2024-05-02 10:00:00.gif");
        Files.write(older.toPath(), "GIF89a".getBytes());
        Files.write(newer.toPath(), "GIF89a".getBytes());
        GifHomeActivity gif_home = open_gif_home();
        GridView grid = (GridView) gif_home.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), StatusUtils.list_specific_hr_image);

        // Cell 1 is the older file; tapping it records position 1 and "Gif" as the last screen
        // before the viewer opens.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_image).performClick();
        assertEquals(1, StatusUtils.pos_selected_image);
        assertEquals("Gif", Utils.last_activity);
        ViewMyWorkActivity view = Robolectric.buildActivity(ViewMyWorkActivity.class,
                shadowOf(gif_home).getNextStartedActivity()).setup().get();
        // Each delete needs the dialog's yes; after the second, no files are left and the viewer
        // starts the saved-GIF screen again.
        for (int i = 0; i < 2; i++) {
            view.findViewById(R.id.iv_save).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        }
        assertFalse(older.exists() || newer.exists());
        Intent back = shadowOf(view).getNextStartedActivity();
        assertEquals(GifHomeActivity.class.getName(), back.getComponent().getClassName());
        gif_home = Robolectric.buildActivity(GifHomeActivity.class, back).setup().get();
        // The rebuilt screen shows an empty grid, and its add button still leads to the maker.
        assertEquals(0, ((GridView) gif_home.findViewById(R.id.grid)).getAdapter().getCount());

        gif_home.findViewById(R.id.btn_add).performClick();
        assertEquals(GifActivity.class.getName(),
                shadowOf(gif_home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void makerAddsSelectsRemovesAndCancels() throws Exception {
        start();
        // Solid 40 by 30 images in Pictures, registered so the pick helper can find their media
        // store rows.
        File red = MediaSeed.image("Pictures", "red.png", Color.RED, 40, 30);
        File green = MediaSeed.image("Pictures", "green.png", Color.GREEN, 40, 30);
        GifActivity maker = open_maker();
        pick(maker, red);
        pick(maker, green);
        GridView grid = (GridView) maker.findViewById(R.id.listview1);
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping cell 1 selects it. Fresh getView calls show the ll_gif overlay only on the
        // selected cell.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_image).performClick();
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_gif).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_gif).getVisibility());
        maker.findViewById(R.id.iv_remove).performClick();
        assertEquals(1, Utils.list_gif.size());
        // Removing the selected cell leaves one entry, whose URI ends in media row 1.
        assertTrue(Utils.list_gif.get(0).endsWith("/images/media/1"));
        assertEquals(1, grid.getAdapter().getCount());
        // The selection was the removed last cell: a second remove takes the new last one.
        maker.findViewById(R.id.iv_remove).performClick();
        assertTrue(Utils.list_gif.isEmpty());

        // Cancel empties the list, finishes the maker and starts the saved-GIF screen.
        maker.findViewById(R.id.iv_cancel).performClick();
        assertTrue(Utils.list_gif.isEmpty());
        assertTrue(maker.isFinishing());
        assertEquals(GifHomeActivity.class.getName(),
                shadowOf(maker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mergeNeedsThreeImagesAndWritesAnAnimatedGif() throws Exception {
        start();
        File red = MediaSeed.image("Pictures", "red.png", Color.RED, 40, 30);
        File green = MediaSeed.image("Pictures", "green.png", Color.GREEN, 40, 30);
        File blue = MediaSeed.image("Pictures", "blue.png", Color.BLUE, 40, 30);
        GifActivity maker = open_maker();
        pick(maker, red);
        pick(maker, green);
        // With only two images the merge refuses, shows a toast and writes nothing to the folder.
        maker.findViewById(R.id.iv_merge).performClick();
        assertEquals("Select 3 or more image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gifs.list().length);

        pick(maker, blue);
        // With no Gif folder the write fails: nothing is saved, the images stay for another try.
        assertTrue(gifs.delete());
        // The folder is gone, so the write fails: the error toast appears and all three images
        // stay in the list.
        maker.findViewById(R.id.iv_merge).performClick();
        assertEquals("Gif could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Utils.list_gif.size());
        // Recreating the folder lets the third merge succeed.
        gifs.mkdirs();
        maker.findViewById(R.id.iv_merge).performClick();
        assertEquals("Gif Created", ShadowToast.getTextOfLatestToast());
        // The folder held no other files, so the only file is the new GIF.
        File gif = gifs.listFiles()[0];
        ImageReader reader = read_gif(Files.readAllBytes(gif.toPath()));
        assertEquals(3, reader.getNumImages(true));
        int[] colors = {0xff0000, 0x00ff00, 0x0000ff};
        for (int i = 0; i < 3; i++) {
            // The delay is stored in hundredths of a second, "50" on every frame. The centre pixel
            // (20, 15) of each frame keeps its image's colour, in the order the images were
            // picked.
            assertEquals("50", meta(reader, i, "GraphicControlExtension").getAttribute("delayTime"));
            assertEquals(colors[i], rgb(reader, i, 20, 15));
        }

        // A successful merge clears the picks and returns to the saved-GIF screen, which then
        // lists just the new file.
        assertTrue(Utils.list_gif.isEmpty());
        Intent back = shadowOf(maker).getNextStartedActivity();
        assertEquals(GifHomeActivity.class.getName(), back.getComponent().getClassName());
        GifHomeActivity gif_home = Robolectric.buildActivity(GifHomeActivity.class, back).setup().get();
        assertEquals(1, ((GridView) gif_home.findViewById(R.id.grid)).getAdapter().getCount());
        assertEquals(Arrays.asList(gif.getPath()), StatusUtils.list_specific_hr_image);
    }

    static Bitmap solid(int color, int width, int height) {
        // ARGB_8888 filled with a single colour by eraseColor, so every pixel is exactly that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void encoderScalesFramesToTheFirstAndWritesTheLoopCount() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        // A 120 ms delay is written in hundredths of a second, hence "12". A repeat of 3 becomes
        // the NETSCAPE data {1, 3, 0}: a sub-block id of 1, then 3 as a little-endian 16-bit
        // count.
        encoder.setDelay(120);
        encoder.setRepeat(3);
        encoder.start(out);
        // Frames arrive at 8×6, 2×2 and 30×20; every decoded frame is 8×6, so later frames are
        // scaled to the first frame's size. The corner pixel (7, 5) keeps each frame's colour.
        encoder.addFrame(solid(Color.RED, 8, 6));
        encoder.addFrame(solid(Color.BLUE, 2, 2));
        encoder.addFrame(solid(Color.GREEN, 30, 20));
        encoder.finish();
        ImageReader reader = read_gif(out.toByteArray());
        assertEquals(3, reader.getNumImages(true));
        int[] colors = {0xff0000, 0x0000ff, 0x00ff00};
        for (int i = 0; i < 3; i++) {
            assertEquals(8, reader.getWidth(i));
            assertEquals(6, reader.getHeight(i));
            assertEquals(colors[i], rgb(reader, i, 7, 5));
            assertEquals("12", meta(reader, i, "GraphicControlExtension").getAttribute("delayTime"));
        }
        // The loop block is read from the metadata of frame 0.
        IIOMetadataNode loop = meta(reader, 0, "ApplicationExtension");
        assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
        assertTrue(Arrays.equals(new byte[]{1, 3, 0}, (byte[]) loop.getUserObject()));

        // Many colours over many pixels fill the compressor's 4096 codes again and again; 0 loops forever.
        int[] pixels = new int[300 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // c runs from 0 to 215 and splits into six levels per channel, each a multiple of 51.
            // For i = 301, c = (2107 + 13 + 1) % 216 = 177, giving rgb(204, 255, 153). With 216
            // distinct colours the image fits a 256-entry GIF palette, which is why the pixels can
            // be compared exactly.
            int c = (i * 7 + i / 300 * 13 + i % 300 * (i / 300)) % 216;
            pixels[i] = Color.rgb(c / 36 * 51, c / 6 % 6 * 51, c % 6 * 51);
        }
        // The same encoder is reused: the stream is reset and start is called again before the new
        // frame.
        out.reset();
        encoder.setRepeat(0);
        encoder.start(out);
        encoder.addFrame(Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888));
        encoder.finish();
        reader = read_gif(out.toByteArray());
        // Reads all 300×200 pixels in row-major order with a scan size of 300, matching the
        // indexing of pixels.
        int[] decoded = reader.read(0).getRGB(0, 0, 300, 200, null, 0, 300);
        for (int i = 0; i < pixels.length; i++) {
            assertEquals(pixels[i] & 0xffffff, decoded[i] & 0xffffff);
        }
        // A repeat of 0, which loops forever, is still written as a NETSCAPE block, with a count
        // of 0.
        assertTrue(Arrays.equals(new byte[]{1, 0, 0}, (byte[]) meta(reader, 0, "ApplicationExtension").getUserObject()));
    }
}
