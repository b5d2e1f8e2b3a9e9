package com.prirerel.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * The format of every date the backend sends (mediaDate, scheduledStartTime, scheduledEndTime),
     * in the device's time zone, e.g. "May 31, 2020 6:30:00 PM" (PostAdapter shows the part before the comma,
     * HomeView reads it with new Date(String)). The date helpers below read this format;
     * a date they cannot read counts as 1970/01/01 00:00:00.
     */
    public static final String DATE_FORMAT = "MMM d, yyyy h:mm:ss a";

    /** Image shapes of {@link #setNetworkImage}. */
    public static final int SHAPE_CIRCLE = 0;       // profile pictures
    public static final int SHAPE_FIT = 1;          // the whole picture, fitted inside the view
    public static final int SHAPE_ROUNDED = 2;      // cropped with rounded corners
    public static final int SHAPE_CROP = 3;         // cropped to fill the view (video thumbnails)

    private static final String PREFERENCES_NAME = "bon_preferences";
    private static final String THUMBNAILS_DIR = "thumbnails";
    private static final int BLUR_SCALE = 8;
    private static final int BLUR_RADIUS = 2;
    private static final Pattern ESCAPED_CHAR = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** A url read from the backend: "" for a missing one ("null"), spaces encoded. */
    public static String makeAvaiableUrl(String url) {
        if (url == null || url.equals("null")) {
            return "";
        }
        return url.trim().replace(" ", "%20");
    }

    /** A text read from the backend: "" for a missing one ("null"); with isEmoji, its escaped emoji decoded. */
    public static String makeAvaiableString(String str, boolean isEmoji) {
        if (str == null || str.equals("null")) {
            return "";
        }
        return isEmoji ? convertEmojiFrom(str) : str;
    }

    /** Writes the emoji (the characters outside the BMP) of a text as "\\uXXXX" escapes, for the backend. */
    public static String convertEmojiTo(String str) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c)) {
                builder.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** Turns the "\\uXXXX" escapes of a text (see {@link #convertEmojiTo}) back into characters. */
    public static String convertEmojiFrom(String str) {
        Matcher matcher = ESCAPED_CHAR.matcher(str);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    public static String convertToBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String convertFromBase64(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The SHA-256 of str in hex: what the device keeps of a password instead of the password. */
    public static String convertToSha256(String str) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the picture of url into the view with Picasso, showing placeholderRes until then (and for no url).
     * shapeType: {@link #SHAPE_CIRCLE}, {@link #SHAPE_FIT}, {@link #SHAPE_ROUNDED} or {@link #SHAPE_CROP}.
     * tag is the Picasso tag the page cancels with.
     */
    public static void setNetworkImage(ImageView imageView, String url, int placeholderRes, int shapeType, String tag) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholderRes);
            return;
        }

        RequestCreator request = Picasso.get().load(url).placeholder(placeholderRes).error(placeholderRes).tag(tag);
        switch (shapeType) {
            case SHAPE_CIRCLE:
                request.transform(new CircleTransformation());
                break;
            case SHAPE_FIT:
                request.fit().centerInside();
                break;
            case SHAPE_ROUNDED:
                request.transform(new RoundedTransformation());
                break;
            case SHAPE_CROP:
                request.fit().centerCrop();
                break;
        }
        request.into(imageView);
    }

    /** Crops a picture to the circle inside its centered square. */
    private static class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);

            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);

            if (square != source) {
                square.recycle();
            }
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "circle";
        }
    }

    /** Rounds the corners of a picture (radius: an eighth of its shorter side). */
    private static class RoundedTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            float radius = Math.min(source.getWidth(), source.getHeight()) / 8f;

            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    radius, radius, paint);

            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "rounded";
        }
    }

    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Gives target a blurred copy of what source shows behind it, once target is laid out
     * (target is hidden while source is drawn, so it is not part of its own background).
     */
    public static void applyBlur(final Context context, final View source, final View target) {
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                target.getViewTreeObserver().removeOnPreDrawListener(this);

                int width = target.getWidth();
                int height = target.getHeight();
                if (width == 0 || height == 0) {
                    return true;
                }

                int[] sourceLocation = new int[2];
                int[] targetLocation = new int[2];
                source.getLocationInWindow(sourceLocation);
                target.getLocationInWindow(targetLocation);

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(sourceLocation[0] - targetLocation[0], sourceLocation[1] - targetLocation[1]);

                int visibility = target.getVisibility();
                target.setVisibility(View.INVISIBLE);
                source.draw(canvas);
                target.setVisibility(visibility);

                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / BLUR_SCALE),
                        Math.max(1, height / BLUR_SCALE), true);
                bitmap.recycle();
                boxBlur(small, BLUR_RADIUS);

                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), small);
                drawable.setFilterBitmap(true);
                target.setBackground(drawable);
                return true;
            }
        });
    }

    /** Averages every pixel of a (mutable) bitmap with its neighbours within radius, rows then columns. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] pass = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pass[y * width + x] = average(pixels, y * width, 1, x, width, radius);
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = average(pass, x, width, y, height, radius);
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Average colour of the pixels start + i * step for i within radius of index (0 <= i < count). */
    private static int average(int[] pixels, int start, int step, int index, int count, int radius) {
        int a = 0, r = 0, g = 0, b = 0, n = 0;
        for (int i = Math.max(0, index - radius); i <= Math.min(count - 1, index + radius); i++) {
            int color = pixels[start + i * step];
            a += color >>> 24;
            r += (color >> 16) & 0xff;
            g += (color >> 8) & 0xff;
            b += color & 0xff;
            n++;
        }
        return ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
    }

    /** The folder of the app's cache named uniqueName (not created). */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }

    /** The folder of downloaded and made thumbnails (created if needed). */
    public static File getThumbnailsCacheDir(Context context) {
        File dir = getDiskCacheDir(context, THUMBNAILS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void clearThumbnailsCacheDir(Context context) {
        File[] files = getThumbnailsCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /** Saves the body of url into file (on a background thread); false (and no file) when it fails. */
    public static boolean downloadFromUrl(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download of " + url + " failed", e);
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void setSharePreferenceValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Whether a media has a path to play. */
    public static boolean isAvaiableVideoPath(String path) {
        return path != null && !path.isEmpty() && !path.equals("null");
    }

    /** Duration of the video file at path, in milliseconds (0 when unknown). */
    public static long getVideoDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(path)));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            // setDataSource throws for a missing or unreadable file
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // release() declares IOException from API 29 on
                Log.e(TAG, "release failed", e);
            }
        }
    }

    /** The file path of a picked picture ("" when the provider gives none). */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path == null ? "" : path;
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A date in {@link #DATE_FORMAT} as milliseconds since 1970 (0 when it cannot be read). */
    private static long getDateMS(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Orders two dates in {@link #DATE_FORMAT} (for a Comparator: negative when date1 is earlier). */
    public static int compareStringDate(String date1, String date2) {
        return Long.compare(getDateMS(date1), getDateMS(date2));
    }

    /** Milliseconds from now until date ({@link #DATE_FORMAT}); negative once it has passed. */
    public static long getDiffMS(String date) {
        return getDateMS(date) - System.currentTimeMillis();
    }

    /** Time left until date ({@link #DATE_FORMAT}) as "HH:mm:ss", or "Nd HH:mm:ss" from one day on. */
    public static String getDiffDate(String date) {
        long seconds = Math.max(0, getDiffMS(date)) / 1000;
        long days = seconds / (24 * 3600);
        long hours = seconds / 3600 % 24;
        long minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        if (days > 0) {
            return String.format(Locale.US, "%dd %02d:%02d:%02d", days, hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /** Whether a scheduled media is still on: its end ({@link #DATE_FORMAT}) is to come. */
    public static boolean isScheduledAvaiable(String endTime) {
        return getDateMS(endTime) > System.currentTimeMillis();
    }

    /**
     * Whether a scheduled media ({@link #DATE_FORMAT} start and end) is on during the day of the
     * schedule tab dayIndex: tab 0 is today, tab 1 tomorrow, tab n the n-th day after today.
     */
    public static boolean isScheduledAvaiableInRange(String startTime, String endTime, int dayIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, dayIndex);
        long dayStart = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long dayEnd = calendar.getTimeInMillis();

        return getDateMS(startTime) < dayEnd && getDateMS(endTime) > dayStart;
    }
}
