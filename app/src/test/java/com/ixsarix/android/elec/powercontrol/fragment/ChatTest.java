/*
 * Drives the chat tab of MainActivity under Robolectric against the shared StubServer. Each test
 * logs in through ProductCenterTest.openTab(3) and waits in chat() for the message list to load.
 * It then checks rows built by the fragment's adapter, the text and voice send paths, and what the
 * server returns once the tab is reopened. Voice history is seeded by posting a multipart form
 * straight to the server with OkHttp, and sent voice is checked by fetching the stored URL back.
 * Recording is driven by synthetic touch events on the record button, with bytes written by hand
 * into the path the audio manager reports. Rows are found by content or taken from the end of the
 * list, never by fixed index.
 */
package com.ixsarix.android.elec.powercontrol.fragment;

import static com.ixsarix.android.elec.powercontrol.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.TestSupport;
import com.ixsarix.android.elec.powercontrol.activity.MainActivity;
import com.ixsarix.android.elec.powercontrol.bean.Chat;
import com.ixsarix.android.elec.powercontrol.stub.server.StubServer;
import com.ixsarix.android.elec.powercontrol.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The chat tab 互动中心. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The same instance as TestSupport.SERVER; its port is used to build the direct upload URL in
     * the history test.
     */
    static final StubServer SERVER = TestSupport.SERVER;
    static final String SEED_TEXT = "您好，请问有什么可以帮您？"; // the service's message to demo in seed.json
    /**
     * A client separate from the app's own, used both for the direct upload and by fetch() to read
     * uploaded voice back.
     */
    private final OkHttpClient http = new OkHttpClient();

    /**
     * Takes the fragment tagged "Main" and blocks until its list is non-empty, so every caller
     * sees the server's messages already loaded; the title check fails early if tab 3 showed
     * another screen.
     */
    private static ChatFragment chat(MainActivity main) {
        ChatFragment chat = (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("Main");
        idleUntil(() -> !chat.getChartList().isEmpty());
        assertEquals("互动中心", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        return chat;
    }

    /** Leaves the chat for the product tab and comes back: the list is the server's again. */
    private static ChatFragment reopen(MainActivity main) {
        // Selecting another tab and then the chat again makes a new chat fragment, which loads its
        // list from the server once more.
        BottomNavigationBar bar = main.findViewById(R.id.bottom_nav_bar);
        bar.selectTab(1);
        // Idling after each selection lets that tab change run before the next one starts.
        ShadowLooper.idleMainLooper();
        bar.selectTab(3);
        ShadowLooper.idleMainLooper();
        return chat(main);
    }

    private static View row(ChatFragment chat, int i) {
        // Passing null as convertView makes the adapter build a fresh row for position i; the
        // fragment's ListView is given as the parent.
        return chat.getAdapter().getView(i, null, (ListView) chat.getView().findViewById(R.id.listView));
    }

    private static Chat last(ChatFragment chat) {
        List<Chat> l = chat.getChartList();
        // Throws on an empty list; callers use it only after chat() has waited for at least one
        // message.
        return l.get(l.size() - 1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both now, and x is fixed at 10, so calls differ only in
        // action and y; a negative y puts the touch above the view's top edge.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    private byte[] fetch(String url) throws Exception {
        // try-with-resources closes the response, and bytes() reads the whole body into memory.
        try (Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths for the bubble's layout
    public void historyShowsTextAndVoiceAndPlaysVoice() throws Exception {
        // an earlier voice message of this user (4 s), sent the way the app sends one
        byte[] voice = "#!AMR\nearlier voice".getBytes(StandardCharsets.ISO_8859_1);
        // Builds the form field by field; the qtval value 4 is the length that the row later shows
        // as 4''.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("qtkey", "2").addFormDataPart("qtkey1", "1")
                .addFormDataPart("qtval", "4").addFormDataPart("qtval1", "old.amr", RequestBody.create(MediaType.parse("audio/amr"), voice)).build();
        // Posts straight to the server as the test user and closes the response unread; the upload
        // happens before the chat opens, so the loaded history already includes it.
        http.newCall(new Request.Builder().post(form).url("http://127.0.0.1:" + SERVER.port()
                + "/WEB/AppManage/AppFunctionInfo.aspx?encod=1&gnid=II01&imei=" + TestSupport.USER + "&authentication=").build()).execute().close();

        ChatFragment chat = chat(ProductCenterTest.openTab(3));
        List<Chat> list = chat.getChartList();
        // Scans the whole list and keeps the index of the last message equal to SEED_TEXT, or -1
        // when none matches.
        int seed = -1;
        for (int i = 0; i < list.size(); i++) if (SEED_TEXT.equals(list.get(i).getInfoContent())) seed = i;
        View left = row(chat, seed);
        // The service's message is drawn on the left side only.
        assertEquals(View.VISIBLE, left.findViewById(R.id.v_left).getVisibility());
        assertEquals(View.GONE, left.findViewById(R.id.v_right).getVisibility());
        assertEquals(SEED_TEXT, text(left, R.id.tv_left_content));

        // The upload is the newest message, so it is the last row and sits on the user's right
        // side.
        View right = row(chat, list.size() - 1);
        Chat item = last(chat);
        assertEquals(View.VISIBLE, right.findViewById(R.id.v_right).getVisibility());
        assertEquals(View.VISIBLE, right.findViewById(R.id.iv_right_play).getVisibility());
        assertEquals("4''", text(right, R.id.tv_right_time));
        // A voice row leaves its text empty; the length label carries the 4 seconds sent in qtval.
        assertEquals("", text(right, R.id.tv_right_content));
        // the narrowest bubble keeps the icon and the whole length on one line, no taller than a text bubble
        for (View v : new View[]{left, right}) {
            // Measures at exactly 480 px wide with unbounded height, then lays out, so line
            // counts, widths and heights are real values.
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, 480, v.getMeasuredHeight());
        }
        TextView length = right.findViewById(R.id.tv_right_time);
        assertEquals(1, length.getLineCount());
        assertTrue(length.getWidth() >= length.getPaddingLeft() + length.getPaint().measureText("4''"));
        assertTrue(right.findViewById(R.id.v_msg_right).getHeight() <= left.findViewById(R.id.v_msg_left).getHeight());

        // The downloaded voice is expected under the app root's media folder, named after the last
        // path segment of the message URL.
        File saved = new File(FileUtil.INSTANCE.getAppRootPath() + "media/" + Uri.parse(item.getInfoContent()).getLastPathSegment());
        // ShadowMediaPlayer needs media info registered for a source before it can be prepared;
        // this gives the path a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        right.findViewById(R.id.v_msg_right).performClick();
        ShadowMediaPlayer player = shadowOf(chat.getAdapter().getMPlayer());
        // Waits for STARTED; by then the saved file must hold exactly the uploaded bytes and be
        // the player's data source.
        idleUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        assertArrayEquals(voice, Files.readAllBytes(saved.toPath()));
        assertEquals(DataSource.toDataSource(saved.getAbsolutePath()), player.getDataSource());
        assertTrue(item.getPlaying());

        // A second click on the same bubble stops the player and clears the item's playing flag.
        right.findViewById(R.id.v_msg_right).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertFalse(item.getPlaying());
    }

    @Test
    public void sendTextKeptByServer() throws Exception {
        MainActivity main = ProductCenterTest.openTab(3);
        ChatFragment chat = chat(main);
        EditText et = main.findViewById(R.id.et_content);
        View send = main.findViewById(R.id.btn_send);
        // Send starts disabled while the field is empty and is enabled once text is entered.
        assertFalse(send.isEnabled());
        et.requestFocus();
        // Focusing the input hides the bottom navigation bar.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_nav_bar).getVisibility());
        et.setText("变压器温度偏高怎么办");
        assertTrue(send.isEnabled());
        send.performClick();
        // Waits until the send round trip places the message at the end of the list.
        idleUntil(() -> "变压器温度偏高怎么办".equals(last(chat).getInfoContent()));
        String date = last(chat).getCreateDate();
        // The exact second is unknown, so only the yyyy-MM-dd HH:mm:ss shape of createDate is
        // checked.
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        View v = row(chat, chat.getChartList().size() - 1);
        assertEquals("变压器温度偏高怎么办", text(v, R.id.tv_right_content));
        assertEquals(date, text(v, R.id.tv_date));
        // The input is emptied after sending.
        assertEquals("", et.getText().toString());

        // Reopening reloads from the server, so matching content and date show the server kept the
        // message as sent; info type 1 is text, while sendVoiceByMultipart expects 2 for voice.
        Chat kept = last(reopen(main));
        assertEquals("变压器温度偏高怎么办", kept.getInfoContent());
        assertEquals(date, kept.getCreateDate());
        assertEquals(Integer.valueOf(1), kept.getInfoType());
    }

    @Test
    public void sendVoiceByMultipart() throws Exception {
        // With RECORD_AUDIO already granted, touching down records straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = ProductCenterTest.openTab(3);
        ChatFragment chat = chat(main);
        // btn_switch swaps the text field for the record button.
        main.findViewById(R.id.btn_switch).performClick();
        View rec = main.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, rec.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.et_content).getVisibility());

        // t0 is taken before touch down, so held is an upper bound on how long the button was
        // pressed.
        long t0 = System.currentTimeMillis();
        touch(rec, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_record).getVisibility());
        // The path is read after ACTION_DOWN, once recording has chosen its file.
        File file = new File(chat.getAudioManager().getCurrentFilePath());
        // Robolectric's MediaRecorder writes no file: put the recorded bytes where it records to.
        byte[] voice = "#!AMR\nnew voice".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), voice);
        // Held past one second so the release is not rejected as too short.
        Thread.sleep(1100);
        touch(rec, MotionEvent.ACTION_UP, 10);
        long held = System.currentTimeMillis() - t0;
        assertEquals(View.GONE, main.findViewById(R.id.v_record).getVisibility());
        // Right after sending, the message content is the local file path; after a reopen it
        // becomes the server's URL.
        idleUntil(() -> file.getAbsolutePath().equals(last(chat).getInfoContent()));
        int sec = Integer.parseInt(last(chat).getRecoTime());
        // The length is whole seconds between 1 and the time held; e.g. held = 1150 ms gives 1150
        // / 1000 = 1, so sec must be exactly 1.
        assertTrue(sec >= 1 && sec <= held / 1000);
        assertEquals(sec + "''", text(row(chat, chat.getChartList().size() - 1), R.id.tv_right_time));

        Chat kept = last(reopen(main));
        assertEquals(Integer.valueOf(2), kept.getInfoType());
        assertEquals(String.valueOf(sec), kept.getRecoTime());
        assertTrue(kept.getInfoContent().endsWith(".amr"));
        // The server serves the upload at the URL the list now holds, and its bytes must equal
        // those written into the recording file.
        assertArrayEquals(voice, fetch(kept.getInfoContent()));
    }

    /** Under 1 s: toast, discarded. Slid above the button: red cancel hint, discarded on release. */
    @Test
    public void shortOrCancelledRecordingIsNotSent() throws Exception {
        MainActivity main = ProductCenterTest.openTab(3);
        ChatFragment chat = chat(main);
        // Message count before any attempt; the last check shows none of the three attempts added
        // a row.
        int count = chat.getChartList().size();
        main.findViewById(R.id.btn_switch).performClick();
        View rec = main.findViewById(R.id.btn_record);

        // With the microphone refused nothing is recorded, so letting go says nothing.
        touch(rec, MotionEvent.ACTION_DOWN, 10);
        // Idling lets the permission request reach the RxPermissions fragment, which is then
        // answered directly with a denial.
        ShadowLooper.idleMainLooper();
        main.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // Toasts shown so far, including any for the refusal.
        int refused = ShadowToast.shownToastCount();
        touch(rec, MotionEvent.ACTION_UP, 10);
        assertEquals(refused, ShadowToast.shownToastCount());
        // Granted for the two attempts that follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        touch(rec, MotionEvent.ACTION_DOWN, 10);
        File first = new File(chat.getAudioManager().getCurrentFilePath());
        // One byte makes the file exist, so its deletion can be checked.
        Files.write(first.toPath(), new byte[]{1});
        // Released at once, well under one second.
        touch(rec, MotionEvent.ACTION_UP, 10);
        assertEquals("时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        assertFalse(first.exists());
        // Count after the too-short toast; the cancelled attempt must add none.
        int toasts = ShadowToast.shownToastCount();

        touch(rec, MotionEvent.ACTION_DOWN, 10);
        File second = new File(chat.getAudioManager().getCurrentFilePath());
        Files.write(second.toPath(), new byte[]{1});
        // Held past one second, so only the slide can discard this recording.
        Thread.sleep(1100);
        // y = -40 lies above the button, which switches the hint into its cancel state.
        touch(rec, MotionEvent.ACTION_MOVE, -40);
        TextView hint = main.findViewById(R.id.tv_record);
        assertEquals("松开手指,取消录制", hint.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) hint.getBackground()).getColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_cancel).getVisibility());
        // Still above the button on release: the file is deleted and no toast is shown.
        touch(rec, MotionEvent.ACTION_UP, -40);
        assertFalse(second.exists());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Runs anything queued before checking that the list did not grow.
        ShadowLooper.idleMainLooper();
        assertEquals(count, chat.getChartList().size());
    }
}
