// Part of the replacement RBT server: a stand-in for the real RBT server, used for running and testing the client.
package rbtserver;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import rbtserver.RbtServer.Request;
import rbtserver.RbtServer.Response;

/**
 * Serves what the replies point at: preview audio (short WAV melodies made in code), images (solid
 * colour PNGs made in code), uploaded user photos, the update file (resumable with {@code Range})
 * and a few small HTML pages. Everything is generated here; nothing is downloaded.
 */
final class Media {

    /** Size of the update file served for an offered update. */
    static final int UPDATE_SIZE = 200 * 1024;

    private static final int SAMPLE_RATE = 8000;

    private final Store store;
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    Media(Store store) {
        this.store = store;
    }

    /** @return the response for a media or web path, or null when nothing is there (404) */
    Response serve(Request req) {
        String p = req.path;
        if (p.startsWith("/media/audio/") && p.endsWith(".wav")) {
            String ccode = strip(p, "/media/audio/", ".wav");
            return store.tone(ccode) == null ? null
                : ranged(req, cache.computeIfAbsent("wav:" + ccode, k -> wav(ccode)), "audio/wav");
        }
        if (p.startsWith("/media/img/") && p.endsWith(".png")) {
            String rest = strip(p, "/media/img/", ".png");
            int slash = rest.indexOf('/');
            if (slash < 0 || !imageExists(rest.substring(0, slash), rest.substring(slash + 1))) {
                return null;
            }
            boolean ad = rest.startsWith("ad/");
            byte[] png = cache.computeIfAbsent("png:" + rest, k -> png(ad ? 480 : 160, 160, rest));
            return ranged(req, png, "image/png");
        }
        if (p.startsWith("/media/photo/") && p.endsWith(".png")) {
            String name = strip(p, "/media/photo/", ".png");
            int us = name.indexOf('_');
            byte[] photo = store.photo(us < 0 ? name : name.substring(0, us));
            return photo == null ? null : ranged(req, photo, imageType(photo));
        }
        if (p.startsWith("/media/update/RBTClient_") && p.endsWith(".apk")) {
            String ver = strip(p, "/media/update/RBTClient_", ".apk");
            if (!ver.equals(store.updateVersion())) {
                return null;
            }
            return ranged(req, cache.computeIfAbsent("apk:" + ver, k -> updateFile(ver)),
                "application/vnd.android.package-archive");
        }
        if (p.startsWith("/web/")) {
            String html = page(p.substring("/web/".length()), req);
            return html == null ? null : new Response(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private boolean imageExists(String kind, String id) {
        switch (kind) {
            case "tone": return store.tone(id) != null;
            case "singer": return store.hasSinger(id);
            case "catalog": return store.hasCatalog(id);
            case "ad": return id.matches("[0-9]{1,4}") && store.ad(Integer.parseInt(id)) != null;
            default: return false;
        }
    }

    private static String strip(String p, String prefix, String suffix) {
        return p.substring(prefix.length(), p.length() - suffix.length());
    }

    /** Answers 200 with the whole body, or 206/416 for a {@code Range: bytes=N-[M]} request. */
    private static Response ranged(Request req, byte[] data, String type) {
        String range = req.header("Range");
        if (range == null || !range.trim().matches("bytes=[0-9]*-[0-9]*")) {
            Response r = new Response(200, type, data);
            r.headers.put("Accept-Ranges", "bytes");
            return r;
        }
        String spec = range.trim().substring("bytes=".length());
        int dash = spec.indexOf('-');
        String a = spec.substring(0, dash);
        String b = spec.substring(dash + 1);
        long start;
        long end;
        if (a.isEmpty()) {
            long suffix = b.isEmpty() ? 0 : Long.parseLong(b);
            start = Math.max(0, data.length - suffix);
            end = data.length - 1;
        } else {
            start = Long.parseLong(a);
            end = b.isEmpty() ? data.length - 1 : Math.min(Long.parseLong(b), data.length - 1);
        }
        if (start >= data.length || start > end) {
            Response r = new Response(416, "text/plain", new byte[0]);
            r.headers.put("Content-Range", "bytes */" + data.length);
            return r;
        }
        Response r = new Response(206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
        r.headers.put("Accept-Ranges", "bytes");
        r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        return r;
    }

    private static String imageType(byte[] data) {
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "image/png";
    }

    /** A three-second 8 kHz 8-bit mono WAV: six notes picked from the tone code. */
    static byte[] wav(String ccode) {
        int samples = SAMPLE_RATE * 3;
        byte[] out = new byte[44 + samples];
        writeAscii(out, 0, "RIFF");
        le(out, 4, 36 + samples, 4);
        writeAscii(out, 8, "WAVEfmt ");
        le(out, 16, 16, 4);
        le(out, 20, 1, 2);
        le(out, 22, 1, 2);
        le(out, 24, SAMPLE_RATE, 4);
        le(out, 28, SAMPLE_RATE, 4);
        le(out, 32, 1, 2);
        le(out, 34, 8, 2);
        writeAscii(out, 36, "data");
        le(out, 40, samples, 4);
        double[] scale = {261.6, 293.7, 329.6, 392.0, 440.0, 523.3, 587.3, 659.3, 784.0, 880.0};
        int noteLen = samples / 6;
        int hash = ccode.hashCode() * 0x9E3779B1;
        for (int i = 0; i < samples; i++) {
            int note = Math.min(5, i / noteLen);
            double freq = scale[((hash >>> (note * 5)) & 0x1f) % scale.length];
            int pos = i % noteLen;
            double envelope = Math.min(1.0, Math.min(pos, noteLen - pos) / 400.0);
            double v = Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * envelope * 0.6;
            out[44 + i] = (byte) (128 + (int) Math.round(v * 127));
        }
        return out;
    }

    private static void writeAscii(byte[] out, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, out, at, b.length);
    }

    private static void le(byte[] out, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out[at + i] = (byte) (value >>> (8 * i));
        }
    }

    /** A solid-colour PNG whose colour is derived from the name. */
    static byte[] png(int width, int height, String name) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        float hue = (name.hashCode() & 0x7fffffff) % 360 / 360f;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.55f, 0.85f);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The update file: a fixed pattern of {@link #UPDATE_SIZE} bytes, starting like a zip archive. */
    static byte[] updateFile(String version) {
        byte[] data = new byte[UPDATE_SIZE];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7 + (i >> 10));
        }
        byte[] head = ("PK\3\4RBTClient update " + version).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, data, 0, Math.min(head.length, data.length));
        return data;
    }

    // ------------------------------------------------------------------------------------------
    // Web pages

    private String page(String name, Request req) {
        switch (name) {
            case "tutorial.html":
                return html("How to use caller tunes",
                    "<ol><li>Log in with your phone number and the check code we send you by SMS.</li>"
                    + "<li>Browse the Store: new tones, the top chart, themes and artists.</li>"
                    + "<li>Tap a tone to hear a preview, then buy it to make it your caller tune.</li>"
                    + "<li>In My Callertunez choose which tones play, for everyone, by time, or per contact.</li>"
                    + "<li>Give tones to friends and see which of your contacts use caller tunes.</li></ol>");
            case "terms.html":
                return html("Terms of use",
                    "<p>This application lets you preview, buy and manage caller tunes. By logging in you agree "
                    + "that your phone number is used to identify your account.</p>");
            case "rbtterms.html":
                return html("Caller tune service terms",
                    "<p>The caller tune service is charged per period as shown before you subscribe. Each tone "
                    + "you buy is charged for its period and renewed automatically until you delete it or close "
                    + "the service.</p>");
            case "ringback.html": {
                String phone = decryptPhone(req.param("phone"));
                if (phone == null) {
                    return html("Ringback show", "<p>Log in to see your ringback show.</p>");
                }
                List<String> names = store.inUseNames(phone);
                StringBuilder sb = new StringBuilder("<p id=\"phone\">Number: " + esc(phone) + "</p>");
                if (names.isEmpty()) {
                    sb.append("<p>No caller tune is playing for your callers yet.</p>");
                } else {
                    sb.append("<p>Your callers hear:</p><ul>");
                    for (String n : names) {
                        sb.append("<li>").append(esc(n)).append("</li>");
                    }
                    sb.append("</ul>");
                }
                return html("Ringback show", sb.toString());
            }
            case "setringback.html": {
                String music = req.text("music");
                String player = req.text("player");
                String phone = decryptPhone(req.param("phone"));
                return html("Set ringback show",
                    "<p id=\"music\">" + esc(music == null ? "" : music) + "</p><p id=\"player\">"
                    + esc(player == null ? "" : player) + "</p><p>"
                    + (phone == null ? "Log in to set your ringback show." : "Number: " + esc(phone)) + "</p>");
            }
            default:
                return null;
        }
    }

    /** Decrypts the ringback-show phone value (Base64 of AES/ECB/PKCS5 with the show key). */
    private String decryptPhone(String value) {
        String key = store.showKey();
        if (value == null || value.isEmpty() || key == null) {
            return null;
        }
        String v = (value.indexOf('%') >= 0 ? Request.percentDecode(value, false) : value)
            .replace(' ', '+').replaceAll("\\s", "");
        byte[] data;
        try {
            data = Base64.getDecoder().decode(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
        StringBuilder padded = new StringBuilder(key);
        char pad = (char) (16 - key.length() % 16);
        for (int i = 0; i < pad; i++) {
            padded.append(pad);
        }
        for (byte[] k : new byte[][] {Store.key16(key), padded.toString().getBytes(StandardCharsets.UTF_8)}) {
            try {
                String phone = new String(Store.aes(Cipher.DECRYPT_MODE, k, data), StandardCharsets.UTF_8);
                if (!phone.isEmpty()) {
                    return phone;
                }
            } catch (RuntimeException e) {
                // try the next key form
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title)
            + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
