/*
 * Stand-in server part: the files the content server hands out, made here instead of fetched:
 * solid-colour JPEG placeholders (work images, comic pages), the ZIP of an episode's pages that the
 * client downloads and unzips (downLoad/DownloadEngine.unzipResource), a short WAV file standing
 * for an episode's video, and the bytes of an update package.
 */
package com.zendatec.cucomic.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Media {

	private static final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();

	/** A JPEG of one colour (0xRRGGBB). */
	public static byte[] jpeg(int rgb, int width, int height) throws IOException {
		String key = rgb + ":" + width + "X" + height;
		byte[] data = cache.get(key);
		if (data == null) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[width * height];
			Arrays.fill(pixels, rgb);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			data = out.toByteArray();
			cache.put(key, data);
		}
		return data;
	}

	/** Page n (1-based) of an episode: the work's colour, a little lighter on each page. */
	public static byte[] page(int rgb, int n, int width, int height) throws IOException {
		int r = Math.min(255, (rgb >> 16 & 0xff) + n * 12);
		int g = Math.min(255, (rgb >> 8 & 0xff) + n * 12);
		int b = Math.min(255, (rgb & 0xff) + n * 12);
		return jpeg(r << 16 | g << 8 | b, width, height);
	}

	/** The name of page n in page zips and page URLs: 001.jpg, 002.jpg ... so name order is page order. */
	public static String pageName(int n) {
		return String.format(Locale.ROOT, "%03d.jpg", n);
	}

	/**
	 * A ZIP holding an episode's pages as 001.jpg ... at its top level. Entries carry a fixed time so
	 * that every request gets the same bytes (the client fetches the file in two ranged parts).
	 */
	public static byte[] zip(int rgb, int pages, int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (int n = 1; n <= pages; n++) {
			ZipEntry entry = new ZipEntry(pageName(n));
			entry.setTime(1420070400000L);
			zip.putNextEntry(entry);
			zip.write(page(rgb, n, width, height));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	/** The update package url_apk names: 200 KB of fixed bytes (the same on every request). */
	public static byte[] apk() {
		byte[] data = new byte[200 * 1024];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31 + i / 256);
		}
		return data;
	}

	/** A WAV file (8 kHz, 8-bit mono) of a quiet 440 Hz tone lasting the given seconds. */
	public static byte[] wav(int seconds) {
		int rate = 8000;
		int samples = rate * seconds;
		byte[] data = new byte[44 + samples];
		ascii(data, 0, "RIFF");
		le(data, 4, 36 + samples, 4);
		ascii(data, 8, "WAVEfmt ");
		le(data, 16, 16, 4);
		le(data, 20, 1, 2); // PCM
		le(data, 22, 1, 2); // mono
		le(data, 24, rate, 4);
		le(data, 28, rate, 4); // bytes per second
		le(data, 32, 1, 2); // block align
		le(data, 34, 8, 2); // bits per sample
		ascii(data, 36, "data");
		le(data, 40, samples, 4);
		for (int i = 0; i < samples; i++) {
			data[44 + i] = (byte) (128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / rate)));
		}
		return data;
	}

	private static void ascii(byte[] data, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			data[at + i] = (byte) s.charAt(i);
		}
	}

	private static void le(byte[] data, int at, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			data[at + i] = (byte) (value >> (8 * i));
		}
	}
}
