/*
 * Robolectric test of the owner's side of link management on a folder: listing links, editing a
 * link's options, closing and reopening it, and notifying a colleague receiver. Links are made
 * directly through ShareLinkApi by share(), not through the pages, and held() re-reads a link from
 * the server to check what the pages saved. The package-visible helpers rows, tapRow and more are
 * also used by ShareLinkTest to drive the manager and info pages.
 */
package com.cybezo.process.share;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cybezo.api.ShareLinkApi;
import com.cybezo.file.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.share.fragment.ThirdPartyShareSendFragment;
import com.cybezo.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareManageTest {

    /** A link to the item made as the share pages make it (ShareLinkApi), to everyone or (users given) to those colleagues. */
    private static ShareProcess share(BaseItem item, long... colleagues) throws Exception {
        ShareProcess process = new ShareProcess();
        process.description = "";
        process.is_valid = true;
        process.item = item;
        process.share_link = new DataTypes.SharedLink();
        process.share_link.item = item;
        // With any colleague ids the link is for collaborators, otherwise open to everyone:
        // share(folder) makes an open link and share(folder, id) a collaborators link.
        process.share_link.access = colleagues.length > 0 ? Access.collaborators.getValue() : Access.open.getValue();
        process.share_link.password_is_plaintext = true;
        // With no colleague ids null is passed rather than an empty array; the returned process
        // carries the id that held() later reads by.
        return NetEngine.request(ShareLinkApi.createShareLink(process, false, colleagues.length > 0 ? colleagues : null, null, false))
                .fetch().process;
    }

    /** The link as the server holds it now, read as the share pages read it. */
    private static ShareProcess held(ShareProcess process) throws Exception {
        // Reads by process id, so each call sees the server's current state rather than the object
        // share() returned.
        return NetEngine.request(ShareLinkApi.getShareProcessInfo(process.id)).fetch().process;
    }

    /** The page's list (R.id.recycler_view). */
    static RecyclerView rows(Activity page) {
        // The id comes from com.cybezo.base.R, not from the R imported here.
        return page.findViewById(com.cybezo.base.R.id.recycler_view);
    }

    /** Taps the row of the page's list that shows the process. */
    private static void tapProcess(Activity page, ShareProcess process) {
        // The position is the index of the process among the adapter's items, found with indexOf,
        // so the given process must be equal to one of them.
        tapRow(page, ((com.cybezo.difflist.adapter.ListDelegationAdapter<Serializable>) rows(page).getAdapter()).getItems().indexOf(process));
    }

    /** Taps the row at the position of the page's list. */
    static void tapRow(Activity page, int position) {
        RecyclerView rows = rows(page);
        // findViewHolderForAdapterPosition only returns holders of rows that are laid out, so this
        // comes before the lookup.
        row(rows, "");  // lays the list out
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the entry of the share page's "more" menu. */
    static void more(OwnerShareInfoActivity page, int entry) throws Exception {
        // On the owner info page the action bar's confirm view serves as the "more" button; it
        // opens ShareInfoMoreDialog, whose entry is then picked by its label.
        page.getActionLayoutManager().getConfirmView().performClick();
        pick(page, "ShareInfoMoreDialog", page.getString(entry));
    }

    @Test
    public void myLinksAreListedOpenedEditedClosedReopenedAndTheirReceiversNotified() throws Exception {
        // This test starts its stub server itself rather than in a @BeforeClass.
        CloudServer server = server();
        // A unique name, so her rows and counts cannot mix with users other tests add to the same
        // server.
        String rae = "Rae" + System.nanoTime();
        // The id addUser returns is the colleague id that share() sends.
        long raeId = server.addUser(rae, rae + "@example.com", null, "secret");
        String me = signedIn("Sam");
        // the admin manages the shares of the folder: its links' options are edited on the managed-link page
        server.setShareControl(server.addFolder(me, 0, "Plans"), "is_share_management", true);
        // listed(0, ...) finds the folder at the top level, where addFolder put it with parent 0.
        BaseItem folder = listed(0, "Plans");
        // Two links on the same folder, one open and one to the colleague, made before the pages
        // open so the manager lists both.
        ShareProcess open = share(folder), toRae = share(folder, raeId);

        // the folder's menu: manage my shares lists both links
        PersonalFolderFragment page = show(new PersonalFolderFragment());
        waitFor(() -> row(list(page), "Plans") != null);
        row(list(page), "Plans").findViewById(com.cybezo.file.R.id.item_more).performClick();
        pick(page.getActivity(), "folder_file_operate_dialog", page.getString(R.string.manage_my_share));
        ShareManagerActivity manager = (ShareManagerActivity) follow(page.getActivity());
        // Both links are listed once the manager's adapter holds two items.
        waitFor(() -> rows(manager).getAdapter().getItemCount() == 2);

        // open the link to everyone; edit its options from its menu
        tapProcess(manager, open);
        OwnerShareInfoActivity info = started(manager, OwnerShareInfoActivity.class, 47);
        waitFor(() -> row(rows(info), info.getString(R.string.share_by_link)) != null);
        // the folder lies at the top of my space: its place opens my space's folder browser
        rows(info).findViewById(R.id.tv_path).performClick();
        // getNextStartedActivity also takes the browser's intent off Robolectric's queue of
        // started activities.
        assertEquals(SimpleFolderBrowserActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        more(info, R.string.edit_share_link);
        ShareSendActivity edit = started(info, ShareSendActivity.class, 11);
        // The send page's fragment is found by its class's simple name used as tag.
        ThirdPartyShareSendFragment sendPage = (ThirdPartyShareSendFragment) edit.getSupportFragmentManager()
                .findFragmentByTag(ThirdPartyShareSendFragment.class.getSimpleName());
        sendPage.getView().findViewById(R.id.ll_edit).performClick();
        SharePermissionNewActivity options = started(edit, SharePermissionNewActivity.class, 42);
        View root = options.findViewById(R.id.root);
        // Tapping the preview permission is what the check below reads back as disable_download
        // true.
        root.findViewById(R.id.tv_permission_preview).performClick();
        ((EditText) root.findViewById(R.id.et_psw)).setText("ab12");
        // Turns the preview limit on, with 5 previews typed next.
        root.findViewById(R.id.sb_preview).performClick();
        ((EditText) root.findViewById(R.id.et_preview_count)).setText("5");
        options.getActionLayoutManager().getConfirmView().performClick();
        returnTo(edit, options);
        // Save is tapped by its label on the fragment's view.
        tap(sendPage.getView(), edit.getString(R.string.save));
        waitFor(edit::isFinishing);
        DataTypes.SharedLink saved = held(open).share_link;
        // Four saved fields checked in one list: downloads disabled, password ab12, preview limit
        // on, and a limit of 5.
        assertEquals(List.of(true, "ab12", true, 5), List.of(saved.disable_download, saved.password, saved.is_preview_limit, saved.preview_limit));
        returnTo(info, edit);
        // The info page shows the new password once it has reloaded after the edit.
        waitFor(() -> row(rows(info), "ab12") != null);

        // close it, then open it again
        more(info, R.string.close_share_link);
        // Closing asks for confirmation in the "closeShareProcess" dialog, whose button carries
        // the same close_share_link label.
        findByText(dialog(info, "closeShareProcess"), info.getString(R.string.close_share_link)).performClick();
        // On a closed link the confirm view reads open_share_link instead of more, which tells the
        // wait that the close has landed.
        waitFor(() -> info.getString(R.string.open_share_link).contentEquals(info.getActionLayoutManager().getConfirmView().getText()));
        assertNotNull(row(rows(info), info.getString(R.string.is_closed)));
        assertTrue(held(open).is_closed);
        // On a closed link the same view reopens it through a send page, confirmed there by its
        // open_share_link label.
        info.getActionLayoutManager().getConfirmView().performClick();
        ShareSendActivity reopen = started(info, ShareSendActivity.class, 11);
        tap(reopen.getSupportFragmentManager().findFragmentByTag(ThirdPartyShareSendFragment.class.getSimpleName()).getView(),
                info.getString(R.string.open_share_link));
        waitFor(reopen::isFinishing);
        returnTo(info, reopen);
        // The view reads more again once the link is open.
        waitFor(() -> info.getString(R.string.more).contentEquals(info.getActionLayoutManager().getConfirmView().getText()));
        assertFalse(held(open).is_closed);
        // Back to the manager to open the second link.
        info.onBackPressed();
        returnTo(manager, info);

        // the link to Rae: she has not received it yet; notify her
        tapProcess(manager, toRae);
        OwnerShareInfoActivity colleague = started(manager, OwnerShareInfoActivity.class, 47);
        // The row text formatted with 1, the one receiver who has not received the link.
        String notReceived = colleague.getString(R.string.how_many_people_have_not_received, 1);
        waitFor(() -> row(rows(colleague), notReceived) != null);
        // Tapping that row lists the receivers' names, which the next wait looks for.
        tap(rows(colleague), notReceived);
        waitFor(() -> row(rows(colleague), rae) != null);
        // Read just before sending, so the check below counts exactly the one new notice.
        int unread = server.unreadCount(rae);
        more(colleague, R.string.send_notification);
        // send_notification opens an input page for the message.
        ShareInputActivity input = started(colleague, ShareInputActivity.class, 43);
        input.getActionLayoutManager().getConfirmView().performClick();  // nothing written yet: a hint, nothing sent
        toasted(input.getString(R.string.please_input_notification_content));
        ((EditText) input.findViewById(R.id.et_content)).setText("Please read the plans");
        input.getActionLayoutManager().getConfirmView().performClick();
        waitFor(input::isFinishing);
        assertEquals(unread + 1, server.unreadCount(rae));
        // The notice text is saved as the link's description, which share() left empty.
        assertEquals("Please read the plans", held(toRae).description);
        returnTo(colleague, input);
        // The info page shows the sent text in its list.
        assertNotNull(row(rows(colleague), "Please read the plans"));
    }
}
