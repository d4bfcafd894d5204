/*
 * Static helpers that read a whole file or stream into bytes and bitwise-invert the bytes at up to
 * three chosen offsets, copying all other bytes unchanged. encodeImage and decodeImage read a file
 * from an input directory, run the inversion, and write the result under the same name into an
 * output directory. The overloads that return an InputStream decode into memory instead. Inversion
 * is its own inverse, so decoding an encoded file with the same positions restores the original
 * bytes. For non-empty input, the byte-level methods need a position array with at least three
 * entries.
 */
package com.fenlaro.imgprocesing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageProcessUtils {

    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {

            long length = file.length();

            // A Java array cannot hold more than Integer.MAX_VALUE elements, so a larger file
            // gives null instead of an exception, and callers must check for null.
            if (length > Integer.MAX_VALUE) {

                System.out.println("File is too large to process");
                return null;
            }

            byte[] bytes = new byte[(int) length];

            int offset = 0;
            int numRead = 0;

            // read may return fewer bytes than asked for, so the loop keeps filling from offset
            // until the array is full or read returns -1 at end of stream.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // If the stream ends early, offset stays short and this is reported as an IOException;
            // this can happen, for example, when the file got shorter after length() was taken.
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "
                        + file.getName());
            }

            return bytes;
        } finally {
            // Closed on every path, the early return and the exception included.
            is.close();
        }

    }

    // Bytes at the first three given positions are bitwise inverted, all others copied as is.
    public static int[] decodeByte(byte[] image, int[] mPositionDecode) {
        // The result is an int array, so inverted bytes hold sign-extended values, and toByteArray
        // turns them back into bytes. A negative or out-of-range position never matches, so it
        // changes nothing.
        int[] result = new int[image.length];
        int count = 0;
        for (; count < image.length;) {
            if (count == mPositionDecode[0] || count == mPositionDecode[1]
                    || count == mPositionDecode[2]) {
                // Example: byte 0x12 (18) becomes ~18 = -19, stored as int 0xFFFFFFED.
                result[count] = (~image[count]);
            } else
                result[count] = image[count];

            count++;
        }
        return result;
    }

    public static byte[] toByteArray(int[] intArray) {
        byte[] result = new byte[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            // Masking with 0xFF keeps only the low eight bits, so plain and inverted values both
            // map back to one byte. For example, -19 becomes 237 (0xED), and the cast gives the
            // byte -19 again.
            result[i] = (byte) (intArray[i] & 0xFF);
        }
        return result;
    }

    // Same inversion as decodeByte, so encoding and decoding are symmetric.
    public static int[] encodeByte(byte[] bytes, int[] mPositionDecode) {
        int[] imageInts = new int[bytes.length];

        int lenght = bytes.length;
        for (int count = 0; count < lenght;) {
            if (count == mPositionDecode[0] || count == mPositionDecode[1]
                    || count == mPositionDecode[2]) {
                imageInts[count] = (~bytes[count]);
            } else {
                imageInts[count] = bytes[count];
            }
            count++;
        }
        return imageInts;
    }

    /**
     * Unlike encodeByte and decodeByte, this checks every entry of the array, not only the first
     * three, and it returns false for an empty array.
     */
    public static boolean checkByteDecodeOrEncode(int position,
            int[] mPositionDecode) {

        for (int mCheckPosition : mPositionDecode) {
            if (position == mCheckPosition) {
                return true;
            }
        }
        return false;

    }

    public static void encodeImage(String mNameFile, String mDirectoryInput,
            String mDirectoryOutput, int[] mPositionDecode) {
        try {
            // The output file takes the input file's name. mkdir creates only the last directory
            // level, so the parent of mDirectoryOutput must already exist.
            File mFile = new File(mDirectoryInput + "/" + mNameFile);
            File mOutput = new File(mDirectoryOutput);
            if (!mOutput.exists()) {
                mOutput.mkdir();
            }

            // null means the file was too large; in that case nothing is written and the method
            // returns without any signal.
            byte[] mByteEncode = getBytesFromFile(mFile);

            if (mByteEncode != null) {
                int[] mEncodedData = encodeByte(mByteEncode, mPositionDecode);
                File newfile = new File(mDirectoryOutput, mFile.getName());
                FileOutputStream fos = new FileOutputStream(newfile);
                try {
                    fos.write(toByteArray(mEncodedData));
                } finally {
                    fos.close();
                }
            }

        } catch (IOException ex) {
            // Read and write failures are only logged, so callers cannot tell from the method
            // whether the output file was written.
            Logger.getLogger(ImageProcessUtils.class.getName()).log(
                    Level.SEVERE, null, ex);
        }

    }

    /**
     * Uses the same directory handling and naming as encodeImage but runs decodeByte. Both methods
     * invert the same positions, so for equal input they write identical bytes.
     */
    public static void decodeImage(String mNameFile, String mDirectoryInput,
            String mDirectoryOutput, int[] mPositionDecode) {

        try {
            File mFile = new File(mDirectoryInput + "/" + mNameFile);
            File mOutput = new File(mDirectoryOutput);
            if (!mOutput.exists()) {
                mOutput.mkdir();
            }

            byte[] mByteDecode = getBytesFromFile(mFile);

            if (mByteDecode != null) {
                int[] mDecodedData = decodeByte(mByteDecode, mPositionDecode);
                File newfile = new File(mDirectoryOutput, mFile.getName());
                FileOutputStream fos = new FileOutputStream(newfile);
                try {
                    fos.write(toByteArray(mDecodedData));
                } finally {
                    fos.close();
                }
            }

        } catch (IOException ex) {
            Logger.getLogger(ImageProcessUtils.class.getName()).log(
                    Level.SEVERE, null, ex);
        }

    }

    /**
     * Returns null if reading the file fails. The returned stream reads from an in-memory copy, so
     * the file is not held open.
     */
    public static InputStream decodeImage(File mFile, int[] mPositionDecode) {
        ByteArrayInputStream mInBsAs = null;
        try {
            byte[] mEncodeByte = ImageProcessUtils.getBytesFromFile(mFile);
            byte[] mDecodeByte = toByteArray(decodeByte(mEncodeByte,
                    mPositionDecode));
            mInBsAs = new ByteArrayInputStream(mDecodeByte);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mInBsAs;
    }

    public static InputStream decodeImage(InputStream inputStream,
            int[] mPositionDecode) {
        ByteArrayInputStream mInBsAs = null;
        try {
            // readBytes leaves inputStream open, so closing it stays with the caller.
            byte[] mEncodeByte = readBytes(inputStream);
            byte[] mDecodeByte = toByteArray(decodeByte(mEncodeByte,
                    mPositionDecode));
            mInBsAs = new ByteArrayInputStream(mDecodeByte);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mInBsAs;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so it blocks until the stream ends. An
     * empty stream gives an empty array.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
}
