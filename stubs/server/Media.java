/*
 * Part of the stand-in for the app's servers (see StandInServer): the files the other servers
 * point at — the episodes (media/<programCode>.mp4/index.m3u8: an HLS playlist whose #EXTINF
 * entries add up to the episode length, with small MPEG-TS segments), poster images
 * (img/<name>.png, a plain coloured picture made from the name) and the upgrade package
 * (upgrade/<file>, a small zip whose md5 the upgrade check reports).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Media {

    /** Seconds per HLS segment. */
    private static final int SEGMENT_SECONDS = 10;
    private static final int IMAGE_WIDTH = 320, IMAGE_HEIGHT = 180;

    private final StandInServer s;
    private final Map<String, byte[]> images = new HashMap<>();

    Media(StandInServer server) {
        s = server;
        s.prefix("media/", this::media);
        s.prefix("img/", this::image);
        s.prefix("upgrade/", this::upgrade);
    }

    private static StandInServer.Reply notFound() {
        return new StandInServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** media/<programCode>.mp4/index.m3u8, media/<programCode>.mp4/seg<n>.ts, or media/<programCode>. */
    private Object media(StandInServer.Req r) {
        String rest = r.path.substring("media/".length());
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        String file = slash < 0 ? "index.m3u8" : rest.substring(slash + 1);
        String program = name.replaceAll("(?i)\\.(mp4|ts|m3u8)$", "");
        int seconds = -1;
        for (Catalogue.Series series : s.catalogue.series) {
            for (int i = 0; i < series.episodes.size(); i++) {
                if (series.programCode(i).equals(program)) seconds = series.episodes.get(i).seconds;
            }
        }
        if (seconds < 0) return notFound();
        // The play URL is signed with auth_key=<expiry seconds>-<rand>-<uid>-<md5>; an expired one is refused.
        String authKey = r.q("auth_key");
        if (!authKey.isEmpty()) {
            try {
                if (Long.parseLong(authKey.split("-")[0]) < s.state.now() / 1000) {
                    return new StandInServer.Reply(403, "text/plain", "play URL expired".getBytes(StandardCharsets.UTF_8));
                }
            } catch (NumberFormatException e) {
                return new StandInServer.Reply(403, "text/plain", "bad auth_key".getBytes(StandardCharsets.UTF_8));
            }
        }
        int segments = (seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS;
        if (file.equals("index.m3u8")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                    .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < segments; i++) {
                int length = Math.min(SEGMENT_SECONDS, seconds - i * SEGMENT_SECONDS);
                m3u8.append("#EXTINF:").append(length).append(".0,\n").append("seg").append(i).append(".ts\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            return new StandInServer.Reply(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (file.matches("seg\\d+\\.ts") && Integer.parseInt(file.substring(3, file.length() - 3)) < segments) {
            // MPEG-TS null packets: sync byte 0x47, PID 0x1FFF, payload only.
            byte[] ts = new byte[188 * 16];
            for (int p = 0; p < ts.length; p += 188) {
                ts[p] = 0x47;
                ts[p + 1] = 0x1F;
                ts[p + 2] = (byte) 0xFF;
                ts[p + 3] = 0x10;
                for (int i = 4; i < 188; i++) ts[p + i] = (byte) 0xFF;
            }
            return new StandInServer.Reply(200, "video/mp2t", ts);
        }
        return notFound();
    }

    private Object image(StandInServer.Req r) throws IOException {
        String name = r.path.substring("img/".length());
        if (!name.endsWith(".png")) return notFound();
        byte[] png = images.get(name);
        if (png == null) {
            png = png(name.hashCode());
            images.put(name, png);
        }
        return new StandInServer.Reply(200, "image/png", png);
    }

    private Object upgrade(StandInServer.Req r) throws IOException {
        Catalogue.Upgrade u = s.catalogue.upgrade;
        if (u == null || !r.path.equals("upgrade/" + u.file)) return notFound();
        return new StandInServer.Reply(200, "application/vnd.android.package-archive", upgradePackage(u));
    }

    /** The upgrade package: a zip naming its version, with fixed entry times so its bytes (and md5) are stable. */
    static byte[] upgradePackage(Catalogue.Upgrade u) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("assets/version.properties");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(("versionSeq=" + u.versionSeq + "\nversionName=" + u.versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG picture: a background colour from the seed with a lighter band across the middle. */
    static byte[] png(int seed) throws IOException {
        int red = 60 + (seed & 0x7F), green = 60 + ((seed >> 8) & 0x7F), blue = 60 + ((seed >> 16) & 0x7F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < IMAGE_HEIGHT; y++) {
            raw.write(0); // filter: none
            boolean band = y > IMAGE_HEIGHT / 3 && y < IMAGE_HEIGHT * 2 / 3;
            for (int x = 0; x < IMAGE_WIDTH; x++) {
                raw.write(band ? Math.min(255, red + 80) : red);
                raw.write(band ? Math.min(255, green + 80) : green);
                raw.write(band ? Math.min(255, blue + 80) : blue);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) compressed.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(IMAGE_WIDTH);
        h.writeInt(IMAGE_HEIGHT);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
