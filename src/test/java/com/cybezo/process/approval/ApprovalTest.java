/*
 * Robolectric tests cover behavior review: a file marked for an approver's review has its copy,
 * move, share and download sent to that approver as approvals instead of being carried out. Other
 * tests open an approval as the approver, from a message, and as its owner; they comment with an @
 * mention, pass, reject and close approvals, and carry out passed ones. Each test makes fresh
 * users with newUser and signedIn and its own folders with heldFile. It drives the pages through
 * PageTestSupport helpers, then checks the server's records: the approvals of a file in creation
 * order, their status, behavior_type, comments and executed flag. logInAs switches the session, so
 * pages opened after it act as that user.
 */
package com.cybezo.process.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.ApprovalApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.MessageApi;
import com.cybezo.api.ReviewApi;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.file.copymove.CopyMoveActivity;
import com.cybezo.file.folderlist.folderpage.AllFolderFragment;
import com.cybezo.file.preview.exportfile.FileDownloadActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.approval.fragment.OwnerApprovalInfoFragment;
import com.cybezo.process.approval.fragment.ReceiverApprovalFragment;
import com.cybezo.process.share.ShareSendActivity;
import com.cybezo.service.msg.MsgService;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.menu;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tabList;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        // Taken from PageTestSupport rather than started here.
        server = server();
    }

    /** The owner's folders Ledger, holding q3.txt marked for review by the approver, and Archive: {ledger, file, archive}. */
    private static long[] heldFile(String owner, String approver) throws Exception {
        // Both folders are made at the top of the owner's space (parent 0).
        long ledger = server.addFolder(owner, 0, "Ledger"), archive = server.addFolder(owner, 0, "Archive");
        long file = server.addFile(ledger, "q3.txt", "q3 figures".getBytes("UTF-8"));
        // From here on, operations on the file go to the approver for review.
        server.setBehaviorReview(file, approver);
        // The order is fixed: index 0 Ledger, 1 the file, 2 Archive; every test indexes into it.
        return new long[]{ledger, file, archive};
    }

    /** The signed-in owner asks, through the app's api, to move the file into the folder; returns the approval's id. */
    private static long askToMove(long fileId, long targetId) throws Exception {
        // The file is passed by its typed id, "file_" followed by its id.
        NetEngine.request(ApprovalApi.startBehaviorType1(new String[]{"file_" + fileId}, targetId, 0)).fetch();
        List<Long> ids = server.approvals(fileId);
        // server.approvals lists the file's approvals in creation order, so the last one is the
        // one just made; with two earlier approvals it is index 2.
        return ids.get(ids.size() - 1);
    }

    /** The approval's page as the app opens it (extra review_id), once its list shows the text. */
    private static ApprovalInfoActivity approvalPage(long reviewId, String shows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovalInfoActivity.class).putExtra("review_id", reviewId);
        return loaded(open(ApprovalInfoActivity.class, intent), shows);
    }

    /** The page once every part of its list has loaded (its loading view hidden; the owner's bottom bar is set then) and the list shows the text. */
    private static ApprovalInfoActivity loaded(ApprovalInfoActivity page, String shows) throws Exception {
        // The checks are chained so that the fragment, then its view, exist before they are read;
        // content stays null until the fragment is added.
        waitFor(() -> content(page) != null && content(page).getView() != null
                && content(page).getView().findViewById(com.cybezo.base.R.id.loading).getVisibility() == View.GONE
                && row(list(content(page), R.id.recycler_view), shows) != null);
        return page;
    }

    /** The owner's or the approver's part of the page. */
    private static Fragment content(ApprovalInfoActivity page) {
        // The owner's or the approver's fragment sits in the R.id.root container.
        return page.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    private static RecyclerView items(ApprovalInfoActivity page) {
        return list(content(page), R.id.recycler_view);
    }

    /** Taps the text in the dialog shown under the tag, by the activity or by one of its pages. */
    private static void answer(FragmentActivity activity, String tag, String text) throws Exception {
        // Polls until the dialog has a view; the short idle after the tap lets the dialog's action
        // run.
        waitFor(() -> shown(activity, tag) != null);
        findByText(shown(activity, tag).getView(), text).performClick();
        idle(100);
    }

    /**
     * Looks in the activity's fragment manager first, then in the child managers of each added
     * fragment, keeping the first match. It returns null while the dialog is missing or has no
     * view yet, which keeps waitFor polling. The cast assumes the tagged fragment is a
     * DialogFragment.
     */
    private static DialogFragment shown(FragmentActivity activity, String tag) {
        Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (found == null && f.isAdded()) found = f.getChildFragmentManager().findFragmentByTag(tag);
        return found == null || found.getView() == null ? null : (DialogFragment) found;
    }

    /** The list's row holding a view of the id, the list laid out. */
    private static View rowWith(RecyclerView list, int id) {
        // The result is discarded; the call is made so the list is laid out and its children exist
        // before they are scanned.
        row(list, "");
        // Only attached children are scanned, and the first row holding the id wins.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        return null;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String status(long reviewId) {
        // The server's status string, such as "passed", "rejected" or "closed".
        return (String) server.approval(reviewId).get("status");
    }

    @Test
    public void copyingMovingSharingOrDownloadingAHeldBackFileAsksItsApproverInsteadOfDoingIt() throws Exception {
        // newUser makes the approver without signing in; signedIn makes the owner and signs in as
        // them.
        String approver = newUser("Abe");
        String me = signedIn("Ola");
        long[] ids = heldFile(me, approver);
        // The folder's info is fetched because the page's arguments are built from a FolderItem.
        FolderItem ledger = NetEngine.request(FileFolderApi.getFolderInfo(ids[0])).fetch();
        AllFolderFragment page = new AllFolderFragment();
        page.setArguments(AllFolderFragment.createArguments(ledger, null));
        show(page);
        Activity home = page.getActivity();
        // Waits for the folder's first load to show the held file.
        waitFor(() -> row(list(page), "q3.txt") != null);

        // copy, then move, into Archive: the picker's check answers that the file is held back, and the user submits it instead
        for (int[] action : new int[][]{{R.string.copy, R.id.operator_copy}, {R.string.move, R.id.operator_move}}) {
            // The row's "more" button opens the operations dialog, from which the action is picked
            // by its label.
            row(list(page), "q3.txt").findViewById(R.id.item_more).performClick();
            pick(home, "folder_file_operate_dialog", page.getString(action[0]));
            CopyMoveActivity picker = started(home, CopyMoveActivity.class, 27);
            // Waits until the picker's top page lists Archive before tapping it.
            waitFor(() -> row(list(picker.getStackManager().getTopFragment()), "Archive") != null);
            row(list(picker.getStackManager().getTopFragment()), "Archive").performClick();
            // The copy or move button acts on the picker's current location, so it must have moved
            // into Archive first.
            waitFor(() -> picker.getSpaceLocation() != null && picker.getSpaceLocation().isInFolder()
                    && "Archive".equals(picker.getSpaceLocation().folderItem.name));
            picker.findViewById(action[1]).performClick();
            // The picker's check raises the held-back dialog, and commit submits the action for
            // review.
            answer(picker, "item_encrypted_dialog", picker.getString(R.string.commit));
            waitFor(picker::isFinishing);
            // Hands the picker's result back to the folder page before the next action.
            returnTo(home, picker);
        }

        // share by e-mail: the page warns that sharing it needs approval, and the send page asks for it
        row(list(page), "q3.txt").findViewById(R.id.item_more).performClick();
        pick(home, "folder_file_operate_dialog", page.getString(R.string.share));
        // For sharing, the warning comes before the share menu, and continue goes on to pick
        // e-mail.
        answer((FragmentActivity) home, "item_encrypted_dialog", page.getString(R.string.continue_operate));
        pick(home, "ShareLinkMenuDialog", page.getString(R.string.email));
        // follow opens the next activity the home page started.
        ShareSendActivity send = (ShareSendActivity) follow(home);
        idle(100);
        send.findViewById(R.id.fl_confirm).performClick();
        waitFor(send::isFinishing);

        // download: the page offers to ask for it
        row(list(page), "q3.txt").findViewById(R.id.item_more).performClick();
        pick(home, "folder_file_operate_dialog", page.getString(R.string.downloaded_origin_file));
        answer((FragmentActivity) home, "item_encrypted_dialog", page.getString(R.string.commit));
        // Four approvals are expected, one each for copy, move, share and download.
        waitFor(() -> server.approvals(ids[1]).size() == 4);
        toasted(page.getString(R.string.has_commit_behavior_review));

        List<Object> types = new ArrayList<>();
        for (long id : server.approvals(ids[1])) types.add(server.approval(id).get("behavior_type"));
        // Creation order follows the actions, so copy is recorded as 2, move as 1, share as 3 and
        // download as 4.
        assertEquals(List.of(2, 1, 3, 4), types);
        // Index 1 is the move; its params hold Archive's id as target_folder_id and the file's
        // typed id.
        String moveParams = (String) server.approval(server.approvals(ids[1]).get(1)).get("params");
        assertTrue(moveParams, moveParams.contains("\"target_folder_id\":" + ids[2]) && moveParams.contains("file_" + ids[1]));
        // nothing was done yet, and the approver was told of each
        assertNotNull(listed(ids[0], "q3.txt"));
        assertNull(listed(ids[2], "q3.txt"));
        assertTrue(server.shareLinks(ids[1]).isEmpty());
        // The approver is new in this test, so the count is exactly one unread message per
        // approval.
        assertEquals(4, server.unreadCount(approver));
    }

    @Test
    public void anApprovalOpenedFromTheApproversMessageAndByItsOwnerShowsItsStepsItemsAndComments() throws Exception {
        String approver = newUser("Bea");
        String me = signedIn("Cy");
        long[] ids = heldFile(me, approver);
        // The owner asks for a move to Archive and adds a comment before the approver looks.
        long reviewId = askToMove(ids[1], ids[2]);
        NetEngine.request(ReviewApi.createComment(reviewId, "Needed for the audit")).fetch();

        // the approver's message opens the page through the router
        logInAs(approver);
        ImageSelectedActivity home = open(ImageSelectedActivity.class, new Intent());
        MsgService messages = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        // The approver is fresh, so the first behavior_review message is the one for this
        // approval.
        assertTrue(messages.gotoMsgDetailPage(home,
                NetEngine.request(MessageApi.getMessages(MessageType.behavior_review)).fetch().messages.get(0), false));
        // Waits until the owner's comment shows in the list.
        ApprovalInfoActivity page = loaded((ApprovalInfoActivity) follow(home), "Needed for the audit");
        // The approver gets the receiver's part of the page.
        assertTrue(content(page) instanceof ReceiverApprovalFragment);
        RecyclerView list = items(page);
        // The row showing the in-review status names the owner in tv_owner.
        assertEquals(me, ((TextView) row(list, page.getString(R.string.in_behavior_review)).findViewById(R.id.tv_owner)).getText().toString());
        assertNotNull(row(list, "Archive"));  // where it goes
        View bottom = content(page).getView();
        // While the review is pending the approver sees the pass button and not the big comment
        // button; after passing, the next test finds the big one visible.
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.tv_pass).getVisibility());
        assertEquals(View.GONE, bottom.findViewById(R.id.tv_comment_big).getVisibility());

        // its steps: the owner submitted it, the approver is deciding
        rowWith(list, R.id.tv_current_status).findViewById(R.id.ll_root).performClick();
        // Tapping the current-status row opens the page of the review's steps.
        ApprovalProcessActivity steps = (ApprovalProcessActivity) follow(page);
        RecyclerView actors = steps.findViewById(R.id.recycler_view_process);
        // laid out at a full height first: the page's own list does not scroll
        actors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        actors.layout(0, 0, 1080, 4000);
        // The owner's step reads as having started the review, and the approver's as still
        // reviewing.
        assertEquals(page.getString(R.string.start_behavior_review),
                ((TextView) row(actors, me).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(page.getString(R.string.in_behavior_review),
                ((TextView) row(actors, approver).findViewById(R.id.tv_status)).getText().toString());

        // the owner sees it waiting, without the approver's buttons and with nothing to carry out yet
        logInAs(me);
        // Opened now as the owner, by the review_id extra.
        ApprovalInfoActivity mine = approvalPage(reviewId, "Needed for the audit");
        assertTrue(content(mine) instanceof OwnerApprovalInfoFragment);
        assertNotNull(row(items(mine), page.getString(R.string.in_behavior_review)));
        // The owner's view hides the originator part of the in-review row.
        assertEquals(View.GONE, row(items(mine), page.getString(R.string.in_behavior_review)).findViewById(R.id.ll_originator).getVisibility());
        // The carry-out button stays hidden until the review is passed.
        assertEquals(View.GONE, content(mine).getView().findViewById(R.id.tv_confirm).getVisibility());
        assertNotNull(row(items(mine), "q3.txt"));
    }

    @Test
    public void theApproverCommentsNamingTheOwnerThenPassesOneApprovalAndRejectsAnother() throws Exception {
        String approver = newUser("Dan");
        String me = signedIn("Eve");
        long[] ids = heldFile(me, approver);
        // Two approvals on the same fresh file: this one is index 0 and the next one index 1.
        long first = askToMove(ids[1], ids[2]);
        NetEngine.request(ApprovalApi.startBehaviorType2(new String[]{"file_" + ids[1]}, ids[2], 0)).fetch();
        long second = server.approvals(ids[1]).get(1);
        logInAs(approver);
        // Waits for the placeholder shown while the approval has no comments.
        ApprovalInfoActivity page = approvalPage(first, text(R.string.empty_comment));

        // a comment naming the owner, picked after "@"
        content(page).getView().findViewById(R.id.tv_comment).performClick();
        ApprovalAtInputActivity input = started(page, ApprovalAtInputActivity.class, 43);
        EditText text = input.findViewById(R.id.et_content);
        text.setText("Fine by me ");
        // The cursor is put at the end so the mention goes after the typed words.
        text.setSelection(text.length());
        input.findViewById(R.id.tv_at).performClick();
        ApprovalAtSelectActivity picker = started(input, ApprovalAtSelectActivity.class, 203);
        waitFor(() -> picker.getStackManager().getTopFragment() != null && picker.getStackManager().getTopFragment().getView() != null);
        Fragment tabs = picker.getStackManager().getTopFragment();
        // The members to mention are listed in the picker's tab tagged "tag1".
        RecyclerView members = tabList(tabs, "tag1", R.id.list);
        waitFor(() -> row(members, me) != null);
        row(members, me).performClick();
        picker.findViewById(R.id.done).performClick();
        // Delivers the picked member back to the input page, which inserts the mention.
        returnTo(input, picker);
        // The mention reads as "@[<digits>:<name>] ", so for a member id 42 the text is "Fine by
        // me @[42:<name>] "; the brackets are escaped for the regex.
        String mention = "Fine by me @\\[\\d+:" + me + "\\] ";
        waitFor(() -> text.getText().toString().matches(mention));
        input.getActionLayoutManager().getConfirmView().performClick();
        waitFor(input::isFinishing);
        returnTo(page, input);
        // The server stores the comment without the trailing space, so the trimmed pattern is
        // matched.
        assertTrue(((String) ((List<?>) server.approval(first).get("comments")).get(0)).matches(mention.trim()));
        // The placeholder disappears once the comment is listed.
        waitFor(() -> row(items(page), text(R.string.empty_comment)) == null);

        // pass it, with a word
        content(page).getView().findViewById(R.id.tv_pass).performClick();
        // Passing opens the same input page, for an optional word.
        ApprovalAtInputActivity pass = started(page, ApprovalAtInputActivity.class, 8);
        ((EditText) pass.findViewById(R.id.et_content)).setText("Agreed");
        pass.getActionLayoutManager().getConfirmView().performClick();
        waitFor(pass::isFinishing);
        returnTo(page, pass);
        waitFor(() -> row(items(page), page.getString(R.string.passed)) != null);
        // Once the approval is decided, the big comment button shows.
        assertEquals(View.VISIBLE, content(page).getView().findViewById(R.id.tv_comment_big).getVisibility());
        assertEquals("passed", status(first));
        // acted_by records who decided: the approver.
        assertEquals(approver, server.approval(first).get("acted_by"));

        // reject the other
        ApprovalInfoActivity other = approvalPage(second, text(R.string.empty_comment));
        content(other).getView().findViewById(R.id.tv_reject).performClick();
        ApprovalAtInputActivity reject = started(other, ApprovalAtInputActivity.class, 8);
        // Confirms with no text, so a rejection needs no comment.
        reject.getActionLayoutManager().getConfirmView().performClick();
        waitFor(reject::isFinishing);
        returnTo(other, reject);
        waitFor(() -> row(items(other), other.getString(R.string.not_pass)) != null);
        // The second approval ends as rejected on the server.
        assertEquals("rejected", status(second));
    }

    @Test
    public void theOwnerClosesAWaitingApprovalAndCarriesOutPassedOnesOnceMoveShareAndDownload() throws Exception {
        String approver = newUser("Fay");
        String me = signedIn("Gus");
        long[] ids = heldFile(me, approver);

        // close one still waiting, from the page's "more" menu
        long waiting = askToMove(ids[1], ids[2]);
        ApprovalInfoActivity page = approvalPage(waiting, text(R.string.in_behavior_review));
        OwnerApprovalInfoFragment owner = (OwnerApprovalInfoFragment) content(page);
        // The owner's action-bar view opens the page's "more" menu, and a confirming dialog
        // follows the pick.
        owner.getActionLayoutManager().getConfirmView().performClick();
        pick(page, "OwnerApprovalInfoFragment", page.getString(R.string.close_behavior_review));
        answer(page, "close_approval_dialog", page.getString(R.string.close_behavior_review));
        waitFor(() -> row(items(page), page.getString(R.string.is_closed)) != null);
        // The closed approval stays on the server with status "closed".
        assertEquals("closed", status(waiting));

        // a passed move: the bottom button moves it, once
        long move = askToMove(ids[1], ids[2]);
        // Decided on the server directly, without the approver's pages.
        server.decideApproval(move, approver, true);
        ApprovalInfoActivity moving = approvalPage(move, text(R.string.passed));
        TextView confirm = content(moving).getView().findViewById(R.id.tv_confirm);
        // The owner's carry-out button shows once passed and is labelled with the action, here
        // move.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE && text(R.string.move).contentEquals(confirm.getText()));
        confirm.performClick();
        // The move really happens: the file appears in Archive and leaves Ledger.
        waitFor(() -> listed(ids[2], "q3.txt") != null);
        assertNull(listed(ids[0], "q3.txt"));
        waitFor(() -> text(R.string.has_moved).contentEquals(confirm.getText()));
        // The server marks the approval as executed.
        assertEquals(true, server.approval(move).get("executed"));
        confirm.performClick();
        // A second tap moves nothing more and only shows a toast.
        toasted(text(R.string.could_only_operate_once_after_behavior_review_passed));

        // a passed share: the button makes the link as asked for, and offers where to send it
        ShareProcess process = new ShareProcess();
        // The link is asked for with company access and a password, which the created link must
        // keep.
        process.description = "for the auditors";
        process.share_link = new DataTypes.SharedLink();
        process.share_link.access = "company";
        process.share_link.password_protected = true;
        process.share_link.password = "ab12";
        process.share_link.item = NetEngine.request(FileFolderApi.getFileInfo(ids[1])).fetch();
        NetEngine.request(ApprovalApi.startShareBehavior(process, null, null, false)).fetch();
        // Index 2, since the file already has the closed approval (0) and the move (1).
        long share = server.approvals(ids[1]).get(2);
        server.decideApproval(share, approver, true);
        ApprovalInfoActivity sharing = approvalPage(share, text(R.string.passed));
        TextView shareButton = content(sharing).getView().findViewById(R.id.tv_confirm);
        waitFor(() -> text(R.string.share).contentEquals(shareButton.getText()));
        shareButton.performClick();
        waitFor(() -> server.shareLinks(ids[1]).size() == 1);
        assertEquals("ab12", server.shareLink(server.shareLinks(ids[1]).get(0)).get("password"));
        // After the link is made, the page offers where to send it; the label then turns to
        // has_shared.
        menu(sharing, "sendShareLink");
        waitFor(() -> text(R.string.has_shared).contentEquals(shareButton.getText()));

        // a passed download: the button downloads it with the approval and opens it
        NetEngine.request(ApprovalApi.startFileBehavior(ids[1])).fetch();
        // Index 3, after the close, the move and the share.
        long download = server.approvals(ids[1]).get(3);
        server.decideApproval(download, approver, true);
        // The download page needs mounted external storage with stats registered for its
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        ApprovalInfoActivity downloading = approvalPage(download, text(R.string.passed));
        TextView get = content(downloading).getView().findViewById(R.id.tv_confirm);
        waitFor(() -> text(R.string.download_and_open).contentEquals(get.getText()));
        // the file provider keeps the folders of the first test that used it in this JVM: this test's are read anew
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        get.performClick();
        // The button opens the download page, whose URL carries the approval id.
        FileDownloadActivity export = started(downloading, FileDownloadActivity.class, 49);
        // For file 12 and approval 15 the URL would end with "/12?behavior_review_id=15".
        assertTrue(export.getIntent().getStringExtra("download_url").endsWith("/" + ids[1] + "?behavior_review_id=" + download));
        File saved = new File(CybezoFileCache.getCybezoDownloadPath(), "q3.txt");
        // Waits for the saved file and for the download page to start another activity to open it.
        waitFor(() -> saved.exists() && shadowOf(export).peekNextStartedActivity() != null);
        // The saved bytes must match the content heldFile uploaded.
        assertArrayEquals("q3 figures".getBytes("UTF-8"), Files.readAllBytes(saved.toPath()));
        assertEquals(true, server.approval(download).get("executed"));
        export.finish();
        // Finishing the download page and returning turns the button's label to open.
        returnTo(downloading, export);
        waitFor(() -> text(R.string.open).contentEquals(get.getText()));
    }
}
