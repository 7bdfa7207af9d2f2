/*
 * Drives the gif player's screen under Robolectric with native graphics, so PNG files, bitmap
 * pixels and view drawing are real. play writes solid-colour frames and an XML descriptor to
 * external storage, loads them with FileUtils.loadData and starts the GifView. It then pumps the
 * main looper and samples both the view's drawable and the drawn window until the end callback
 * fires. The two tests differ only in frame size.
 */
package org.brisarex.gifloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.zendatec.cucomic.utils.FileUtils;

import org.brisarex.gifloader.R;
import org.brisarex.gifloader.entity.GifConditionInfo;
import org.brisarex.gifloader.widget.GifView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** The gif player shows the frames its descriptor lists on its screen, in order, once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifPlayerTest {

    /**
     * Each frame gets its own colour, and frames are told apart by their top-left pixel, so
     * neighbouring colours must differ.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA};

    @Test
    public void playsTheListedFramesInOrder() throws Exception {
        // frames as large as the player's cache expects before it starts showing them
        play(640, 960);
    }

    @Test
    public void playsSmallFramesThatAllFitInTheCache() throws Exception {
        play(64, 64);
    }

    private static void play(int width, int height) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // no descriptor yet: the player's screen opens with nothing to play
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GifView view = activity.findViewById(R.id.gifView);
        assertTrue(view.isShown());

        // Frame i is written as i.png and listed as item fi with that href; for example, f2 names
        // 2.png.
        File dir = new File(Environment.getExternalStorageDirectory(), "exector");
        dir.mkdirs();
        StringBuilder xml = new StringBuilder("<package><manifest>");
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            xml.append("<item id=\"f").append(i).append("\" href=\"").append(i).append(".png\"/>");
        }
        try (FileWriter out = new FileWriter(new File(dir, "test.xml"))) {
            out.write(xml.append("</manifest></package>").toString());
        }
        GifConditionInfo info = FileUtils.loadData();
        boolean[] over = new boolean[1];
        view.setmGifInfo(info);
        view.start(overFlag -> over[0] = overFlag);

        List<Integer> shown = new ArrayList<>();
        List<Integer> onScreen = new ArrayList<>();
        View screen = activity.getWindow().getDecorView();
        // A 20 s wall-clock cap makes a player that never ends fail the assertion on over[0]
        // instead of hanging the test.
        long end = System.currentTimeMillis() + 20000;
        boolean last = false;
        while (!last && System.currentTimeMillis() < end) {
            // The flag is read before idling, so the pass after it turns true still samples the
            // last frame.
            last = over[0];
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                int color = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
                // A colour is kept only when it differs from the last recorded one, so a frame
                // held over many passes counts once: red, red, green gives [red, green].
                if (shown.isEmpty() || shown.get(shown.size() - 1) != color) {
                    shown.add(color);
                    // Taking the centre pixel of the whole drawn window checks that the frame
                    // reached the screen, not only the view's drawable.
                    Bitmap seen = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    screen.draw(new Canvas(seen));
                    onScreen.add(seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2));
                }
            }
            Thread.sleep(5);
        }
        activity.finish();
        view.closeAnimation();

        assertTrue(over[0]);
        List<Integer> expected = new ArrayList<>();
        for (int color : COLORS) {
            expected.add(color);
        }
        // Every colour must appear exactly once, in COLORS order.
        assertEquals(expected, shown);
        assertEquals(expected, onScreen);
    }
}
