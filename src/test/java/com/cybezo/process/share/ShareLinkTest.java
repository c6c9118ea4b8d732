/*
 * Robolectric tests that drive the share pages the way a user taps through them, against a stub
 * CloudServer started once for the class and shared by all four tests. Each test seeds its own
 * users, folders, files and share controls on the server. It then opens a folder page with
 * folderPage, reaches a channel's send page with shareBy, and after confirming reads back from the
 * server the links, receivers, counts and contents the pages produced. The cases cover copy-link
 * and e-mail under a forced password, a version-pinned link, sharing to picked colleagues and a
 * group, and a receiver unlocking and saving a passworded link.
 */
package com.cybezo.process.share;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.file.folderlist.folderpage.AllFolderFragment;
import com.cybezo.model.item.FolderItem;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.share.fragment.ColleagueShareSendFragment;
import com.cybezo.stubserver.CloudServer;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.cybezo.PageTestSupport.drainStarted;
import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tabList;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.upload;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities, fragments and dialogs on the JVM, so the tests can tap real
 * views and inspect started intents through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** The folder's page, as the user browses to it. */
    private static AllFolderFragment folderPage(long folderId) throws Exception {
        // The folder is read through the app's own request stack from the stub server, so the page
        // gets the FolderItem it would get while browsing.
        FolderItem folder = NetEngine.request(FileFolderApi.getFolderInfo(folderId)).fetch();
        AllFolderFragment page = new AllFolderFragment();
        page.setArguments(AllFolderFragment.createArguments(folder, null));
        return show(page);
    }

    /** "Share" from the item's menu on the folder page, then the channel in the share menu: the send page it opens. */
    private static ShareSendActivity shareBy(AllFolderFragment page, String name, String channel) throws Exception {
        Activity home = page.getActivity();
        // Done before any tap here, so that the page follow(home) returns below is the one this
        // share starts.
        drainStarted();  // the pages this test opened before
        // The list fills from the server asynchronously, so the row is awaited before it is looked
        // up again and tapped.
        waitFor(() -> row(list(page), name) != null);
        row(list(page), name).findViewById(R.id.item_more).performClick();
        // Dialogs are found by their fragment tag and entries by their label; the channel is
        // likewise a label of the share menu, such as the copy_url, email or colleague string.
        pick(home, "folder_file_operate_dialog", page.getString(R.string.share));
        pick(home, "ShareLinkMenuDialog", channel);
        // The cast expects the send page for each channel passed in.
        ShareSendActivity send = (ShareSendActivity) follow(home);
        // Gives the send page time to load its fragment before callers click inside it.
        idle(100);
        return send;
    }

    /**
     * Reads a view's current text by id; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The copied link carries the options set on the permissions page, while the e-mail link, with
     * no options set, still gets a generated password because the item forces one.
     */
    @Test
    public void aFileSharedByLinkFromItsMenuCarriesThePasswordExpiryAndDownloadLimitSetAndGoesToTheClipboardOrAnEmail() throws Exception {
        String me = signedIn("Ana");
        long folderId = server.addFolder(me, 0, "Reports");
        long fileId = server.addFile(folderId, "q3.txt", "q3 figures".getBytes("UTF-8"));
        server.setShareControl(fileId, "is_share_management", true);      // an admin manages this item's links
        // With this switch the permissions page starts with a generated password and refuses an
        // empty one, as the steps below check.
        server.setShareControl(fileId, "is_share_force_passwd_switch", true);
        AllFolderFragment page = folderPage(folderId);

        // copy the link: the permissions first (SharePermissionNewActivity)
        ShareSendActivity send = shareBy(page, "q3.txt", page.getString(R.string.copy_url));
        // ll_edit opens the permissions page for this link; started returns that page once send
        // has launched it.
        send.findViewById(R.id.ll_edit).performClick();
        SharePermissionNewActivity permissions = started(send, SharePermissionNewActivity.class, 42);
        EditText password = permissions.findViewById(R.id.et_psw);
        assertEquals(4, password.getText().length());  // the forced password, made up

        // the item forces a password: without one the permissions are refused
        password.setText("");
        // The error marker shows as soon as the field is emptied, before any confirm.
        assertEquals(View.VISIBLE, permissions.findViewById(R.id.g_psw_error).getVisibility());
        permissions.getActionLayoutManager().getConfirmView().performClick();
        // A refused confirm leaves the page open instead of returning to the send page.
        assertFalse(permissions.isFinishing());
        toasted(permissions.getString(R.string.share_perms_valid_tips));

        password.setText("ab12");
        permissions.findViewById(R.id.tv_date).performClick();
        // The date picker is a dialog fragment added asynchronously under the tag "dataSelected".
        waitFor(() -> permissions.getSupportFragmentManager().findFragmentByTag("dataSelected") != null);
        DialogFragment picker = (DialogFragment) permissions.getSupportFragmentManager().findFragmentByTag("dataSelected");
        DateTime due = DateTime.now().plusDays(10);
        DatePickerDialog calendar = (DatePickerDialog) picker.getDialog();
        // Joda months run 1 to 12 while DatePickerDialog months run 0 to 11, hence the minus one;
        // the picked day is ten days ahead, so it lies in the future.
        calendar.updateDate(due.getYear(), due.getMonthOfYear() - 1, due.getDayOfMonth());
        // The positive button commits the date to the page; idle then lets the page apply it.
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Turns the download limit on; the count typed next is 3, later read back as
        // download_limit_v2.
        permissions.findViewById(R.id.sb_download).performClick();
        ((EditText) permissions.findViewById(R.id.et_download_count)).setText("3");
        permissions.getActionLayoutManager().getConfirmView().performClick();
        // Hands the permissions page's result back to the send page, which then shows the lock
        // line with the new password.
        returnTo(send, permissions);
        // tv_permission_lock holds the access_psw text formatted with the password, so it must
        // match that string built from "ab12".
        assertEquals(send.getString(R.string.access_psw, "ab12"), text(send, R.id.tv_permission_lock));

        send.findViewById(R.id.fl_confirm).performClick();
        // The send page finishes once the link is made, so waiting on isFinishing waits for the
        // server call.
        waitFor(send::isFinishing);
        List<String> links = server.shareLinks(fileId);
        // Only the one confirm on the send page has made a link so far.
        assertEquals(1, links.size());
        Map<String, Object> link = server.shareLink(links.get(0));
        assertEquals("ab12", link.get("password"));
        // The test expects the expiry in seconds at 23:59 of the picked day in the default time
        // zone: a day whose 23:59 falls at 1,000,059,940,000 ms must be stored as 1,000,059,940.
        assertEquals(new DateTime(due.getYear(), due.getMonthOfYear(), due.getDayOfMonth(), 23, 59).getMillis() / 1000, link.get("due_time"));
        assertEquals(true, link.get("is_download_limit_v2"));
        assertEquals(3, link.get("download_limit_v2"));
        // The copy channel puts the link text on the system clipboard, as the first item of the
        // primary clip.
        String copied = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The text must carry both the link path with its unique name and the password; the
        // assertion message shows the copied text when it does not.
        assertTrue(copied, copied.contains("/share/" + links.get(0)) && copied.contains("ab12"));

        // by e-mail: a link with the defaults (a password made up, as the item forces one), in the mail app's intent
        ShareSendActivity mail = shareBy(page, "q3.txt", page.getString(R.string.email));
        mail.findViewById(R.id.fl_confirm).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait can look for an
        // ACTION_SENDTO without consuming it; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(mail).peekNextStartedActivity() != null
                && Intent.ACTION_SENDTO.equals(shadowOf(mail).peekNextStartedActivity().getAction()));
        Intent email = shadowOf(mail).getNextStartedActivity();
        // The e-mail made a second link on the same file; taking index 1 as that link relies on
        // shareLinks listing links in creation order.
        assertEquals(2, server.shareLinks(fileId).size());
        String second = server.shareLinks(fileId).get(1);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // No password was typed for the e-mail, so the generated one is read from the server and
        // expected in the mail body along with the link path.
        assertTrue(body, body.contains("/share/" + second) && body.contains((String) server.shareLink(second).get("password")));
    }

    /**
     * The plan file gets a pinned link that then changes under it; costs.xlsx gets an unpinned
     * link for contrast.
     */
    @Test
    public void aLinkToThisVersionOnlyStaysOnItThroughANewVersionAndAPasswordChangeWhileALinkWithoutFollowsTheLatest() throws Exception {
        String me = signedIn("Hal");
        long folderId = server.addFolder(me, 0, "Site");
        long planId = server.addFile(folderId, "site-plan.pdf", "plan".getBytes("UTF-8"));
        long costsId = server.addFile(folderId, "costs.xlsx", "costs".getBytes("UTF-8"));
        server.setShareControl(planId, "is_share_management", true);  // its links' options are edited on the managed-link page
        AllFolderFragment page = folderPage(folderId);

        ShareSendActivity send = shareBy(page, "site-plan.pdf", page.getString(R.string.copy_url));
        send.findViewById(R.id.cb_version).performClick();  // share this version only
        send.findViewById(R.id.fl_confirm).performClick();
        waitFor(send::isFinishing);
        String pinned = server.shareLinks(planId).get(0);
        // A pinned link records the version it was made on, 1 for a file just added.
        assertEquals(1, server.shareLink(pinned).get("item_version"));

        // a second version of the file; then the link's password is changed from manage my shares
        upload(folderId, "site-plan.pdf", "plan, revised", planId);
        // The same folder page is reused; its item menu leads to manage my shares for this file.
        row(list(page), "site-plan.pdf").findViewById(R.id.item_more).performClick();
        pick(page.getActivity(), "folder_file_operate_dialog", page.getString(R.string.manage_my_share));
        ShareManagerActivity manager = (ShareManagerActivity) follow(page.getActivity());
        // ShareManageTest's package-visible helpers read and tap the manager's list, which holds
        // only the pinned link.
        waitFor(() -> ShareManageTest.rows(manager).getAdapter().getItemCount() == 1);
        ShareManageTest.tapRow(manager, 0);
        OwnerShareInfoActivity info = started(manager, OwnerShareInfoActivity.class, 47);
        // The info page's list is ready once its share_by_link row shows.
        waitFor(() -> row(ShareManageTest.rows(info), info.getString(R.string.share_by_link)) != null);
        ShareManageTest.more(info, R.string.edit_share_link);
        // Edit opens a send page for the existing link, and ll_edit its permissions page, as in
        // the first test.
        ShareSendActivity edit = started(info, ShareSendActivity.class, 11);
        edit.findViewById(R.id.ll_edit).performClick();
        SharePermissionNewActivity options = started(edit, SharePermissionNewActivity.class, 42);
        ((EditText) options.findViewById(R.id.et_psw)).setText("pl4n");
        options.getActionLayoutManager().getConfirmView().performClick();
        returnTo(edit, options);
        edit.findViewById(R.id.fl_confirm).performClick();
        waitFor(edit::isFinishing);
        // Both values are checked in one assertion: the new password is saved, and the link still
        // names version 1 although a second version now exists.
        assertEquals(List.of("pl4n", 1), List.of(server.shareLink(pinned).get("password"), server.shareLink(pinned).get("item_version")));

        ShareSendActivity follows = shareBy(page, "costs.xlsx", page.getString(R.string.copy_url));
        follows.findViewById(R.id.fl_confirm).performClick();
        waitFor(follows::isFinishing);
        // This link was confirmed without cb_version, and the server holds 0 as its item_version,
        // which the test name reads as following the latest version.
        assertEquals(0, server.shareLink(server.shareLinks(costsId).get(0)).get("item_version"));
    }

    @Test
    public void aFileSharedWithColleaguesPickedInTheMemberPickerHasThemAsItsReceivers() throws Exception {
        // Three fresh users: the first is picked directly, the other two only through the group.
        String colleague = newUser("Bea"), first = newUser("Cid"), second = newUser("Dov");
        String me = signedIn("Eli");
        // nanoTime makes the group name unique, so the row lookup in the group tab finds only this
        // test's group on the shared server.
        String crew = "Crew " + System.nanoTime();
        server.addGroup(crew, first, second);
        long folderId = server.addFolder(me, 0, "Plans");
        long fileId = server.addFile(folderId, "roadmap.txt", "roadmap".getBytes("UTF-8"));
        AllFolderFragment page = folderPage(folderId);

        ShareSendActivity send = shareBy(page, "roadmap.txt", page.getString(R.string.colleague));
        // The colleague channel places a ColleagueShareSendFragment in R.id.container of the send
        // page.
        ColleagueShareSendFragment colleagues = (ColleagueShareSendFragment) send.getSupportFragmentManager().findFragmentById(R.id.container);

        // nobody picked yet: refused
        send.findViewById(R.id.fl_confirm).performClick();
        toasted(send.getString(R.string.select_at_least_one_colleague));
        // The refusal stops before any link reaches the server.
        assertTrue(server.shareLinks(fileId).isEmpty());

        // the add button of the members opens the picker: a colleague and a group
        RecyclerView members = find(
                colleagues.getChildFragmentManager().findFragmentByTag("AddMemberFragment").getView(), RecyclerView.class);
        // The list is measured and laid out by hand, 1080 wide and at most 2000 high, because a
        // RecyclerView has no child views until laid out and getChildAt(0) below needs one.
        members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        members.layout(0, 0, 1080, members.getMeasuredHeight());
        members.getChildAt(0).performClick();  // the "add" button, the only one while nobody is picked
        // The add button starts the colleague picker; started returns it once the send page has
        // launched it.
        AllColleagueSelectActivityV2 picker = started(send, AllColleagueSelectActivityV2.class, 203);
        // The picker shows its tabs in a stacked fragment whose view exists only after it is
        // attached.
        waitFor(() -> picker.getStackManager().getTopFragment() != null && picker.getStackManager().getTopFragment().getView() != null);
        Fragment tabs = picker.getStackManager().getTopFragment();
        // Colleagues and groups sit in separate tab lists, found under the tab fragments' tags
        // "tag1" and "tag3".
        RecyclerView people = tabList(tabs, "tag1", R.id.list);
        waitFor(() -> row(people, colleague) != null);
        row(people, colleague).performClick();
        // Switches to the group tab by its label before its list is read.
        tap(tabs.getView().findViewById(R.id.tab_layout), picker.getString(R.string.group));
        RecyclerView groups = tabList(tabs, "tag3", R.id.list);
        waitFor(() -> row(groups, crew) != null);
        row(groups, crew).performClick();
        picker.findViewById(R.id.done).performClick();
        // The picker's result goes back to the send page, which now holds the colleague and the
        // group.
        returnTo(send, picker);

        send.findViewById(R.id.fl_confirm).performClick();
        waitFor(send::isFinishing);
        List<String> links = server.shareLinks(fileId);
        assertEquals(1, links.size());
        // Picking people makes the link one for collaborators, not an open link.
        assertEquals("collaborators", server.shareLink(links.get(0)).get("access"));
        // Receivers are expected in pick order with the group expanded into its members: the
        // colleague, then the group's two members in the order addGroup took them.
        assertEquals(Arrays.asList(colleague, first, second), server.shareReceivers(links.get(0)));
        // The colleague is a fresh user, so the unread count rises from 0 to exactly 1.
        assertEquals(1, server.unreadCount(colleague));  // the share notice
    }

    @Test
    public void aReceivedLinkAsksForItsPasswordRefusesAWrongOneShowsTheFileAndSavesItIntoMySpace() throws Exception {
        // The owner is signed in only to seed the file and its link; the receiver takes over
        // before the link is opened.
        String owner = signedIn("Fay");
        long folderId = server.addFolder(owner, 0, "Designs");
        byte[] content = "logo sketch".getBytes("UTF-8");
        long fileId = server.addFile(folderId, "logo.txt", content);
        // A link with access "company" and password "k7m2"; the unique name it returns is what the
        // receiver's page is opened with.
        String name = server.addShareLink(owner, fileId, "company", "k7m2");
        String receiver = newUser("Gil");
        // The Inbox belongs to the receiver and is where the shared file gets saved.
        long inboxId = server.addFolder(receiver, 0, "Inbox");
        logInAs(receiver);

        // The page is opened directly with the link's unique name under "unique_name", as if the
        // link were followed.
        ReceiverShareInfoActivity share = open(ReceiverShareInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiverShareInfoActivity.class).putExtra("unique_name", name));
        // The password section appears once the page has loaded the link, while the content stays
        // hidden.
        waitFor(() -> share.findViewById(R.id.ll_password).getVisibility() == View.VISIBLE);
        assertEquals(owner, text(share, R.id.tv_owner_name));
        assertEquals(View.GONE, share.findViewById(R.id.ll_share_content).getVisibility());

        EditText password = share.findViewById(R.id.et_password);
        password.setText("zz99");
        share.findViewById(R.id.tv_confirm_password).performClick();
        // A wrong password shows the error line and keeps the content hidden.
        waitFor(() -> share.findViewById(R.id.tv_password_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, share.findViewById(R.id.ll_share_content).getVisibility());

        password.setText("k7m2");
        share.findViewById(R.id.tv_confirm_password).performClick();
        // The right password swaps the sections: the content shows with the file's title and the
        // password section goes.
        waitFor(() -> share.findViewById(R.id.ll_share_content).getVisibility() == View.VISIBLE);
        assertEquals("logo.txt", text(share, R.id.tv_item_title));
        assertEquals(View.GONE, share.findViewById(R.id.ll_password).getVisibility());

        // save it into a folder of my space, picked in the folder picker that opens on my files
        share.findViewById(R.id.tv_save_file).performClick();
        // Save starts SaveItemActivity, a folder picker that opens on the receiver's files.
        SaveItemActivity save = (SaveItemActivity) follow(share);
        waitFor(() -> row(list(save.getStackManager().getTopFragment()), "Inbox") != null);
        row(list(save.getStackManager().getTopFragment()), "Inbox").performClick();
        settle(save);  // the picker slides into the folder
        // The select button is pressed only once the picker stands inside a folder and has enabled
        // it.
        waitFor(() -> save.getSpaceLocation() != null && save.getSpaceLocation().isInFolder() && save.findViewById(R.id.operator_select).isEnabled());
        save.findViewById(R.id.operator_select).performClick();
        waitFor(() -> listed(inboxId, "logo.txt") != null);
        // The saved copy must match, byte for byte, the bytes the owner uploaded.
        assertArrayEquals(content, server.fileContent(listed(inboxId, "logo.txt").getId()));
        assertEquals(1, server.shareLink(name).get("download_count_total"));  // a save counts as a download of the link
    }
}
