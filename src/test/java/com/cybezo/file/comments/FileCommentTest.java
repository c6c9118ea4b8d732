/*
 * Drives a file's comment page from start to finish in Robolectric against a stub cloud server. It
 * opens the page from the preview's comment button and sends a text with a picked mention. It
 * records a voice comment, plays it back, and deletes one's own comment by swiping. Last, it
 * reopens the page from a comment message and checks that the new comments are marked unread. The
 * helpers read the server's comment list through the network engine, find the page's list once its
 * fragment has a view, lay that list out so rows can be looked up, send single touches, and let
 * real time pass while the main looper keeps running.
 */
package com.cybezo.file.comments;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CommentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.MessageApi;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.contacts.addcontact.CommentAtSelectActivity;
import com.cybezo.file.R;
import com.cybezo.file.comments.file.FileCommentListActivity;
import com.cybezo.file.preview.PreviewBrowserActivity;
import com.cybezo.model.Comment;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.msg.MsgService;
import com.cybezo.service.preview.IPreviewService;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.png;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tabList;
import static com.cybezo.PageTestSupport.swipeOpen;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileCommentTest {
    /**
     * Set once by startServer before any test runs, and shared by the class's tests, so each test
     * makes its own users and folders on it.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** The file's comments as the server lists them: the text, or "voice" for a voice comment. */
    private static List<String> held(long fileId) throws Exception {
        List<String> texts = new ArrayList<>();
        // Reads page 0 of the file's comments in the server's order. A voice comment is written as
        // "voice" instead of its content, so assertions can compare plain string lists.
        for (Comment c : NetEngine.request(CommentApi.getFileComments(fileId, 0)).fetch().comments) texts.add(c.is_voice ? "voice" : c.content);
        return texts;
    }

    /** The comments page's list, once its fragment shows it. */
    private static RecyclerView comments(FileCommentListActivity page) throws Exception {
        // findFragmentById can return the fragment before it has created its view, and asking that
        // view for the list any earlier would throw, so both are polled for.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.content) != null
                && page.getSupportFragmentManager().findFragmentById(R.id.content).getView() != null);
        return page.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.list);
    }

    /** The row (laid out) of the first comment the list shows that matches, or null. */
    private static View rowOf(RecyclerView list, Predicate<Comment> which) {
        // A RecyclerView only has view holders for positions it has laid out. The list is
        // therefore measured 1080 wide and up to 20000 tall and then laid out, so that rows of a
        // short list are bound before findViewHolderForAdapterPosition is asked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Indices in the delegation adapter's item list are adapter positions. That list may hold
        // items that are not comments, and the instanceof check skips those.
        List<?> items = ((com.cybezo.difflist.adapter.ListDelegationAdapter<?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Comment && which.test((Comment) items.get(i))) return list.findViewHolderForAdapterPosition(i).itemView;
        }
        return null;
    }

    /** The comment's own view within its row (the row is its swipe menu around it). */
    private static View content(RecyclerView list, View row) {
        // The row is the swipe container. The content holder's view is the part that slides when
        // the menu opens, so its left edge tells whether a menu opened.
        return ((SwipeViewHolder) list.getChildViewHolder(row)).contentHolder.itemView;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Builds the event at the view's centre, with down time and event time both now. An
        // ACTION_DOWN followed later by an ACTION_UP makes a press-and-hold.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Real time passing (a voice being spoken or played) while the page runs. */
    private static void during(long millis) throws Exception {
        // Counts wall-clock milliseconds from nanoTime, not Robolectric's clock. Each pass sleeps
        // 10 ms, so the recording or playback thread really runs, then idles the looper 10 ms so
        // UI callbacks are still delivered; during(1500) runs about 150 passes.
        for (long end = System.nanoTime() / 1000000 + millis; System.nanoTime() / 1000000 < end; ) {
            Thread.sleep(10);
            idle(10);
        }
    }

    @Test
    public void aFilesCommentsListAndTakeATextWithAMentionAndAVoiceThatPlaysBackOnesOwnAreDeletedAndNewOnesMarkedUnread() throws Exception {
        String me = newUser("Ann"), colleague = newUser("Ben");
        // The nanoTime suffix keeps the folder name distinct from other folders on the shared
        // server.
        long folderId = server.addCollabFolder(me, "Plans " + System.nanoTime(), "editor", colleague);
        long fileId = server.addFile(folderId, "sketch.png", png(40, 30, 0xff336699));
        // This single comment is what the preview's button must count as "1".
        server.addComment(colleague, fileId, "First draft is up");
        logInAs(me);

        // the preview's comment button, which counts the file's comments, opens them
        FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).fetch();
        // A plain host activity to launch the preview from; follow(files) returns the activity the
        // preview service starts from it.
        ImageSelectedActivity files = open(ImageSelectedActivity.class, new Intent());
        ((IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation())
                .previewFileListWithOptions(files, file, false, new ArrayList<>(Collections.singletonList(file)), false);
        PreviewBrowserActivity preview = (PreviewBrowserActivity) follow(files);
        // The count is read only after the button exists and its click listener is attached.
        waitFor(() -> preview.findViewById(R.id.comment) != null && preview.findViewById(R.id.comment).hasOnClickListeners());
        assertEquals("1", ((TextView) preview.findViewById(R.id.comment_count)).getText().toString());
        preview.findViewById(R.id.comment).performClick();
        FileCommentListActivity page = started(preview, FileCommentListActivity.class, 32);
        RecyclerView list = comments(page);
        waitFor(() -> row(list, "First draft is up") != null);
        View input = page.findViewById(R.id.layout_input);

        // a text naming the colleague: "@" opens the picker of the file's collaborators, the pick goes into the text
        EditText edit = input.findViewById(R.id.comment_input_edit);
        edit.setText("Please check ");
        // With the caret at the end, the picked mention is inserted after "Please check ".
        edit.setSelection(edit.length());
        assertEquals(View.VISIBLE, input.findViewById(R.id.comment_input_at).getVisibility());
        input.findViewById(R.id.comment_input_at).performClick();
        CommentAtSelectActivity picker = started(page, CommentAtSelectActivity.class, 203);
        waitFor(() -> picker.getStackManager().getTopFragment() != null && picker.getStackManager().getTopFragment().getView() != null);
        Fragment tabs = picker.getStackManager().getTopFragment();
        // The file's collaborators are listed in the tab tagged "tag1" of the picker's top
        // fragment.
        RecyclerView collaborators = tabList(tabs, "tag1", R.id.list);
        waitFor(() -> row(collaborators, colleague) != null);
        row(collaborators, colleague).performClick();
        picker.findViewById(R.id.done).performClick();
        returnTo(page, picker);
        // The mention is held as "@[", any digits for the user id, ":", the name and "] ",
        // followed by a space. For example, an id of 42 gives "Please check @[42:" plus the name
        // plus "] ".
        String mention = "Please check @\\[\\d+:" + colleague + "\\] ";
        waitFor(() -> edit.getText().toString().matches(mention));
        input.findViewById(R.id.comment_input_send).performClick();
        // Sending is done once the comment shows as a row and the edit box has been cleared.
        waitFor(() -> rowOf(list, c -> c.content != null && c.content.matches(mention)) != null && edit.length() == 0);
        TextView shown = rowOf(list, c -> c.content != null && c.content.matches(mention)).findViewById(R.id.comment_text);
        // The shown text keeps the id form underneath, and a TextReplaceSpan draws it as "@" plus
        // the name.
        TextReplaceSpan[] spans = ((Spanned) shown.getText()).getSpans(0, shown.length(), TextReplaceSpan.class);
        assertEquals("@" + colleague, spans[0].getReplaceText());
        // The server keeps comments oldest first, so the new text comes second.
        assertEquals("First draft is up", held(fileId).get(0));
        assertTrue(held(fileId).get(1).matches(mention));

        // a voice: held down while the microphone hears it, sent on release, then played back from the server's copy
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric's AudioRecord shadow reads from this source. Because sin(2π·440·n/8000)
        // completes 440 cycles every 8000 samples, the source yields a 440 Hz tone at amplitude
        // 6000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the wave runs on without a break between buffers.
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Paces each read like a real microphone; for example, a 1600-sample buffer
                    // waits 1600 × 1000 / 8000 = 200 ms.
                    Thread.sleep(size * 1000L / 8000);  // a microphone delivers 8000 samples a second
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
                for (int k = 0; k < size; k++) data[offset + k] = (short) (6000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000));
                return size;
            }
        });
        // The finally clears the source, so no later AudioRecord reads this tone.
        try {
            input.findViewById(R.id.comment_input_voice_switch).performClick();
            TextView hold = input.findViewById(R.id.comment_input_record);
            assertEquals(View.VISIBLE, hold.getVisibility());
            touch(hold, MotionEvent.ACTION_DOWN);
            // While the button is held it shows the release-to-finish text, which shows that
            // recording started.
            assertEquals(page.getString(R.string.loosen_speek_finish), hold.getText().toString());
            // 1.5 s of real time makes a voice of at least one second, which the voice_length
            // check relies on.
            during(1500);
            touch(hold, MotionEvent.ACTION_UP);
        } finally {
            ShadowAudioRecord.clearSource();
        }
        waitFor(() -> rowOf(list, c -> c.is_voice) != null);
        // The mention's stored text, with its unknown id, is reused from the server itself.
        assertEquals(List.of("First draft is up", held(fileId).get(1), "voice"), held(fileId));
        // The voice comment is the third one, after the two texts.
        Comment voice = NetEngine.request(CommentApi.getFileComments(fileId, 0)).fetch().comments.get(2);
        assertTrue(voice.voice_length >= 1);
        byte[] uploaded = server.commentVoice(voice.id);
        // The upload starts with the Ogg page marker. ISO-8859-1 maps every byte to one char, so
        // searching the binary for the Speex header works; together these show the recording was
        // encoded as Speex in Ogg.
        assertEquals("OggS", new String(uploaded, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(new String(uploaded, StandardCharsets.ISO_8859_1).contains("Speex   "));
        View voiceRow = rowOf(list, c -> c.is_voice);
        assertEquals(page.getString(R.string.voice_length_seconds, voice.voice_length),
                ((TextView) voiceRow.findViewById(R.id.comment_voice_length)).getText().toString());
        ImageView playing = voiceRow.findViewById(R.id.comment_voice_play);
        voiceRow.findViewById(R.id.comment_voice_area).performClick();
        // The play icon becomes an AnimationDrawable while playing, so its appearance marks the
        // start of playback.
        waitFor(() -> playing.getDrawable() instanceof AnimationDrawable);
        // Playback fetched the server's copy into the voice cache under a name derived from its
        // Ogg storage path. Matching those bytes shows it played the uploaded file.
        File downloaded = new File(CybezoFileCache.getVoiceCommentDir(), CybezoFileCache.getVoiceFileName(voice.voice_storage_path_ogg));
        assertArrayEquals(uploaded, Files.readAllBytes(downloaded.toPath()));
        // The animation is swapped back when playback ends.
        waitFor(() -> !(playing.getDrawable() instanceof AnimationDrawable));

        // one's own comment is deleted through its swipe menu; the colleague's has none
        View other = rowOf(list, c -> "First draft is up".equals(c.content));
        swipeOpen(page, other);
        // The colleague's row has no swipe menu, so its content stays at left 0.
        assertEquals(0, content(list, other).getLeft());
        View mine = rowOf(list, c -> c.content != null && c.content.matches(mention));
        swipeOpen(page, mine);
        // One's own row opens its menu, and its content slides left past 0.
        assertTrue(content(list, mine).getLeft() < 0);
        findByText(mine, page.getString(R.string.delete)).performClick();
        // Lets the click's work run before the dialog fragment is looked up.
        settle(page);
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("comment_delete_dialog") != null);
        // Confirms in the dialog tagged "comment_delete_dialog".
        findByText(dialog(page, "comment_delete_dialog"), page.getString(R.string.delete)).performClick();
        waitFor(() -> rowOf(list, c -> c.content != null && c.content.matches(mention)) == null);
        // Only the mention went; the server still holds the colleague's text and the voice.
        assertEquals(List.of("First draft is up", "voice"), held(fileId));

        // the colleague comments twice more; the comment message opens the page with those two marked until read a while
        server.addComment(colleague, fileId, "Second thoughts");
        server.addComment(colleague, fileId, "Also the budget");
        Message message = null;
        for (Message m : NetEngine.request(MessageApi.getMessages(MessageType.comment)).fetch().messages) {
            // Keeps the comment message whose object is "file_" plus the file id. If more than one
            // matches, the last one wins.
            if (m.getObject_typed_id().equals("file_" + fileId)) message = m;
        }
        ImageSelectedActivity home = open(ImageSelectedActivity.class, new Intent());
        MsgService messages = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        // gotoMsgDetailPage returns true here, having started the comments page from home.
        assertTrue(messages.gotoMsgDetailPage(home, message, false));
        FileCommentListActivity fromMessage = (FileCommentListActivity) follow(home);
        RecyclerView newer = comments(fromMessage);
        waitFor(() -> row(newer, "Also the budget") != null);
        // The page opened from the message is titled with the file's name.
        assertEquals("sketch.png", ((TextView) fromMessage.findViewById(R.id.album_name)).getText().toString());
        List<String> marked = new ArrayList<>();
        for (String text : new String[]{"First draft is up", "Second thoughts", "Also the budget"}) {
            // Collects the texts whose unread tip is visible.
            if (row(newer, text).findViewById(R.id.comment_unread_tip).getVisibility() == View.VISIBLE) marked.add(text);
        }
        // The first comment was seen earlier, so only the two new ones are marked.
        assertEquals(List.of("Second thoughts", "Also the budget"), marked);
        // Opening the page reads the comments, and the server's unread count for this user falls
        // to zero.
        waitFor(() -> server.unreadCount(me) == 0);
        // The marks stay for a while after reading; 3.5 s of idling lets that pass before the tip
        // is checked again.
        idle(3500);
        assertEquals(View.GONE, row(newer, "Also the budget").findViewById(R.id.comment_unread_tip).getVisibility());
    }
}
