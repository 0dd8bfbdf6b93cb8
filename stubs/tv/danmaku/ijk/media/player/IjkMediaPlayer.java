/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), a native video player
 * that is not available here. It loads no native code and decodes nothing: prepareAsync() checks
 * on a background thread that the source can be opened (a local file, or an http(s) URL that
 * answers) and reads the duration from it where the source states one (an HLS playlist's
 * #EXTINF entries, or a local file's metadata); playback is a clock that advances while playing.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Unlike ijkplayer, which reports buffering progress and a buffering-end info while it downloads,
 * this stub never calls the buffering-update listener, and the only info it sends is
 * rendering-start, once after the first start() until reset() or release().
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_DEBUG = 3;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Duration used when the source does not state one: 10 minutes. */
    static final long DEFAULT_DURATION_MS = 10 * 60 * 1000L;

    private static final int TIMEOUT_MS = 15 * 1000;
    /** Bytes read from a source that is not a playlist, to see that it answers and how fast. */
    private static final int PROBE_BYTES = 256 * 1024;
    /** Largest playlist read. */
    private static final int MAX_PLAYLIST_BYTES = 1024 * 1024;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_END = 8;

    /** Callbacks run on the looper of the thread that made the player, or the main looper. */
    private final Handler handler;

    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    private String dataSource;
    private int state = STATE_IDLE;
    /** Bumped by reset() and release(), so that results of an earlier prepare are dropped. */
    private int generation;

    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    /** Position when the clock last stopped or was moved. */
    private long positionBaseMs;
    /** SystemClock.uptimeMillis() when playback last started from positionBaseMs. */
    private long playStartClock;
    private boolean renderingStarted;
    /** Bytes per second measured while the source was opened. */
    private long tcpSpeed;

    private final Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            positionBaseMs = durationMs;
            state = STATE_COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** The real player loads its native libraries here; the stand-in has none. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Empty here, so the level is ignored; ijkplayer passes it to its native library to set how
     * much that code logs.
     */
    public static void native_setLogLevel(int level) {
    }

    /** Options tune the native demuxer and decoder, which the stand-in does not have. */
    public void setOption(int category, String name, long value) {
    }

    /** Download speed in bytes per second, as measured when the source was opened. */
    public long getTcpSpeed() {
        // This value is fixed once prepare finishes; ijkplayer reads the current download speed
        // from its native player each time this is called.
        return tcpSpeed;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    /** Nothing is drawn, so the surface is not used. */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    /**
     * The flag is ignored here; ijkplayer keeps the screen on through the surface holder while it
     * plays.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void prepareAsync() {
        state = STATE_PREPARING;
        final String source = dataSource;
        final int gen = generation;
        Thread prepare = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Probe probe = probe(source);
                    post(gen, new Runnable() {
                        @Override
                        public void run() {
                            onProbed(probe);
                        }
                    });
                } catch (final IOException e) {
                    post(gen, new Runnable() {
                        @Override
                        public void run() {
                            state = STATE_ERROR;
                            int extra = e instanceof HttpStatusException ? ((HttpStatusException) e).status : 0;
                            if (onErrorListener != null) onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, extra);
                        }
                    });
                }
            }
        }, "IjkMediaPlayer-prepare");
        prepare.setDaemon(true);
        prepare.start();
    }

    private void onProbed(Probe probe) {
        tcpSpeed = probe.bytesPerSecond;
        durationMs = probe.durationMs > 0 ? probe.durationMs : DEFAULT_DURATION_MS;
        videoWidth = probe.width;
        videoHeight = probe.height;
        positionBaseMs = 0;
        state = STATE_PREPARED;
        if (videoWidth > 0 && videoHeight > 0 && onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    @Override
    public void start() {
        if (state == STATE_COMPLETED) {
            positionBaseMs = 0;
        } else if (state != STATE_PREPARED && state != STATE_PAUSED) {
            return;
        }
        state = STATE_STARTED;
        playStartClock = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            post(generation, new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    @Override
    public void pause() {
        if (state != STATE_STARTED) return;
        positionBaseMs = getCurrentPosition();
        state = STATE_PAUSED;
        handler.removeCallbacks(completionRunnable);
    }

    @Override
    public void stop() {
        if (state == STATE_STARTED) positionBaseMs = getCurrentPosition();
        handler.removeCallbacks(completionRunnable);
        if (state != STATE_IDLE && state != STATE_END && state != STATE_ERROR) state = STATE_STOPPED;
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        durationMs = 0;
        videoWidth = 0;
        videoHeight = 0;
        positionBaseMs = 0;
        renderingStarted = false;
        tcpSpeed = 0;
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onVideoSizeChangedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
        state = STATE_END;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public long getDuration() {
        switch (state) {
            case STATE_PREPARED:
            case STATE_STARTED:
            case STATE_PAUSED:
            case STATE_COMPLETED:
            case STATE_STOPPED:
                return durationMs;
            default:
                return 0;
        }
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_STARTED) {
            return Math.min(durationMs, positionBaseMs + SystemClock.uptimeMillis() - playStartClock);
        }
        return positionBaseMs;
    }

    @Override
    public void seekTo(long msec) {
        if (state != STATE_PREPARED && state != STATE_STARTED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        positionBaseMs = Math.max(0, Math.min(msec, durationMs));
        if (state == STATE_STARTED) {
            playStartClock = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionRunnable);
        handler.postDelayed(completionRunnable, Math.max(0, durationMs - positionBaseMs));
    }

    /** Runs r on the player's looper unless the player was reset or released in between. */
    private void post(final int gen, final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) r.run();
            }
        });
    }

    /** What opening the source told. */
    private static final class Probe {
        long durationMs = -1;
        int width;
        int height;
        long bytesPerSecond;
    }

    /** A source that answered with an HTTP error status. */
    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(String url, int status) {
            super("HTTP " + status + " for " + url);
            this.status = status;
        }
    }

    /** Opens the source and reads what it states about itself; throws if it cannot be opened. */
    private static Probe probe(String source) throws IOException {
        if (source == null || source.isEmpty()) throw new IOException("no data source");
        Probe probe = new Probe();
        String lower = source.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            probeUrl(new URL(source), probe, 0);
        } else {
            File file = new File(lower.startsWith("file://") ? source.substring("file://".length()) : source);
            if (!file.isFile() || !file.canRead()) throw new IOException("cannot open " + source);
            if (lower.endsWith(".m3u8")) {
                byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
                parsePlaylist(new String(bytes, StandardCharsets.UTF_8), null, probe, 0);
            } else {
                readFileMetadata(file, probe);
            }
        }
        return probe;
    }

    private static void probeUrl(URL url, Probe probe, int depth) throws IOException {
        long begin = System.nanoTime();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn instanceof HttpsURLConnection) {
            // Like the native player's TLS, which does not verify the server's certificate.
            ((HttpsURLConnection) conn).setSSLSocketFactory(trustAllFactory());
        }
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            int status = conn.getResponseCode();
            if (status >= 400) throw new HttpStatusException(url.toString(), status);
            String type = conn.getContentType() == null ? "" : conn.getContentType().toLowerCase();
            boolean playlist = type.contains("mpegurl") || url.getPath().toLowerCase().endsWith(".m3u8");
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = readUpTo(in, playlist ? MAX_PLAYLIST_BYTES : PROBE_BYTES);
            }
            long elapsedNanos = Math.max(1, System.nanoTime() - begin);
            probe.bytesPerSecond = data.length * 1_000_000_000L / elapsedNanos;
            String text = new String(data, StandardCharsets.UTF_8);
            if (playlist || text.startsWith("#EXTM3U")) {
                parsePlaylist(text, url, probe, depth);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static SSLSocketFactory trustAll;

    private static synchronized SSLSocketFactory trustAllFactory() throws IOException {
        if (trustAll == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }}, new SecureRandom());
                trustAll = context.getSocketFactory();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return trustAll;
    }

    private static byte[] readUpTo(InputStream in, int max) throws IOException {
        byte[] buf = new byte[max];
        int n = 0;
        int r;
        while (n < max && (r = in.read(buf, n, max - n)) != -1) n += r;
        byte[] out = new byte[n];
        System.arraycopy(buf, 0, out, 0, n);
        return out;
    }

    /**
     * Reads an HLS playlist: a media playlist's duration is the sum of its #EXTINF entries; a
     * master playlist gives the first variant's RESOLUTION and is followed to that variant.
     */
    private static void parsePlaylist(String text, URL base, Probe probe, int depth) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        double seconds = 0;
        boolean hasSegments = false;
        boolean variantNext = false;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                    hasSegments = true;
                } catch (NumberFormatException ignored) {
                }
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                readResolution(line, probe);
                variantNext = true;
            } else if (variantNext && !line.isEmpty() && !line.startsWith("#")) {
                // The first variant of a master playlist states the duration.
                if (base != null && depth < 3) probeUrl(new URL(base, line), probe, depth + 1);
                return;
            }
        }
        if (hasSegments) probe.durationMs = Math.round(seconds * 1000);
    }

    private static void readResolution(String line, Probe probe) {
        int at = line.indexOf("RESOLUTION=");
        if (at < 0) return;
        String value = line.substring(at + "RESOLUTION=".length());
        int end = value.indexOf(',');
        if (end >= 0) value = value.substring(0, end);
        int x = value.indexOf('x');
        if (x < 0) return;
        try {
            probe.width = Integer.parseInt(value.substring(0, x).trim());
            probe.height = Integer.parseInt(value.substring(x + 1).trim());
        } catch (NumberFormatException ignored) {
        }
    }

    private static void readFileMetadata(File file, Probe probe) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration != null) probe.durationMs = Long.parseLong(duration);
            if (width != null && height != null) {
                probe.width = Integer.parseInt(width);
                probe.height = Integer.parseInt(height);
            }
        } catch (RuntimeException ignored) {
            // A file without readable metadata still plays, with the default duration.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
