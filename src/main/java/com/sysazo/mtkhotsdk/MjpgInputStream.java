package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the device's MJPEG preview, an HTTP multipart/x-mixed-replace body, one part at a time:
 * the part's header lines (boundary, Content-Type, Content-Length), a blank line, then
 * Content-Length bytes of JPEG.
 */
public class MjpgInputStream {
    private static final String TAG = "MjpgInputStream";
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final int HEADER_MAX_LENGTH = 100;
    private static final int FRAME_MAX_LENGTH = 40100;

    private DataInputStream mIn;
    // Grows when a part is larger than FRAME_MAX_LENGTH.
    private byte[] mFrame = new byte[FRAME_MAX_LENGTH];

    MjpgInputStream(DataInputStream in) {
        mIn = in;
    }

    /**
     * Opens the stream with a GET. Returns null when it cannot be opened or the answer is not 200.
     */
    public static MjpgInputStream read(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " answered " + conn.getResponseCode());
                conn.disconnect();
                return null;
            }
            return new MjpgInputStream(new DataInputStream(new BufferedInputStream(conn.getInputStream(), FRAME_MAX_LENGTH)));
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + url, e);
            return null;
        }
    }

    /**
     * Blocks until the next part has been read. Returns null when its bytes are not a picture.
     */
    public Bitmap readMjpegFrame() throws IOException {
        int contentLength = -1;
        boolean inHeader = false;
        while (true) {
            String line = readHeaderLine();
            if (line.length() == 0) {
                // Blank lines before the boundary end the previous part; the first one after the
                // header lines ends this part's header.
                if (inHeader) {
                    break;
                }
                continue;
            }
            inHeader = true;
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(CONTENT_LENGTH)) {
                try {
                    contentLength = Integer.parseInt(line.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    throw new IOException("bad " + line);
                }
            }
        }
        if (contentLength < 0) {
            throw new IOException("part without " + CONTENT_LENGTH);
        }
        if (contentLength > mFrame.length) {
            mFrame = new byte[contentLength];
        }
        mIn.readFully(mFrame, 0, contentLength);
        return BitmapFactory.decodeByteArray(mFrame, 0, contentLength);
    }

    private String readHeaderLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = mIn.read()) != '\n') {
            if (c == -1) {
                throw new EOFException("end of MJPEG stream");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
            if (sb.length() > HEADER_MAX_LENGTH) {
                throw new IOException("MJPEG header line too long");
            }
        }
        return sb.toString();
    }

    public void close() throws IOException {
        mIn.close();
    }
}
