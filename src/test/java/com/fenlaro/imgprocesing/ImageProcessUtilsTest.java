/*
 * Checks the byte encoding used for album images: every bit of the byte at each listed position is
 * flipped and all other bytes are left alone, so decoding with the same positions undoes it. It
 * covers byte arrays, files copied between folders, and decoding from a File or an InputStream.
 */
package com.fenlaro.imgprocesing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageProcessUtilsTest {
	/**
	 * Positions are byte offsets into the data; one of them lies beyond PLAIN.
	 */
	private static final int[] POSITIONS = { 0, 2, 40 };
	/**
	 * 0x0F at position 0 flips to 0xF0 and 2 at position 2 flips to 0xFD, while 0xF0 at the end is
	 * untouched.
	 */
	private static final byte[] PLAIN = { 0x0F, 1, 2, 3, (byte) 0xF0 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void encodingInvertsTheBytesAtTheGivenPositionsOnly() {
		byte[] encoded = ImageProcessUtils.toByteArray(ImageProcessUtils.encodeByte(PLAIN, POSITIONS));
		// position 40 lies past the end and matches nothing
		assertArrayEquals(new byte[] { (byte) 0xF0, 1, (byte) 0xFD, 3, (byte) 0xF0 }, encoded);
		assertArrayEquals(PLAIN, ImageProcessUtils.toByteArray(ImageProcessUtils.decodeByte(encoded, POSITIONS)));
	}

	@Test
	public void filesAndStreamsRoundTrip() throws Exception {
		File in = folder.newFolder("in");
		File out = new File(folder.getRoot(), "out");
		Files.write(new File(in, "image_001.png").toPath(), PLAIN);
		// Reads the named file from the input folder and writes it under the same name in the
		// output folder, which the test never creates.
		ImageProcessUtils.encodeImage("image_001.png", in.getPath(), out.getPath(), POSITIONS);
		File encoded = new File(out, "image_001.png");
		assertEquals((byte) 0xF0, Files.readAllBytes(encoded.toPath())[0]);

		// Decoding from a File and from a stream of the same bytes must both give back PLAIN.
		assertArrayEquals(PLAIN, ImageProcessUtils.readBytes(ImageProcessUtils.decodeImage(encoded, POSITIONS)));
		InputStream stream = new ByteArrayInputStream(Files.readAllBytes(encoded.toPath()));
		assertArrayEquals(PLAIN, ImageProcessUtils.readBytes(ImageProcessUtils.decodeImage(stream, POSITIONS)));

		File decoded = new File(folder.getRoot(), "decoded");
		ImageProcessUtils.decodeImage("image_001.png", out.getPath(), decoded.getPath(), POSITIONS);
		assertArrayEquals(PLAIN, Files.readAllBytes(new File(decoded, "image_001.png").toPath()));
	}
}
