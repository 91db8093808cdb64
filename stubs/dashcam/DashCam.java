// Stand-in for the dash-cam device: a plain JDK program that answers the camera's HTTP commands
// (GET /?custom=1&cmd=N[&par=..][&str=..], XML replies), keeps its settings, lists, serves and
// deletes the real files of a folder that plays its SD card, and pushes <Cmd>3020</Cmd> status
// messages to the clients of its TCP status port (3333). It knows no app key, so its 8003 answer
// never passes the app's device check.
package dashcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class DashCam {
    // The device's own fixed facts.
    static final String VERSION = "SX85W_V1.0.0";
    static final String CHIP = "NT96670";
    static final String MAC = "02:00:00:00:00:01";

    /**
     * The camera's settings: command, menu name (null when the setting has no menu), default value,
     * then the menu's options by index. 3014 reports their values, 3031 lists the menus.
     */
    static final String[][] SETTINGS = {
            {"2001", null, "1"},                                  // recording on/off
            {"2002", "MOVIE_SIZE", "0", "1080FHD", "720P", "WVGA"},
            {"2003", "CYCLIC_REC", "1", "OFF", "1MIN", "3MIN", "5MIN"},
            {"2007", "MOVIE_AUDIO", "1", "OFF", "ON"},
            {"2011", "GSENSOR", "2", "OFF", "LOW", "MED", "HIGH"},
            {"2015", null, "1"},                                  // live view on/off
            {"2025", null, "8001"},                               // audio 8001 on, 8000 off
            {"3001", null, "1"},                                  // mode
            {"3008", "LANGUAGE", "0", "English", "Chinese"},
            {"3028", null, "0"},                                  // camera shown in live view
            {"10000", null, "1"}, {"10001", null, "0"}, {"10002", null, "0"},
            {"10003", null, "0"}, {"10004", null, "0"}, {"10006", null, "0"},
            {"10007", "PARKING_MONITOR", "0", "OFF", "ON"},
            {"10008", "GESTURE", "0", "OFF", "ON"},
            {"10011", null, "5"},                                 // volume
            {"10014", null, "0"},
    };
    /** Settings set with str (passphrase, date, time); kept, but not reported by 3014. */
    static final String[] TEXT_SETTINGS = {"3004", "3005", "3006"};
    /** Commands that only act: photo, heartbeat, card status (3024 Value 1 in, 0 out), Wi-Fi restart, card format, delete by kind. */
    static final String[] ACTIONS = {"2017", "3016", "3018", "3024", "3010", "10013"};
    static final String[] QUERIES = {"8004", "8003", "3002", "3012", "3014", "3031", "3035", "3015",
            "10012", "10010", "10015", "2019", "8073", "4001", "4003", "4005"};

    static final Pattern NAME_TIME = Pattern.compile("\\D*(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2})\\D?(\\d{2}).*");

    final File folder;
    final Map<String, String> values = new LinkedHashMap<>();
    final List<Socket> clients = new CopyOnWriteArrayList<>();
    volatile boolean sdCard = true;
    volatile long rate;
    int shots;
    HttpServer http;
    ServerSocket tcp;
    ExecutorService executor;

    public DashCam(File folder) {
        this.folder = folder;
        for (String[] s : SETTINGS) {
            values.put(s[0], s[2]);
        }
        values.put("3004", "12345678");
    }

    public synchronized void start(String host, int httpPort, int tcpPort) throws IOException {
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        try {
            tcp.bind(new InetSocketAddress(host, tcpPort));
        } catch (IOException e) {
            stop();
            throw e;
        }
        http.start();
        executor.execute(this::accept);
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) close(s);
        if (executor != null) executor.shutdownNow();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    /** Puts the card in or takes it out; the camera pushes status 9 (inserted) or 10 (removed). */
    public void setSdCardInserted(boolean inserted) {
        sdCard = inserted;
        pushStatus(inserted ? 9 : 10);
    }

    /** Serves the card's files at this many bytes a second, as the camera's Wi-Fi does (0: at once). */
    public void setRate(long bytesPerSecond) {
        rate = bytesPerSecond;
    }

    /** Sends <Cmd>3020</Cmd> with this status to every connected client of the status port. */
    public void pushStatus(int status) {
        byte[] msg = function("3020", String.valueOf(status), null, null).getBytes(StandardCharsets.UTF_8);
        for (Socket s : clients) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(msg);
                out.flush();
            } catch (IOException e) {
                close(s);
            }
        }
    }

    /** The kept value of a setting (par or str of its last set), the par of the last action sent, or null. */
    public synchronized String value(String cmd) {
        return values.get(cmd);
    }

    void accept() {
        while (!tcp.isClosed()) {
            try {
                clients.add(tcp.accept());
            } catch (IOException e) {
                return;
            }
        }
    }

    void close(Socket s) {
        clients.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String cmd = q.get("cmd");
            String host = ex.getRequestHeaders().getFirst("Host");
            String self = "http://" + (host != null ? host : ex.getLocalAddress().getHostString() + ":" + httpPort());
            if (path.equals("/") && cmd != null) {
                xml(ex, command(cmd, q.getOrDefault("par", ""), q.getOrDefault("str", ""), self));
            } else if (path.startsWith("/liveview/")) {
                // The live-view links serve the card's newest recorded file, not a live picture: a
                // photo for paths ending in photo, else a video. With no such file, or with the
                // card out, the answer is 404.
                File f = newest(path.endsWith("photo") ? 6 : 1);
                if (f == null) send(ex, 404, "text/plain", new byte[0]);
                else sendFile(ex, f);
            } else {
                // With the card out, every file path answers 404, as if the card's files were
                // gone.
                File f = sdCard ? fileAt(path.substring(1)) : null;
                if (f == null || !f.isFile()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else if ("4001".equals(cmd)) {
                    send(ex, 200, "image/jpeg", isPhoto(f.getName()) ? Files.readAllBytes(f.toPath()) : thumbnail());
                } else if ("4005".equals(cmd)) {
                    xml(ex, function(cmd, "0", null, "Length: " + videoSeconds(f) + " sec"));
                } else {
                    sendFile(ex, f);
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    synchronized String command(String cmd, String par, String str, String self) throws IOException {
        switch (cmd) {
            case "8004":
                // Board follows the cameras inferred from the card's file names rather than fitted
                // hardware, so two channels seen give 95W.
                return head() + tags(new StringBuilder("<Function>\n"), "Cmd", cmd, "Status", "0", "CustName", "SX",
                        "Board", cameraCount() > 1 ? "95W" : "85W", "Chip", CHIP, "MAC", MAC, "CmdVer", "1").append("</Function>\n");
            case "8003":
                // No app key here: this is not the 48-character answer the app's check expects.
                return function(cmd, "-1", null, "no-key");
            case "3002":
                StringBuilder l = new StringBuilder("<Function>\n");
                for (String c : commands()) tags(l, "Cmd", c);
                return head() + l.append("</Function>\n");
            case "3012":
                return function(cmd, "0", null, VERSION);
            case "3035":
                return function(cmd, sdCard ? "0" : "-1", null, null);
            case "3014":
                StringBuilder v = new StringBuilder("<Function>\n");
                for (String[] s : SETTINGS) tags(v, "Cmd", s[0], "Status", values.get(s[0]));
                return head() + v.append("</Function>\n");
            case "3031":
                StringBuilder m = new StringBuilder("<LIST>\n");
                for (String[] s : SETTINGS) {
                    if (s[1] == null) continue;
                    tags(m.append("<Item>\n"), "Name", s[1], "Cmd", s[0]).append("<MenuList>\n");
                    for (int i = 3; i < s.length; i++) {
                        tags(m.append("<Option>\n"), "Index", String.valueOf(i - 3), "Id", s[i]).append("</Option>\n");
                    }
                    m.append("</MenuList>\n</Item>\n");
                }
                return head() + m.append("</LIST>\n");
            case "3015":
            case "10012":
                StringBuilder f = new StringBuilder("<LIST>\n");
                for (String rel : files(false)) {
                    File file = new File(folder, rel);
                    Date time = fileTime(file);
                    tags(f.append("<ALLFile><File>\n"), "NAME", file.getName(), "FPATH", fpath(rel),
                            "SIZE", String.valueOf(file.length()), "TIMECODE", String.valueOf(timecode(time)),
                            "TIME", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(time),
                            "ATTR", file.canWrite() ? "32" : "33").append("</File></ALLFile>\n");
                }
                return head() + f.append("</LIST>\n");
            case "10015":
                StringBuilder g = new StringBuilder("<LIST>\n");
                for (String rel : files(true)) tags(g, "File", fpath(rel));
                return head() + g.append("</LIST>\n");
            case "10010":
                long[] used = new long[7];
                for (String rel : files(false)) used[type(rel)] += new File(folder, rel).length();
                // The sizes are those of the host disk that holds the folder, not of a card; with
                // the card out both read 0.
                return head() + tags(new StringBuilder("<Function>\n"), "Cmd", cmd, "Status", sdCard ? "0" : "-1",
                        "DiskSize", String.valueOf(sdCard ? folder.getTotalSpace() : 0),
                        "FreeSize", String.valueOf(sdCard ? folder.getUsableSpace() : 0),
                        "Normal", String.valueOf(used[1] + used[2] + used[5]),
                        "EmrVideo", String.valueOf(used[3]), "EmrImage", String.valueOf(used[6])).append("</Function>\n");
            case "2019":
                return head() + tags(new StringBuilder("<LIST>\n"), "MovieLiveViewLink", self + "/liveview/movie",
                        "PhotoLiveViewLink", self + "/liveview/photo").append("</LIST>\n");
            case "8073":
                return function(cmd, "0", String.valueOf(cameraCount()), null);
            case "4003":
                File del = sdCard && str.length() > 3 ? fileAt(str.substring(3).replace('\\', '/')) : null;
                return function(cmd, del != null && del.isFile() && del.delete() ? "0" : "-1", null, null);
        }
        for (String a : ACTIONS) {
            if (!a.equals(cmd)) continue;
            values.put(cmd, par);
            // Value reflects the flag that setSdCardInserted sets, not a detected card.
            if (cmd.equals("3024")) return function(cmd, "0", sdCard ? "1" : "0", null);
            if (sdCard && cmd.equals("2017")) capture();
            // A format here deletes the folder's files and subfolders one by one, and any that
            // cannot be deleted stay, unlike a real card format.
            if (sdCard && cmd.equals("3010")) erase(folder);
            if (sdCard && cmd.equals("10013")) deleteKind(par);
            return function(cmd, "0", null, null);
        }
        for (String a : TEXT_SETTINGS) {
            if (a.equals(cmd)) {
                if (str.length() > 0) values.put(cmd, str);
                return function(cmd, "0", null, null);
            }
        }
        for (String[] s : SETTINGS) {
            if (!s[0].equals(cmd)) continue;
            if (par.length() == 0) return function(cmd, "0", values.get(cmd), null);
            if (s[1] != null && !(par.matches("\\d+") && Integer.parseInt(par) < s.length - 3)) {
                return function(cmd, "-1", null, null);
            }
            values.put(cmd, par);
            return function(cmd, "0", null, null);
        }
        return function(cmd, "-256", null, null);
    }

    // ---- the card's files ----

    /** 10013: deletes what 10010 counts under par 0 Normal (types 1, 2, 5), 1 EmrVideo (3), 2 EmrImage (6). */
    void deleteKind(String par) {
        for (String rel : files(false)) {
            int t = type(rel);
            if (par.equals(t == 6 ? "2" : t == 3 ? "1" : "0")) new File(folder, rel).delete();
        }
    }

    /** 2017 (a photo while recording): saves a still in the card's Photo folder. */
    void capture() throws IOException {
        File photo = new File(folder, "Novatek/Photo/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("_%06d.JPG", ++shots));
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), thumbnail());
    }

    /** 3010 (format): empties the card folder. */
    static void erase(File dir) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) erase(f);
            f.delete();
        }
    }

    /** Relative paths (with /) of the media files (false) or the GPS files (true), in path order. */
    List<String> files(boolean gps) {
        if (!sdCard || !folder.isDirectory()) return new ArrayList<>();
        try (Stream<java.nio.file.Path> walk = Files.walk(folder.toPath())) {
            return walk.filter(Files::isRegularFile)
                    .map(p -> folder.toPath().relativize(p).toString().replace(File.separatorChar, '/'))
                    .filter(rel -> gps ? isGps(rel) : !isGps(rel) && (isVideo(rel) || isPhoto(rel)))
                    .sorted().collect(Collectors.toList());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    static boolean isGps(String rel) {
        return ("/" + rel.toUpperCase(Locale.ROOT)).contains("/GPS/");
    }

    static boolean isVideo(String name) {
        return name.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|mov|avi|ts|mkv)");
    }

    static boolean isPhoto(String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(".jpg");
    }

    /** The app's type of a file (LocalFileImpl): jpg 6, else by path PARKING 5, RO 3, Manual 2, else 1. */
    static int type(String rel) {
        if (isPhoto(rel)) return 6;
        return rel.contains("PARKING") ? 5 : rel.contains("RO") ? 3 : rel.contains("Manual") ? 2 : 1;
    }

    static String fpath(String rel) {
        return "A:\\" + rel.replace('/', '\\');
    }

    /** The file at a path relative to the folder, or null when the path leaves the folder. */
    File fileAt(String rel) throws IOException {
        File f = new File(folder, rel).getCanonicalFile();
        return f.toPath().startsWith(folder.getCanonicalFile().toPath()) ? f : null;
    }

    /** The time in the file's name (14 digits, as the app reads local names), else its modified time. */
    static Date fileTime(File file) {
        Matcher m = NAME_TIME.matcher(file.getName());
        if (m.matches()) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
                fmt.setLenient(false);
                return fmt.parse(m.group(1) + m.group(2) + m.group(3) + m.group(4) + m.group(5) + m.group(6));
            } catch (Exception ignored) {
            }
        }
        return new Date(file.lastModified());
    }

    /** FAT date and time packed in one number, as the card stores it. */
    static long timecode(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return ((long) (c.get(Calendar.YEAR) - 1980) << 25) | ((c.get(Calendar.MONTH) + 1L) << 21)
                | ((long) c.get(Calendar.DAY_OF_MONTH) << 16) | ((long) c.get(Calendar.HOUR_OF_DAY) << 11)
                | ((long) c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) / 2);
    }

    /** Cameras = the channel letters (A, B, C at the end of a video's name) seen on the card, at least 1. */
    int cameraCount() {
        TreeSet<Character> channels = new TreeSet<>();
        for (String rel : files(false)) {
            String name = new File(rel).getName();
            if (!isVideo(name)) continue;
            String pre = name.substring(0, name.indexOf('.'));
            char last = pre.isEmpty() ? 'A' : pre.charAt(pre.length() - 1);
            // Example: videos named ..._A.MP4, ..._B.MP4 and ..._X.MP4 count as channels A, B and
            // A, so the camera count is 2.
            channels.add(last == 'B' || last == 'C' ? last : 'A');
        }
        return Math.max(1, channels.size());
    }

    /** The newest file of this type (1 video, 6 photo), which the live-view links serve. */
    File newest(int type) {
        File best = null;
        for (String rel : files(false)) {
            File f = new File(folder, rel);
            if ((type(rel) == 6) == (type == 6) && (best == null || fileTime(f).after(fileTime(best)))) best = f;
        }
        return best;
    }

    /** The duration in the MP4/MOV movie header (moov/mvhd), 0 when there is none. */
    static long videoSeconds(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            return boxSeconds(in, 0, in.length());
        } catch (IOException e) {
            return 0;
        }
    }

    static long boxSeconds(RandomAccessFile in, long pos, long end) throws IOException {
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) return 0;
            String name = new String(type, StandardCharsets.ISO_8859_1);
            if (name.equals("moov")) return boxSeconds(in, pos + header, pos + size);
            if (name.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return scale == 0 ? 0 : duration / scale;
            }
            pos += size;
        }
        return 0;
    }

    /** A plain grey 160x90 JPEG: the stand-in does not decode video frames. */
    static byte[] thumbnail() throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, 0x606060);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    List<String> commands() {
        List<String> list = new ArrayList<>(List.of(QUERIES));
        for (String[] s : SETTINGS) list.add(s[0]);
        list.addAll(List.of(TEXT_SETTINGS));
        list.addAll(List.of(ACTIONS));
        return list;
    }

    // ---- replies ----

    static String head() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    }

    static String function(String cmd, String status, String value, String string) {
        StringBuilder b = new StringBuilder("<Function>\n");
        tags(b, "Cmd", cmd, "Status", status);
        if (value != null) tags(b, "Value", value);
        if (string != null) tags(b, "String", string);
        return head() + b.append("</Function>\n");
    }

    /**
     * Appends <name>text</name> for each name, text pair. '&' stays raw in file names and paths:
     * the app escapes it itself before it parses file and GPS lists.
     */
    static StringBuilder tags(StringBuilder b, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            String name = pairs[i], t = pairs[i + 1];
            if (!name.equals("NAME") && !name.equals("FPATH") && !name.equals("File")) t = t.replace("&", "&amp;");
            t = t.replace("<", "&lt;").replace(">", "&gt;");
            b.append('<').append(name).append('>').append(t).append("</").append(name).append(">\n");
        }
        return b;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    /** Sends a file, or the one byte range asked for ("Range: bytes=a-b"). */
    void sendFile(HttpExchange ex, File f) throws IOException {
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        int code = 200;
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        ex.getResponseHeaders().set("Content-Type", isPhoto(name) ? "image/jpeg" : isVideo(name) ? "video/mp4" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
                // Throttling imitates the camera's Wi-Fi: at a rate of 65,536, a full 64 KiB
                // buffer sleeps 1000 ms after it is written.
                if (rate > 0) pause(n * 1000L / rate);
            }
        }
    }

    static void pause(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Usage: DashCam <folder> [httpPort (0 = free)] [bindHost (127.0.0.1)] [statusPort (3333)] */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: dashcam.DashCam <folder> [httpPort] [bindHost] [statusPort]");
            System.exit(2);
        }
        DashCam cam = new DashCam(new File(args[0]));
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        cam.start(host, args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 3 ? Integer.parseInt(args[3]) : 3333);
        Runtime.getRuntime().addShutdownHook(new Thread(cam::stop));
        System.out.println("dash-cam stand-in: http://" + host + ":" + cam.httpPort() + "/  status port "
                + cam.tcpPort() + "  card " + new File(args[0]).getAbsolutePath());
    }
}
