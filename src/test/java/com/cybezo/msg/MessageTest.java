/*
 * Robolectric tests drive the message pages against a stub cloud server, started once for the
 * class on port 18090 with three users. Each test seeds collab invitations and messages on the
 * server, logs in as the receiver, then opens pages in an ImageSelectedActivity host or through
 * the router's MsgService. The tests poll with waitFor until the server, the app's unread counter
 * and the page agree. The users and the server stay alive across tests, so counts are read before
 * acting and the later checks are relative to them.
 */
package com.cybezo.msg;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.MessageApi;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.collab.CollabInfoActivity;
import com.cybezo.msg.collab.CollabMessageListActivity;
import com.cybezo.msg.follow.FollowMessageListActivity;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.msg.MsgService;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.logIn;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Shared by every test in the class; it is created before any test runs and is never reset, so
     * state carries from one test to the next.
     */
    private static CloudServer server;
    /**
     * Lan's server id, which the collab test looks for in the folder's collaborator list.
     */
    private static long lanId;

    @BeforeClass
    public static void startServer() {
        server = CloudServer.start(18090);
        server.addUser("Ann", "ann@example.com", "13800000011", "secret-a");
        lanId = server.addUser("Lan", "lan@example.com", "13800000012", "secret-l");
        server.addUser("Kai", "kai@example.com", "13800000013", "secret-k");
    }

    /**
     * Logs in as Ann, so a caller must log in again as the user it wants afterwards. The nanoTime
     * suffix gives a new folder name on each call, even when tests on the shared server reuse a
     * name. Returns the id of the folder created under parent 0.
     */
    private static long annsFolder(String name) throws Exception {
        logIn("ann@example.com", "secret-a");
        return NetEngine.request(FileFolderApi.createFolder(0, -1, name + " " + System.nanoTime(), null)).fetch().getId();
    }

    /**
     * Returns the adapter positions, in order, whose items are Messages, skipping any other item
     * types the list holds. The cast assumes the list's adapter is a ListDelegationAdapter.
     */
    private static List<Integer> messageRows(RecyclerView list) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((ListDelegationAdapter<?>) list.getAdapter()).getItems().get(i) instanceof Message) {
                rows.add(i);
            }
        }
        return rows;
    }

    private static View rowButton(RecyclerView list, int row, int id) {
        // Measures at 1080 px wide and up to 4000 px tall, then lays out, so the RecyclerView
        // binds view holders; findViewHolderForAdapterPosition finds only rows that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void theListShowsOneTypesMessagesMarksOneReadAndDeletesOneWhileTheUnreadCountFollows() throws Exception {
        // Lan also gets an invitation message of another type, and the comment filter must keep it
        // out; that is why the wait below asks for exactly two rows.
        server.inviteToCollab("Ann", annsFolder("Plans"), "Lan");
        server.addMessage("Lan", "comment", "file_101", Collections.<String, Object>singletonMap("item_name", "a.txt"));
        server.addMessage("Lan", "comment", "file_102", Collections.<String, Object>singletonMap("item_name", "b.txt"));
        logIn("lan@example.com", "secret-l");

        ImageSelectedActivity host = Robolectric.buildActivity(ImageSelectedActivity.class).setup().get();
        MessageListFragmentV2 page = new MessageListFragmentV2();
        // Set before the fragment is attached, so its first load already uses the filter.
        page.filterType = MessageType.comment;
        // commitNow attaches the fragment synchronously, so page.recyclerView is set on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().replace(com.cybezo.base.R.id.container, page).commitNow();
        final RecyclerView list = page.recyclerView;
        waitFor(() -> messageRows(list).size() == 2);
        // Read from the server after the load, because earlier tests may have left unread messages
        // for Lan. If it is 5, marking one read expects 4 and deleting the other expects 3.
        final int unread = server.unreadCount("Lan");
        assertEquals(unread, MessageUnReadManager.getInstance().getUnreadCount());

        final List<Integer> rows = messageRows(list);
        // The Message objects are kept because positions shift once a row is deleted.
        final Message read = (Message) page.adapter.getItems().get(rows.get(0));
        final Message deleted = (Message) page.adapter.getItems().get(rows.get(1));
        rowButton(list, rows.get(0), R.id.btn_mark_as_read).performClick();
        // Waits for all three to change: the server's count, the app-wide counter and the unread
        // count on the item object itself.
        waitFor(() -> server.unreadCount("Lan") == unread - 1 && MessageUnReadManager.getInstance().getUnreadCount() == unread - 1
                && read.getUnread_count() == 0);
        assertEquals(0, read.getUnread_count());

        rowButton(list, rows.get(1), R.id.btn_delete).performClick();
        // Deleting the other unread message lowers the counter by a second step, and the list
        // shrinks to one message row.
        waitFor(() -> messageRows(list).size() == 1 && MessageUnReadManager.getInstance().getUnreadCount() == unread - 2);
        assertEquals(read, page.adapter.getItems().get(messageRows(list).get(0)));
        // Queries the server again so the deletion is checked there and not only in the adapter.
        for (Message left : NetEngine.request(MessageApi.getMessages(MessageType.comment)).fetch().messages) {
            assertTrue(left.getId() != deleted.getId());
        }
    }

    @Test
    public void aCollabInvitationOpensThroughMsgServiceAndAcceptingItJoinsTheCollab() throws Exception {
        final long folderId = annsFolder("Shared");
        server.inviteToCollab("Ann", folderId, "Lan");
        logIn("lan@example.com", "secret-l");
        Message message = NetEngine.request(MessageApi.getMessages(MessageType.collab)).fetch().messages.get(0);

        ImageSelectedActivity home = Robolectric.buildActivity(ImageSelectedActivity.class).setup().get();
        // Looks up the message service by its router path, as other modules reach it.
        MsgService service = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        assertTrue(service.gotoMsgDetailPage(home, message, false));
        // gotoMsgDetailPage starts the page itself; the shadow hands back the intent it started.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CollabInfoActivity.class.getName(), opened.getComponent().getClassName());

        // Built from that same intent so the page gets the message's extras.
        final CollabInfoActivity page = Robolectric.buildActivity(CollabInfoActivity.class, opened).setup().get();
        // startsWith is used because annsFolder added a suffix to the name.
        waitFor(() -> ((TextView) page.findViewById(R.id.name)).getText().toString().startsWith("Shared"));
        page.findViewById(R.id.btn_operate).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("mark_read_dialog") != null);
        findByText(dialog(page, "mark_read_dialog"), page.getString(R.string.join_collab)).performClick();
        // The join shows on the server as Lan's id in the folder's collaborator list.
        waitFor(() -> server.collaborators(folderId).contains(lanId));
    }

    @Test
    public void msgServiceOpensSeveralInvitationsAsTheirListAndAFollowMessageOnItsPage() throws Exception {
        // Here Kai has two invitations, and the collab message opens the list of invitations,
        // while the single invitation in the test above opened CollabInfoActivity.
        server.inviteToCollab("Ann", annsFolder("One"), "Kai");
        server.inviteToCollab("Ann", annsFolder("Two"), "Kai");
        server.addMessage("Kai", "follow", "folder_7", Collections.<String, Object>singletonMap("item_name", "Watched"));
        logIn("kai@example.com", "secret-k");
        ImageSelectedActivity home = Robolectric.buildActivity(ImageSelectedActivity.class).setup().get();
        MsgService service = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();

        service.gotoMsgDetailPage(home, NetEngine.request(MessageApi.getMessages(MessageType.collab)).fetch().messages.get(0), false);
        // getNextStartedActivity removes the intent it returns, so the next assertion sees the
        // page that the follow message opened.
        assertEquals(CollabMessageListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        service.gotoMsgDetailPage(home, NetEngine.request(MessageApi.getMessages(MessageType.follow)).fetch().messages.get(0), false);
        assertEquals(FollowMessageListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
