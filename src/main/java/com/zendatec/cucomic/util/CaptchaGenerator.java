/*
 * Draws a 200 by 70 image with four random characters on a gray background crossed by three random
 * colored lines, and remembers the drawn text so verify can check input against it. One shared
 * instance holds all state: each getBitmap replaces code, so verify compares only with the most
 * recent image, and cursorX and cursorY carry each glyph position from advanceCursor to the draw
 * call.
 */
package com.zendatec.cucomic.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class CaptchaGenerator {
    private final int bgBrightness = 0xdf;
    private int width = 200;
    private int height = 70;
    private Random random;
    private String code;
    private int lineCount;
    private int charSpacing = 20;
    private int cursorX;
    private static CaptchaGenerator instance;
    private int fontSize;
    private int baseY;
    private int charCount;
    private int cursorY;
    private int charJitter = 35;
    private int yJitter = 15;

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    private CaptchaGenerator() {
        width = 200;
        height = 70;
        charJitter = 35;
        baseY = 42;
        yJitter = 15;
        charCount = 4;
        lineCount = 3;
        fontSize = 40;
        random = new Random();
    }

    private Bitmap generateBitmap() {
        // Reset so each image starts its first glyph at the left edge instead of where the
        // previous image ended.
        cursorX = 0;
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        code = randomCode();
        c.drawColor(Color.rgb(bgBrightness, bgBrightness, bgBrightness));
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        for (int i = 0; i < code.length(); i++) {
            setupPaint(paint);
            // x advances by 20 plus a random jitter capped so that the last glyph fits within the
            // width. The baseline varies between 42 and 56.
            advanceCursor();
            c.drawText(code.charAt(i) + "", cursorX, cursorY, paint);
        }
        // Drawn after the text so the lines cross over the glyphs.
        for (int index = 0; index < lineCount; index++) {
            drawNoiseLine(c, paint);
        }
        c.save(Canvas.ALL_SAVE_FLAG);
        c.restore();
        return bp;
    }

    public Bitmap getBitmap() {
        return generateBitmap();
    }


    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int x1 = random.nextInt(width);
        int y1 = random.nextInt(height);
        int x2 = random.nextInt(width);
        int y2 = random.nextInt(height);
        paint.setColor(randomColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void advanceCursor() {
        // With width 200, fontSize 40, charSpacing 20 and charCount 4 this is min(35, (200 - 40 -
        // 80) / 4) = min(35, 20) = 20. If changed sizes push the value to 0 or below, nextInt
        // throws IllegalArgumentException.
        int maxJitter = Math.min(charJitter, (width - fontSize - charSpacing * charCount) / charCount);
        cursorX += charSpacing + random.nextInt(maxJitter);
        cursorY = baseY + random.nextInt(yJitter);
    }

    private void setupPaint(Paint paint) {
        paint.setColor(randomColor());
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(random.nextBoolean());
        paint.setTextSkewX(random.nextInt(11) / 10);
    }


    private int randomColor() {
        return randomColorScaled(1);
    }

    private int randomColorScaled(int scale) {
        // nextInt(255) yields 0 to 254 per channel; dividing by scale darkens the color, and scale
        // 1 leaves it unchanged.
        int r = random.nextInt(255);
        int g = random.nextInt(255);
        int b = random.nextInt(255);
        return Color.rgb(r / scale, g / scale, b / scale);
    }

    private String randomCode() {
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < charCount; i++) {
            // Each character is chosen independently, so repeats are possible.
            buff.append(CaptchaCharset.CHARS[random.nextInt(CaptchaCharset.CHARS.length)]);
        }

        return buff.toString();
    }

    public boolean verify(String input) {
        // The length is fixed at 4 to match charCount, and case is ignored; before the first
        // getBitmap call code is null and equalsIgnoreCase returns false.
        if (input != null && input.length() == 4) {
            return input.equalsIgnoreCase(code);
        }
        return false;
    }
}
