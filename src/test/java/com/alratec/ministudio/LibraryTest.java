/*
 * Robolectric tests of the app's library layer: the ProjDbAdapter store, DataProcessor requests
 * against a local file server, request cancellation, worker replacement, JSON bean conversion,
 * UTF-8 and date helpers, assets, table rows and the tablet check. Request results reach the
 * answers queue through answer and are taken by next in issue order, which checks each one's tag.
 * Before each test the served folder is emptied; serve writes files there, and requests fetch them
 * through FILES URLs.
 */
package com.alratec.ministudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TableRow;
import android.widget.TextView;

import com.taltevel.frame.data.ProjDbAdapter;
import com.taltevel.frame.data.mo.PluginVersionVo;
import com.taltevel.frame.data.mo.ServiceMessage;
import com.taltevel.frame.data.mo.StampMo;
import com.taltevel.frame.net.AsyncProcessor;
import com.taltevel.frame.net.DataProcessor;
import com.taltevel.frame.net.RequestDownload;
import com.taltevel.frame.net.RequestGet;
import com.taltevel.frame.net.RequestPost;
import com.taltevel.frame.util.AssetsUtil;
import com.taltevel.frame.util.DateUtil;
import com.taltevel.frame.util.FileUtil;
import com.taltevel.frame.util.JSONUtil;
import com.taltevel.frame.util.TableLayoutUtil;
import com.taltevel.frame.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private static final String FILES = "http://files.example/";
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataProcessor processor = DataProcessor.getInstance();
    /** What the request queue hands back: {type, result}, or "none" as the type for a null result. */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

    /**
     * Matches the callback the processor takes: the tag and result are queued, the position is
     * dropped.
     */
    private void answer(String type, int position, Object result) {
        answers.add(new Object[] {type, result});
    }

    private Object next(String type) throws Exception {
        // poll gives null after 20 seconds, so a request that never answers makes the next line
        // fail instead of the test hanging; the tag check catches results arriving out of order.
        Object[] answer = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(type, answer[0]);
        return answer[1];
    }

    private static void serve(String path, String content) throws Exception {
        File file = new File(Server.FOLDER, path);
        // Parent folders are made so nested paths such as "data/product.json" can be served.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Whether this process holds the file open (Linux lists its handles in /proc/self/fd). */
    private static boolean isOpen(File file) throws Exception {
        try (DirectoryStream<Path> handles = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path handle : handles) {
                // Each entry in /proc/self/fd is a link to the path of an open file; the match is
                // on the exact path, so the file must be given in the same absolute form.
                if (Files.isSymbolicLink(handle) && Files.readSymbolicLink(handle).equals(file.toPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Before
    public void emptyServer() throws Exception {
        Server.clear();
    }

    @Test
    public void dataStoreKeepsWebVersionsAndPlugins() {
        // Starts from a newly opened adapter with empty tables so earlier tests leave no rows
        // behind.
        ProjDbAdapter.close();
        ProjDbAdapter db = ProjDbAdapter.getInstance(context);
        db.deleteAll();
        db.addWebVersion(21, 100, "http://files.example/");
        try (Cursor versions = db.loadWebVersion()) {
            assertTrue(versions.moveToFirst());
            assertEquals(21, versions.getInt(versions.getColumnIndex(ProjDbAdapter.K_SET_PRODUCTVERSION)));
            assertEquals("http://files.example/", versions.getString(versions.getColumnIndex(ProjDbAdapter.K_SET_SERVER)));
        }

        db.addPlugins("7", 1, "p/7-1.zip");
        db.addPlugins("7", 2, "p/7-2.zip");
        db.addPlugins("8", 1, "p/8-1.zip");
        // Key 8 is replaced in place with version 3 and a new URL.
        db.updatePluginsInfo("8", 3, "p/8-3.zip");
        db.updateDownloadInstall("7");
        // Closing and reopening shows the rows are kept in the store and not only in the adapter.
        ProjDbAdapter.close();

        db = ProjDbAdapter.getInstance(context);
        List<PluginVersionVo> plugins = db.checkAllPlugins();
        // Two entries for three adds: the second add for key 7 did not add a plugin, and key 7
        // still reads version 1.
        assertEquals(2, plugins.size());
        assertEquals("7", plugins.get(0).getKey());
        assertEquals(1, plugins.get(0).getVersion());
        assertEquals(3, plugins.get(1).getVersion());
        assertEquals("p/8-3.zip", plugins.get(1).getUrl());
        // Keys go in as strings and are queried as ints; key 7, marked installed, no longer counts
        // as downloading, while key 8 still does and has not finished.
        assertEquals(0, db.checkDownloadStatusDownload(7));
        assertEquals(1, db.checkDownloadStatusDownload(8));
        assertEquals(0, db.checkDownloadStatusFinish(8));
        db.deleteAll();
        try (Cursor versions = db.loadWebVersion()) {
            assertEquals(0, versions.getCount());
        }
    }

    @Test
    public void pluginCountsReadANonNumericKeyAsZero() {
        ProjDbAdapter.close();
        ProjDbAdapter db = ProjDbAdapter.getInstance(context);
        db.addPlugins("maps", 1, "p/maps.zip");
        // The key "maps" is counted under 0 when queried by number.
        assertEquals(1, db.checkDownloadStatusDownload(0));
    }

    @Test
    public void requestsReachTheServer() throws Exception {
        serve("data/product.json", "{\"name\":\"studio\"}");
        serve("data/reply.json", "{\"parameters\":[{\"id\":1},{\"id\":2}]}");
        serve("data/logo.png", "PNGDATA");

        processor.reqGet(FILES + "data/product.json", "get", this::answer);
        assertEquals("studio", ((JSONObject) next("get")).getString("name"));
        // For a POST the callback receives the first element of the reply's parameters array,
        // {"id":1}, not the whole body.
        processor.reqPost(FILES + "data/reply.json", "{}", 3, "post", false, this::answer);
        assertEquals(1, ((JSONObject) next("post")).getInt("id"));
        processor.reqProc(FILES + "data/reply.json", "{}", 3, "proc", false, this::answer);
        assertEquals(1, ((JSONObject) next("proc")).getInt("id"));
        // An image request hands back the raw bytes of the body.
        processor.imageProc(FILES + "data/logo.png", 0, "head", "image", this::answer);
        assertArrayEquals("PNGDATA".getBytes(StandardCharsets.UTF_8), (byte[]) next("image"));
        processor.sendSMS("5550100", "hello", 0, "sms", this::answer);
        next("sms");
        // The SmsManager shadow records the last text sent, so number and text can be checked
        // without a device.
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", sms.getDestinationAddress());
        assertEquals("hello", sms.getText());
        // An empty number is not sent; the callback receives a Throwable as its result.
        processor.sendSMS("", "hello", 0, "nosms", this::answer);
        assertTrue(next("nosms") instanceof Throwable);

        // Downloads are written under APP_PATH, so it is pointed at a fresh temporary folder.
        FileUtil.APP_PATH = Files.createTempDirectory("app").toString();
        Handler progress = new Handler(Looper.getMainLooper());
        processor.reqDownload(context, FILES + "data/logo.png", "logo.png", "download", 0, false, progress, this::answer, "pack");
        assertSame(DataProcessor.DownloadStatus.NET_SUCCESS, next("download"));
        // The file lands under APP_PATH in the "pack" folder given last, named with a ".tmp"
        // suffix.
        assertEquals("PNGDATA", new String(Files.readAllBytes(new File(FileUtil.APP_PATH, "pack/logo.png.tmp").toPath()), StandardCharsets.UTF_8));
        // A successful download has closed its output file.
        assertFalse(isOpen(new File(FileUtil.APP_PATH, "pack/logo.png.tmp")));
        processor.reqDownload(context, FILES + "data/product.json", 0, 0, 0, "product.json", "ranged", false, progress, this::answer);
        assertSame(DataProcessor.DownloadStatus.NET_SUCCESS, next("ranged"));
        processor.reqDownload(context, FILES + "data/none.zip", "none.zip", "missing", 0, false, progress, this::answer, "pack");
        // A missing file ends the download as interrupted and puts the interrupt text into
        // FileUtil.networkError.
        assertSame(DataProcessor.DownloadStatus.NET_INTRUPT, next("missing"));
        assertEquals(context.getString(R.string.text_network_interrupt), FileUtil.networkError);
    }

    @Test
    public void emptyOrNonJsonBodiesGiveNull() throws Exception {
        serve("data/empty.json", "");
        serve("data/page.html", "<html></html>");
        serve("data/noparams.json", "{\"code\":0}");
        processor.reqGet(FILES + "data/empty.json", "empty", this::answer);
        // Empty, HTML and parameter-less JSON bodies all give a null result instead of an error.
        assertNull(next("empty"));
        processor.reqGet(FILES + "data/page.html", "html", this::answer);
        assertNull(next("html"));
        processor.reqPost(FILES + "data/noparams.json", "{}", 0, "noparams", false, this::answer);
        assertNull(next("noparams"));
    }

    @Test
    public void cancelledRequestsGiveNoCallback() throws Exception {
        // The socket accepts a connection but never answers, so a request to it stays running; its
        // backlog is one.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://localhost:" + silent.getLocalPort() + "/";
            // reqGet returns the id that cancelHandler takes.
            int cancelled = processor.reqGet(url, "cancelled", this::answer);
            try (Socket held = silent.accept()) {
                // the request is running, waiting for an answer
                processor.cancelHandler(cancelled);
                processor.reqGet(url, "cleared", this::answer);
                // clearHandler drops every pending callback, including that of the request just
                // queued.
                DataProcessor.clearHandler();
            }
        }
        processor.reqGet(FILES + "none.json", "after", this::answer);
        // Because next checks the tag, "after" arriving first shows neither the cancelled nor the
        // cleared request answered; none.json is absent, so the result is null.
        assertNull(next("after"));

        // the head is cancelled while the queue hands it on; the request after it still runs
        Thread dispatcher = (Thread) field(processor, "thread");
        // Holding async1's lock while the dispatcher's stack shows enqueueJob stops it there with
        // the head request already taken from the queue; head is cancelled at that point and kept
        // is queued behind it before the lock is released.
        synchronized (field(field(processor, "threadMan"), "async1")) {
            int head = processor.reqGet(FILES + "none.json", "head", this::answer);
            while (!Arrays.toString(dispatcher.getStackTrace()).contains("enqueueJob")) {
                Thread.sleep(5);
            }
            processor.cancelHandler(head);
            processor.reqGet(FILES + "none.json", "kept", this::answer);
        }
        assertNull(next("kept"));
        // Only kept answered; the cancelled head left nothing in the queue.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aFailedJobLeavesOneWorkerInItsPlace() throws Exception {
        AsyncProcessor jobs = new AsyncProcessor(1);
        String worker = AsyncProcessor.class.getName() + "$Worker";
        // Counts live threads whose class is AsyncProcessor's nested Worker, across all processors
        // in this process.
        Callable<Long> workers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals(worker)).count();
        long before = workers.call();
        jobs.enqueueJob(() -> {
            throw new IllegalStateException("job failed");
        });
        CountDownLatch ran = new CountDownLatch(1);
        jobs.enqueueJob(ran::countDown);
        // The job after the failing one still runs, so the failure did not stop the processor.
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        // The worker count may need a moment to settle after the failed worker's thread ends.
        while (workers.call() != before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Back at the baseline: the failed worker was replaced by exactly one, not by none or two.
        assertEquals(before, (long) workers.call());
        // Stops this processor's workers so they do not change counts in later tests.
        jobs.dispose();
    }

    @Test
    public void downloadWithoutALengthSucceeds() throws Exception {
        FileUtil.APP_PATH = Files.createTempDirectory("app").toString();
        Handler progress = new Handler(Looper.getMainLooper());
        try (ServerSocket unsized = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            processor.reqDownload(context, "http://localhost:" + unsized.getLocalPort() + "/", "small.zip", "unsized", 0, false, progress, this::answer, "pack");
            try (Socket client = unsized.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                // Reads the request's header lines up to the blank line that ends them.
                while (!request.readLine().isEmpty()) {
                    // the request's headers
                }
                // HTTP/1.0 with no Content-Length: the body ends only when the connection closes,
                // so the download cannot know its size ahead.
                client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nPNGDATA".getBytes(StandardCharsets.US_ASCII));
            }
        }
        assertSame(DataProcessor.DownloadStatus.NET_SUCCESS, next("unsized"));
    }

    @Test
    public void beansAndServiceMessagesRoundTripThroughJson() throws Exception {
        PluginVersionVo plugin = new PluginVersionVo();
        plugin.setKey("7");
        plugin.setVersion(2);
        plugin.setUrl("p/7-2.zip");
        JSONObject json = JSONUtil.wrapObject(plugin);
        // Converts back by the bean's class name; key, version and URL all survive the round trip.
        PluginVersionVo back = (PluginVersionVo) JSONUtil.convertToBean(json, "PluginVersionVo", true);
        assertEquals("7", back.getKey());
        assertEquals(2, back.getVersion());
        assertEquals("p/7-2.zip", back.getUrl());

        StampMo stamp = new StampMo();
        stamp.setSent(new Date(1765000000000L));
        stamp.setAmount(2f);
        // Going through toString and a fresh parse checks that the date and float survive the text
        // form.
        StampMo stampBack = (StampMo) JSONUtil.convertToBean(new JSONObject(JSONUtil.wrapObject(stamp).toString()), "StampMo", true);
        assertEquals(stamp.getSent(), stampBack.getSent());
        assertEquals(2f, stampBack.getAmount(), 0f);

        ServiceMessage inner = new ServiceMessage();
        inner.setSerMethod("listPlugins");
        ServiceMessage outer = new ServiceMessage();
        outer.setSerMethod("call");
        outer.getParameters().add(inner);
        String text = JSONUtil.serviceMessageToJSONStringer(outer);
        // The text starts with the class name, then serMethod, then the parameters, which hold
        // nested messages.
        assertTrue(text.startsWith("{\"clazz\":\"ServiceMessage\",\"serMethod\":\"call\",\"parameters\":"));

        ServiceMessage read = (ServiceMessage) JSONUtil.strToMoliscMessage(text, null);
        assertEquals("call", read.getSerMethod());
        assertEquals("listPlugins", ((ServiceMessage) read.getParameters().get(0)).getSerMethod());
        // Text that is not JSON reads as null, and wrapping null gives null.
        assertNull(JSONUtil.strToMoliscMessage("not json", null));
        assertNull(JSONUtil.wrapObject(null));
    }

    @Test
    public void utf8HelpersEncodeAndReadTheFirstLine() throws Exception {
        // Each request class has its own copy of the two helpers, so all three are checked through
        // reflection.
        for (Class<?> helper : Arrays.asList(RequestGet.class, RequestPost.class, RequestDownload.class)) {
            Method encode = helper.getMethod("convertUnicode2UTF8Byte", String.class);
            Method firstLine = helper.getMethod("convertByteArray2UTF8String", byte[].class);
            assertArrayEquals("aé中".getBytes(StandardCharsets.UTF_8), (byte[]) encode.invoke(null, "aé中"));
            // An empty string encodes to null, not to an empty array.
            assertNull(encode.invoke(null, ""));
            // The first line ends at "\r\n"; a lone "\r" before it is dropped, so "a\ré\r\nnext"
            // reads "aé". An input starting with "\r\n" reads empty, and an empty array reads
            // null.
            assertEquals("aé", firstLine.invoke(null, (Object) "a\ré\r\nnext".getBytes(StandardCharsets.UTF_8)));
            assertEquals("", firstLine.invoke(null, (Object) "\r\nnext".getBytes(StandardCharsets.UTF_8)));
            assertNull(firstLine.invoke(null, (Object) new byte[0]));
        }
    }

    @Test
    public void datesFormatAndParse() {
        // UTC makes the expected texts independent of the host's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // One day of 86400000 ms plus 90 minutes gives 1970/01/02 01:30.
        Date date = new Date(86400000L + 90 * 60000L);
        assertEquals("1970/01/02 01:30", DateUtil.formatDate(date, DateUtil.FORMAT_YYYYMMDDH24MM));
        assertEquals("01:30", DateUtil.formatDate(date.getTime(), DateUtil.FORMAT_H24MM));
        // Text after the pattern's end is ignored when parsing.
        assertEquals(date, DateUtil.parseDate("1970/01/02 01:30 and more", DateUtil.FORMAT_YYYYMMDDH24MM));
        assertNull(DateUtil.parseDate("tomorrow", DateUtil.FORMAT_YYYYMMDDH24MM));
        assertNull(DateUtil.stringToLocalDate(null, DateUtil.FORMAT_H24MM));
        // The hours-and-minutes format always gives five characters, e.g. "01:30".
        assertEquals(5, DateUtil.getCurrentTime(DateUtil.FORMAT_H24MM).length());
    }

    @Test
    public void assetsAreReadAndSavedToAFolder() throws Exception {
        String page = "web/100-all-20/m/";
        try (InputStream in = AssetsUtil.getAssetsStream(context, page, "index-phonegap.html")) {
            assertTrue(new String(FileUtil.getBytesFromIS(in), StandardCharsets.UTF_8).contains("didLoad"));
        }
        String folder = Files.createTempDirectory("saved") + "/pages/";
        // The folder ends in "/pages/" and does not yet exist, so saving the asset must create it.
        assertTrue(AssetsUtil.saveAssetsToSdcard(context, page, "index-phonegap.html", folder));
        assertTrue(new File(folder, "index-phonegap.html").length() > 0);
        // A missing asset makes the save return false.
        assertFalse(AssetsUtil.saveAssetsToLocal(context, page, "missing.html", folder));
        assertNull(AssetsUtil.getPathDrawable(context, "missing.png"));
    }

    @Test
    public void tableRowsHoldTheirLabel() {
        TableRow group = TableLayoutUtil.createGroupRow("Plugins", context);
        TextView label = (TextView) group.getChildAt(0);
        assertEquals("Plugins", label.getText().toString());
        // The group row's first child is its label, sized to wrap its content.
        assertEquals(TableRow.LayoutParams.WRAP_CONTENT, label.getLayoutParams().width);
        // A space row holds one TextView whose text is a single space.
        assertEquals(" ", ((TextView) TableLayoutUtil.createSpaceRow(context).getChildAt(0)).getText().toString());
    }

    @Test
    public void isTabletFollowsTheScreenSize() {
        assertFalse(Utils.isTablet(context));
        RuntimeEnvironment.setQualifiers("large");
        // The "large" screen qualifier alone turns the tablet check true.
        assertTrue(Utils.isTablet(context));
    }
}
