package com.cybezo.process.review;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.api.ReviewApi;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.addcontact.ReviewAtSelectActivity;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.msg.MessageListFragmentV2;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.review.fragment.OwnerReviewInfoFragment;
import com.cybezo.process.review.fragment.ReceiverReviewInfoFragment;
import com.cybezo.process.review.fragment.VisitorReviewInfoFragment;
import com.cybezo.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.drainStarted;
import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tabList;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.upload;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    private CloudServer server;

    @Before
    public void enableReviews() {
        server = server();
        server.setEnterpriseFeature("is_review_enabled", true);
    }

    @After
    public void disableReviews() {
        server.setEnterpriseFeature("is_review_enabled", false);
    }

    /** Opens the file's item menu on the personal files page and picks the entry; the activity it starts. */
    private static Activity fileMenu(String file, int entry) throws Exception {
        PersonalFolderFragment files = show(new PersonalFolderFragment());
        RecyclerView items = list(files);
        waitFor(() -> row(items, file) != null);
        row(items, file).findViewById(com.cybezo.file.R.id.item_more).performClick();
        pick(files.getActivity(), "folder_file_operate_dialog", files.getString(entry));
        return follow(files.getActivity());
    }

    /** The last row of a list of people (its add button, which shows no text), laid out. */
    private static View addButton(RecyclerView people) {
        row(people, "\u0000");
        return people.getChildAt(people.getChildCount() - 1);
    }

    /** Picks the colleague through the member picker's search, and hands the pick back. */
    private static void pickColleague(AllColleagueSelectActivityV2 picker, String name) throws Exception {
        waitFor(() -> picker.getStackManager().getTopFragment() != null && picker.getStackManager().getTopFragment().getView() != null);
        Fragment tabs = picker.getStackManager().getTopFragment();
        RecyclerView colleagues = tabList(tabs, "tag1", R.id.list);
        String search = picker.getString(R.string.search_colleagues);
        waitFor(() -> row(colleagues, search) != null);
        tap(colleagues, search);
        waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("colleague_search") != null
                && picker.getSupportFragmentManager().findFragmentByTag("colleague_search").getView() != null);
        Fragment searchPage = picker.getSupportFragmentManager().findFragmentByTag("colleague_search");
        waitFor(() -> searchPage.getChildFragmentManager().findFragmentByTag("contactTags") != null
                && searchPage.getChildFragmentManager().findFragmentByTag("contactTags").getView() != null);
        RecyclerView found = searchPage.getChildFragmentManager().findFragmentByTag("contactTags").getView().findViewById(R.id.list);
        ((EditText) searchPage.getView().findViewById(R.id.searchContent)).setText(name);
        waitFor(() -> row(found, name) != null);
        row(found, name).performClick();
        waitFor(() -> picker.isFinishing() || picker.getSupportFragmentManager().findFragmentByTag("colleague_search") == null);
        if (!picker.isFinishing()) picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
    }

    /** A review's page (ReviewInfoActivity, as a message or the manager opens it) once it shows the variant for the user. */
    private static <F extends Fragment> F reviewPage(long reviewId, String tag, Class<F> type) throws Exception {
        return shown(open(ReviewInfoActivity.class, new Intent().putExtra("review_id", reviewId)), tag, type);
    }

    /** A review's page as its reviewer reaches it: the message tab, the review's message on it, and the page it opens. */
    private static <F extends Fragment> F fromMessage(String review, String tag, Class<F> type) throws Exception {
        MessageListFragmentV2 messages = show(new MessageListFragmentV2());
        RecyclerView list = messages.getView().findViewById(R.id.list);
        waitFor(() -> row(list, review) != null);
        drainStarted();
        tap(list, review);
        return shown(follow(messages.getActivity()), tag, type);
    }

    private static <F extends Fragment> F shown(Activity page, String tag, Class<F> type) throws Exception {
        ReviewInfoActivity info = (ReviewInfoActivity) page;
        waitFor(() -> type.isInstance(info.getSupportFragmentManager().findFragmentByTag(tag))
                && info.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return type.cast(info.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** The list of a review's page: header, files, process, comments and feeds. */
    private static RecyclerView details(Fragment page) {
        return page.getView().findViewById(com.cybezo.base.R.id.recycler_view);
    }

    /** Taps the view where it takes taps: itself or the row around it. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The first text view in the view whose text contains the text, or null. */
    private static TextView showing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = showing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Whether the list, laid out, shows a text that contains the text. */
    private static boolean shows(RecyclerView list, String text) {
        row(list, text);
        return showing(list, text) != null;
    }

    /** Types the opinion or comment into the input page and sends it with the action bar's button. */
    private static void send(ReviewAtInputActivity input, String text) throws Exception {
        EditText content = input.findViewById(R.id.et_content);
        content.getText().append(text);
        input.getActionLayoutManager().getConfirmView().performClick();
        waitFor(input::isFinishing);
    }

    @Test
    public void anOwnerSendsAFileToReviewWithAReviewerAVisitorAndARemarkAndWithoutAReviewerIsStopped() throws Exception {
        String me = newUser("Ada"), kai = newUser("Kai"), lan = newUser("Lan");
        logInAs(me);
        FileItem file = upload(0, "spec.txt");

        // the file's menu: send to review; the form shows the file at its current version
        ReviewInitActivity init = (ReviewInitActivity) fileMenu("spec.txt", R.string.send_review);
        RecyclerView files = init.findViewById(R.id.file_list);
        waitFor(() -> row(files, "spec.txt") != null && findByText(row(files, "spec.txt"), "V1") != null);
        ((EditText) init.findViewById(R.id.et_title)).setText("Spec check");

        // no reviewer yet: stopped on the page
        init.findViewById(R.id.fl_confirm).performClick();
        toasted(init.getString(R.string.please_add_at_least_one_node));

        // a reviewer: Kai alone
        RecyclerView reviewers = find(init.findViewById(R.id.reviewer_container), RecyclerView.class);
        addButton(reviewers).performClick();
        pick(init, "OwnerReviewInfoMoreDialog", init.getString(R.string.single_review));
        AllColleagueSelectActivityV2 picker = started(init, AllColleagueSelectActivityV2.class, 203);
        pickColleague(picker, kai);
        returnTo(init, picker);
        assertNotNull(row(reviewers, kai));

        // a visitor: Lan
        RecyclerView visitors = find(init.findViewById(R.id.visitor_container), RecyclerView.class);
        addButton(visitors).performClick();
        AllColleagueSelectActivityV2 visitorPicker = started(init, AllColleagueSelectActivityV2.class, 203);
        pickColleague(visitorPicker, lan);
        returnTo(init, visitorPicker);
        assertNotNull(row(visitors, lan));

        // a remark, written on its own page
        init.findViewById(R.id.ll_description).performClick();
        ReviewInputActivity remark = started(init, ReviewInputActivity.class, 43);
        ((EditText) remark.findViewById(R.id.et_content)).setText("Please check section 2");
        remark.onBackPressed();
        returnTo(init, remark);
        assertEquals("Please check section 2", ((TextView) init.findViewById(R.id.tv_description)).getText().toString());

        init.findViewById(R.id.fl_confirm).performClick();
        waitFor(init::isFinishing);
        toasted(init.getString(R.string.init_review_succesful));
        long id = NetEngine.request(ReviewApi.getReviewList(1, file)).fetch().processes.get(0).review.id;
        Map<String, Object> held = server.fileReview(id);
        assertEquals("Spec check", held.get("name"));
        assertEquals("Please check section 2", held.get("description"));
        assertEquals(List.of("1:" + me, "2:" + kai), held.get("nodes"));
        assertEquals(List.of(lan), held.get("visitors"));
        assertEquals(Map.of("spec.txt", List.of(1)), held.get("files"));
        assertEquals("reviewing", held.get("status"));
        assertEquals(2, held.get("at"));
        assertEquals(1, server.unreadCount(kai));  // the reviewer and the visitor are told
        assertEquals(1, server.unreadCount(lan));
    }

    @Test
    public void myReviewsOfAFileAreListedAndAReviewShowsItsFilesCommentsAndProcessToItsOwnerReviewerAndVisitorOnly() throws Exception {
        String me = newUser("Ada"), kai = newUser("Kai"), lan = newUser("Lan"), mo = newUser("Mo");
        logInAs(me);
        FileItem file = upload(0, "plan.txt");
        long draft = server.addFileReview(me, file.getId(), "Plan draft", Collections.emptyList(), kai);
        long id = server.addFileReview(me, file.getId(), "Plan final", List.of(lan), kai);
        server.actOnFileReview(draft, kai, 2, 0);
        logInAs(kai);
        NetEngine.request(ReviewApi.createComment(id, "Looks fine so far")).fetch();
        logInAs(me);

        // the file's menu: my reviews of it, each with its state
        ReviewManagerActivity manager = (ReviewManagerActivity) fileMenu("plan.txt", R.string.manage_my_review);
        RecyclerView mine = manager.findViewById(com.cybezo.base.R.id.recycler_view);
        waitFor(() -> row(mine, "Plan draft") != null && row(mine, "Plan final") != null);
        assertNotNull(findByText(row(mine, "Plan draft"), manager.getString(R.string.not_pass)));
        assertNotNull(findByText(row(mine, "Plan final"), manager.getString(R.string.reviewing)));
        assertNotNull(showing(row(mine, "Plan final"), kai.substring(0, 8) + "..."));  // the reviewer, the name shortened

        // its owner's page: the file, the comment, the feeds, and the process with the reviewer and the visitor
        row(mine, "Plan final").performClick();
        ReviewInfoActivity page = started(manager, ReviewInfoActivity.class, 48);
        OwnerReviewInfoFragment owner = shown(page, "ownerFragment", OwnerReviewInfoFragment.class);
        RecyclerView list = details(owner);
        waitFor(() -> row(list, "Plan final") != null && row(list, "plan.txt") != null && row(list, "Looks fine so far") != null);
        tap(list, page.getString(R.string.feeds));
        waitFor(() -> row(list, page.getString(R.string.inited_review)) != null);
        click(list.findViewById(R.id.tv_current));
        Activity steps = follow(page);
        assertEquals(ReviewProcessActivity.class, steps.getClass());
        RecyclerView nodes = steps.findViewById(R.id.recycler_view_process), seen = steps.findViewById(R.id.recycler_view_visitor);
        waitFor(() -> showing(nodes, me) != null && showing(nodes, kai) != null && row(seen, lan) != null);

        // the reviewer's page offers the decision; the visitor's only comments; no one else's opens
        logInAs(kai);
        ReceiverReviewInfoFragment reviewer = reviewPage(id, "receiverFragment", ReceiverReviewInfoFragment.class);
        assertEquals(View.VISIBLE, reviewer.getView().findViewById(R.id.ll_root).getVisibility());
        waitFor(() -> row(details(reviewer), "plan.txt") != null);
        logInAs(lan);
        VisitorReviewInfoFragment visitor = reviewPage(id, "visitorFragment", VisitorReviewInfoFragment.class);
        assertEquals(View.VISIBLE, visitor.getView().findViewById(R.id.tv_comment_big).getVisibility());
        waitFor(() -> row(details(visitor), "Looks fine so far") != null);
        logInAs(mo);
        ReviewInfoActivity stranger = open(ReviewInfoActivity.class, new Intent().putExtra("review_id", id));
        waitFor(() -> stranger.getSupportFragmentManager().findFragmentByTag("other_error") != null);
        findByText(dialog(stranger, "other_error"), stranger.getString(com.cybezo.nwafu.R.string.know)).performClick();
        assertTrue(stranger.isFinishing());
    }

    @Test
    public void reviewersPassSendBackToAnEarlierNodeRejectAndCommentNamingAColleague() throws Exception {
        String me = newUser("Ada"), kai = newUser("Kai"), lan = newUser("Lan");
        long fileId = server.addFile(server.addFolder(me, 0, "Budgets"), "budget.txt", "budget 2025".getBytes());
        long id = server.addFileReview(me, fileId, "Budget", Collections.emptyList(), kai, lan);
        assertEquals(0, server.unreadCount(lan));  // not yet her node

        // Kai, told of it on the message tab, passes it with an opinion: Lan's node opens
        logInAs(kai);
        ReceiverReviewInfoFragment first = fromMessage("Budget", "receiverFragment", ReceiverReviewInfoFragment.class);
        first.getView().findViewById(R.id.tv_pass).performClick();
        ReviewAtInputActivity pass = started(first.getActivity(), ReviewAtInputActivity.class, 8);
        send(pass, "Numbers add up");
        returnTo(first.getActivity(), pass);
        assertEquals(3, server.fileReview(id).get("at"));
        waitFor(() -> first.getView().findViewById(R.id.ll_root).getVisibility() == View.GONE);

        // Lan, told of it once it reached her node, sends it back to Kai's node, chosen among the earlier nodes
        logInAs(lan);
        ReceiverReviewInfoFragment second = fromMessage("Budget", "receiverFragment", ReceiverReviewInfoFragment.class);
        second.getView().findViewById(R.id.tv_back).performClick();
        ReviewProcessActivity choose = started(second.getActivity(), ReviewProcessActivity.class, 8);
        RecyclerView nodes = choose.findViewById(R.id.recycler_view_process);
        waitFor(() -> row(nodes, kai) != null && row(nodes, me) != null);
        row(nodes, kai).performClick();
        choose.getActionLayoutManager().getConfirmView().performClick();
        ReviewAtInputActivity back = started(choose, ReviewAtInputActivity.class, 8);
        send(back, "Recheck line 4");
        returnTo(choose, back);
        waitFor(choose::isFinishing);
        returnTo(second.getActivity(), choose);
        assertEquals(2, server.fileReview(id).get("at"));

        // Kai rejects it
        logInAs(kai);
        ReceiverReviewInfoFragment third = reviewPage(id, "receiverFragment", ReceiverReviewInfoFragment.class);
        waitFor(() -> third.getView().findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
        third.getView().findViewById(R.id.tv_reject).performClick();
        ReviewAtInputActivity reject = started(third.getActivity(), ReviewAtInputActivity.class, 8);
        send(reject, "Line 4 is wrong");
        returnTo(third.getActivity(), reject);
        Map<String, Object> held = server.fileReview(id);
        assertEquals("rejected", held.get("status"));
        assertEquals(List.of("1 " + me, "5 " + kai + ": Numbers add up", "7 " + lan + ": Recheck line 4", "6 " + kai + ": Line 4 is wrong"),
                held.get("feeds"));

        // and comments on it, naming Lan picked among the review's people
        waitFor(() -> third.getView().findViewById(R.id.tv_comment_big).getVisibility() == View.VISIBLE);
        third.getView().findViewById(R.id.tv_comment_big).performClick();
        ReviewAtInputActivity comment = started(third.getActivity(), ReviewAtInputActivity.class, 43);
        comment.findViewById(R.id.tv_at).performClick();
        ReviewAtSelectActivity at = started(comment, ReviewAtSelectActivity.class, 203);
        waitFor(() -> at.getStackManager().getTopFragment() != null && at.getStackManager().getTopFragment().getView() != null
                && at.getStackManager().getTopFragment().getChildFragmentManager().findFragmentByTag("tag1") != null
                && at.getStackManager().getTopFragment().getChildFragmentManager().findFragmentByTag("tag1").getView() != null);
        RecyclerView people = at.getStackManager().getTopFragment().getChildFragmentManager().findFragmentByTag("tag1").getView().findViewById(R.id.list);
        waitFor(() -> row(people, lan) != null);
        row(people, lan).performClick();
        if (!at.isFinishing()) at.findViewById(R.id.done).performClick();
        returnTo(comment, at);
        send(comment, "please fix it");
        returnTo(third.getActivity(), comment);
        List<?> comments = (List<?>) server.fileReview(id).get("comments");
        assertEquals(1, comments.size());
        assertTrue(comments.get(0).toString(), comments.get(0).toString().matches("@\\[\\d+:" + lan + "\\] please fix it"));
        waitFor(() -> shows(details(third), "please fix it"));
    }

    @Test
    public void anOwnerResubmitsANewerVersionChangesTheVisitorsClosesTheReviewAndSeesTheVersionsSubmitted() throws Exception {
        String me = newUser("Ada"), kai = newUser("Kai"), lan = newUser("Lan"), mo = newUser("Mo");
        long folderId = server.addFolder(me, 0, "Plans");
        long fileId = server.addFile(folderId, "road.txt", "road v1".getBytes());
        long id = server.addFileReview(me, fileId, "Roadmap", List.of(lan), kai);
        server.actOnFileReview(id, kai, 3, 1);
        logInAs(me);
        upload(folderId, "road.txt", "road v2 longer", fileId);

        // sent back to its owner: edited, the file updated to its newest version, and resubmitted
        OwnerReviewInfoFragment page = reviewPage(id, "ownerFragment", OwnerReviewInfoFragment.class);
        Activity activity = page.getActivity();
        View edit = page.getView().findViewById(R.id.tv_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        waitFor(() -> row(details(page), "road.txt") != null);
        edit.performClick();
        ReviewEditActivity form = started(activity, ReviewEditActivity.class, 8);
        RecyclerView files = form.findViewById(R.id.file_list);
        waitFor(() -> row(files, "road.txt") != null && findByText(row(files, "road.txt"), "V1") != null);
        row(files, "road.txt").findViewById(R.id.iv_more).performClick();
        pick(form, "ReviewFileMoreDialog", form.getString(R.string.update_to_newest));
        waitFor(() -> findByText(row(files, "road.txt"), "V2") != null);
        ((EditText) form.findViewById(R.id.et_title)).setText("Roadmap 2025");
        form.findViewById(R.id.fl_confirm).performClick();
        waitFor(form::isFinishing);
        returnTo(activity, form);
        Map<String, Object> held = server.fileReview(id);
        assertEquals("Roadmap 2025", held.get("name"));
        assertEquals(Map.of("road.txt", List.of(1, 2)), held.get("files"));
        assertEquals(2, held.get("at"));
        waitFor(() -> row(details(page), "Roadmap 2025") != null && findByText(row(details(page), "road.txt"), "V2") != null);

        // the versions of the file submitted, newest first
        row(details(page), "road.txt").findViewById(R.id.iv_more).performClick();
        pick(activity, "ReviewFileMoreDialog", activity.getString(R.string.history_version_committed));
        ReviewFileHistoryActivity history = (ReviewFileHistoryActivity) follow(activity);
        RecyclerView versions = history.findViewById(com.cybezo.base.R.id.recycler_view);
        waitFor(() -> row(versions, "V2") != null && row(versions, "V1") != null);
        assertTrue(row(versions, "V2").getTop() < row(versions, "V1").getTop());

        // the visitors: Mo joins Lan
        page.getActionLayoutManager().getConfirmView().performClick();
        pick(activity, "OwnerReviewInfoMoreDialog", activity.getString(R.string.edit_visitor));
        AllColleagueSelectActivityV2 picker = started(activity, AllColleagueSelectActivityV2.class, 203);
        pickColleague(picker, mo);
        returnTo(activity, picker);
        toasted(activity.getString(R.string.visitor_has_been_updated));
        assertEquals(List.of(lan, mo), server.fileReview(id).get("visitors"));

        // closed, after the question
        page.getActionLayoutManager().getConfirmView().performClick();
        pick(activity, "OwnerReviewInfoMoreDialog", activity.getString(R.string.close_review));
        findByText(dialog(page.getActivity(), "close_review_dialog"), activity.getString(R.string.close_review)).performClick();
        toasted(activity.getString(R.string.review_has_been_closed));
        assertEquals("closed", server.fileReview(id).get("status"));
    }
}
