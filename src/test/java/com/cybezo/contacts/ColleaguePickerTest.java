/*
 * Robolectric tests that drive the contacts pages against a CloudServer started once for the
 * class. Each test makes users and groups with time-suffixed names, signs in, and opens a page
 * through ARouter, a presenter or CybezoRedirector. It then follows the activities that page
 * starts, using PageTestSupport. Lists load on worker threads, so each check waits for rows by
 * their text through waitFor. Pickers are judged by the count on the done button and by the User
 * list in their result intent.
 */
package com.cybezo.contacts;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.SearchActivity;
import com.cybezo.api.DepartmentApi;
import com.cybezo.api.GroupApi;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.addcontact.BaseColleagueSelectActivityV2;
import com.cybezo.contacts.addcontact.CommentAtSelectActivity;
import com.cybezo.contacts.addcontact.RemoveSelectedListActivity;
import com.cybezo.contacts.addcontact.ReviewAtSelectActivity;
import com.cybezo.contacts.addcontact.SelectedMemberListActivity;
import com.cybezo.contacts.detail.group.GroupMemberListActivityV2;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.file.comments.file.FileCommentPresenter;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tabList;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColleaguePickerTest {
    /**
     * Shared by every test; every user, group and department name carries a nanoTime suffix, so
     * tests can add to it without name clashes.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** The picker's tab page (the top of its stack), once it is shown. */
    private static Fragment tabs(BaseColleagueSelectActivityV2 picker) throws Exception {
        // A non-null view means the top page has created its views, which tabList needs before it
        // searches the page's child fragments.
        waitFor(() -> picker.getStackManager().getTopFragment() != null && picker.getStackManager().getTopFragment().getView() != null);
        return picker.getStackManager().getTopFragment();
    }

    private static TextView doneButton(Activity picker) {
        // Its text reads done followed by the selection count in brackets, such as done(3), which
        // the picker tests compare.
        return picker.findViewById(R.id.done);
    }

    /** What a picker handed back (its result's selected_list), by name. */
    private static List<String> handedBack(Activity picker) {
        // Asserting finishing and RESULT_OK first makes a picker that is still open fail here,
        // rather than give an empty list.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> names = new ArrayList<>();
        // Groups and the @all reviewers line also come back as User entries, so their names appear
        // in this list too.
        for (User u : EditMemberPresenter.getSelectedListFromBundle(shadowOf(picker).getResultIntent().getExtras())) names.add(u.getName());
        return names;
    }

    private static Group group(long id) throws Exception {
        // Lists groups from the server as the signed-in user, so it is called after logInAs; a
        // missing id fails with that id rather than with a later null.
        for (Group g : NetEngine.request(GroupApi.getGroupList()).fetch().groups) if (g.getId() == id) return g;
        throw new AssertionError("no group " + id);
    }

    /** Types into a search page and gives the result list of its tab under the tag. */
    private static RecyclerView typeIn(Fragment page, String tag, String text) throws Exception {
        // Looking the list up first waits until the tab under the tag has a view; results arrive
        // after the text is set, so callers wait for rows.
        RecyclerView results = tabList(page, tag, R.id.list);
        ((EditText) page.getView().findViewById(R.id.searchContent)).setText(text);
        return results;
    }

    /** Types into the page SearchActivity shows. */
    private static RecyclerView search(Activity search, String tag, String text) throws Exception {
        // SearchActivity holds its search page in the base layout's container.
        return typeIn(((SearchActivity) search).getSupportFragmentManager().findFragmentById(com.cybezo.base.R.id.container), tag, text);
    }

    @Test
    public void theGroupCardListsTheMembersAndSearchesAmongThemAndTheDepartmentCardOpensTheDepartment() throws Exception {
        // Three members for the group, two of whom also go into the department.
        String user = newUser("Bo"), colleague = newUser("Kai"), other = newUser("Lan");
        String crew = "Crew " + System.nanoTime(), design = "Design " + System.nanoTime();
        long groupId = server.addGroup(crew, user, colleague, other);
        long departmentId = server.addDepartment(0, design, user, colleague);
        logInAs(user);

        // the group card, as a collaborator's detail page shows it
        Fragment card = show((Fragment) ARouter.getInstance().build("/contacts/fragment/GroupDetailFragment")
                .withSerializable("groupinfo", group(groupId)).withBoolean("contain_me", true).withBoolean("has_accept", true)
                .withBoolean("is_from_collab", true).navigation());
        View cardView = card.getView();
        // The count 3 is the three users added to the group; the include-me text follows it, with
        // contain_me set to true.
        assertEquals(card.getString(R.string.member_by_count, 3) + card.getString(R.string.include_me_with_bracket),
                ((TextView) cardView.findViewById(R.id.desc)).getText().toString());
        cardView.findViewById(R.id.content).performClick();
        Activity members = follow(card.getActivity());
        assertEquals(GroupMemberListActivityV2.class, members.getClass());
        final RecyclerView memberList = members.findViewById(R.id.list);
        // The members load on worker threads, so the check repeats; row lays the list out on each
        // try so that its rows exist.
        waitFor(() -> row(memberList, colleague) != null && row(memberList, other) != null && row(memberList, user) != null);
        assertEquals(crew, ((GroupMemberListActivityV2) members).getActionLayoutManager().getTitleView().getText().toString());

        // a search within the group
        tap(memberList, members.getString(R.string.search_group_members));
        // The search entry starts SearchActivity from the member list, and follow opens it.
        Activity searchPage = follow(members);
        final RecyclerView results = search(searchPage, "department_member_search", colleague);
        waitFor(() -> row(results, colleague) != null);
        // The query is the colleague's full unique name, so other, made from a different prefix,
        // must not match.
        assertNull(row(results, other));

        // the department card opens the department's colleagues
        Department department = NetEngine.request(DepartmentApi.getDepartmentInfo(departmentId, false)).fetch().department;
        Fragment departmentCard = show((Fragment) ARouter.getInstance().build("/contacts/fragment/DepartmentDetailFragment")
                .withSerializable("department_info", department).withBoolean("contain_me", true).withBoolean("has_accept", true).navigation());
        assertTrue(((TextView) departmentCard.getView().findViewById(R.id.desc)).getText().toString()
                .startsWith(departmentCard.getString(R.string.member_by_count, 2)));
        departmentCard.getView().findViewById(R.id.content).performClick();
        // Request code 25; started compares only its low 16 bits, because a fragment's request for
        // a result carries extra bits above them.
        Activity departmentList = started(departmentCard.getActivity(), ContactDepartmentListActivityV2.class, 25);
        assertEquals(department, departmentList.getIntent().getSerializableExtra("department"));
    }

    @Test
    public void thePickerPicksAColleagueADepartmentAndAGroupAndHandsThemBackAfterAReview() throws Exception {
        String user = newUser("Bo"), colleague = newUser("Kai");
        String crew = "Crew " + System.nanoTime(), design = "Design " + System.nanoTime();
        server.addGroup(crew, user, colleague);
        server.addDepartment(0, design, user);
        // Set for this test only and cleared in finally, since the server is shared by all the
        // tests in the class.
        server.setEnterpriseFeature("department_visible", true);
        try {
            logInAs(user);
            Activity caller = open(ImageSelectedActivity.class, null);
            EditMemberPresenter.startContactSelect((ImageSelectedActivity) caller, null, null, ContactSelectParams.builder().build());
            // startContactSelect starts the picker for result code 203.
            AllColleagueSelectActivityV2 picker = started(caller, AllColleagueSelectActivityV2.class, 203);
            Fragment tabs = tabs(picker);

            // colleagues: the Contacts tab shows a first page of them, and its search finds the colleague to check
            final RecyclerView colleagues = tabList(tabs, "tag1", R.id.list);
            final String searchColleagues = picker.getString(R.string.search_colleagues);
            // The Contacts tab's list has a search-colleagues entry among its rows; tapping it
            // opens a search page in the picker under the tag colleague_search.
            waitFor(() -> row(colleagues, searchColleagues) != null);
            tap(colleagues, searchColleagues);
            waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("colleague_search") != null);
            final RecyclerView found = typeIn(picker.getSupportFragmentManager().findFragmentByTag("colleague_search"), "contactTags", colleague);
            waitFor(() -> row(found, colleague) != null);
            // Tapping the hit selects the colleague; the search page is then removed and the done
            // count reads 1.
            row(found, colleague).performClick();
            waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("colleague_search") == null);
            assertEquals(picker.getString(R.string.done) + "(1)", doneButton(picker).getText().toString());

            // departments: the check box of the department's row
            tap(tabs.getView().findViewById(R.id.tab_layout), picker.getString(R.string.department));
            // The department tab's list has the id listView, unlike the lists of the other tabs.
            final RecyclerView departments = tabList(tabs, "tag2", R.id.listView);
            waitFor(() -> row(departments, design) != null);
            // The department is checked through its row's checkbox_area, not by a click on the
            // whole row.
            row(departments, design).findViewById(R.id.checkbox_area).performClick();

            // groups: the group's row
            tap(tabs.getView().findViewById(R.id.tab_layout), picker.getString(R.string.group));
            final RecyclerView groups = tabList(tabs, "tag3", R.id.list);
            waitFor(() -> row(groups, crew) != null);
            row(groups, crew).performClick();
            // The count 3 is the colleague, the department and the group.
            assertEquals(picker.getString(R.string.done) + "(3)", doneButton(picker).getText().toString());

            // the review of the selection: the department is taken out, and the rest kept
            picker.findViewById(R.id.tv_selected_count).performClick();
            // The selected-count view starts the review for result code 205.
            RemoveSelectedListActivity review = started(picker, RemoveSelectedListActivity.class, 205);
            final RecyclerView selected = review.findViewById(R.id.selectedList);
            waitFor(() -> row(selected, colleague) != null && row(selected, design) != null && row(selected, crew) != null);
            // delete_button takes the department out; the wait covers the list updating.
            row(selected, design).findViewById(R.id.delete_button).performClick();
            waitFor(() -> row(selected, design) == null);
            review.getActionLayoutManager().getConfirmView().performClick();
            // returnTo restarts the picker and hands it the review's result; the picker applies it
            // to its selection, leaving 2.
            returnTo(picker, review);
            assertEquals(picker.getString(R.string.done) + "(2)", doneButton(picker).getText().toString());

            doneButton(picker).performClick();
            // The order of the handed-back names is not checked, only that both are present.
            assertEquals(2, handedBack(picker).size());
            assertTrue(handedBack(picker).contains(colleague) && handedBack(picker).contains(crew));

            // the caller's own review of what it holds: the colleague is deleted from it
            ArrayList<User> picked = EditMemberPresenter.getSelectedListFromBundle(shadowOf(picker).getResultIntent().getExtras());
            // The picked list goes back to the caller's own review, started for result code 204.
            EditMemberPresenter.startSelectedMemberList((ImageSelectedActivity) caller, picked, null);
            SelectedMemberListActivity held = started(caller, SelectedMemberListActivity.class, 204);
            final RecyclerView heldList = held.findViewById(R.id.selectedList);
            waitFor(() -> row(heldList, colleague) != null && row(heldList, crew) != null);
            row(heldList, colleague).performClick();
            // Tapping a row marks it; the confirm button then shows delete with the number of
            // marked rows.
            assertEquals(held.getString(com.cybezo.nwafu.R.string.delete) + "(1)", held.getActionLayoutManager().getConfirmView().getText().toString());
            held.getActionLayoutManager().getConfirmView().performClick();
            waitFor(() -> held.getSupportFragmentManager().findFragmentByTag("sure_delete_selected") != null);
            // The delete in the sure_delete_selected dialog finishes the review with what is left,
            // which is the group alone.
            findByText(dialog(held, "sure_delete_selected"), held.getString(com.cybezo.nwafu.R.string.delete)).performClick();
            assertEquals(Collections.singletonList(crew), handedBack(held));
        } finally {
            server.setEnterpriseFeature("department_visible", false);
        }
    }

    @Test
    public void theAtPickersListWhoMayBeNamedAndHandBackThePick() throws Exception {
        String user = newUser("Bo"), colleague = newUser("Kai"), reviewer = newUser("Lan"), outsider = newUser("Mo");
        // A collaborative folder owned by user, with colleague as editor; outsider has no part in
        // it, and reviewer appears only in the review.
        long folderId = server.addCollabFolder(user, "Plans " + System.nanoTime(), "editor", colleague);
        long fileId = server.addFile(folderId, "notes.txt", "notes".getBytes());
        long reviewId = server.addReview(user, fileId, reviewer);
        logInAs(user);
        Activity caller = open(ImageSelectedActivity.class, null);

        // comments: the item's collaborators
        BaseItem file = listed(folderId, "notes.txt");
        new FileCommentPresenter((ImageSelectedActivity) caller, null).openCommentAtSelect((ImageSelectedActivity) caller, file);
        CommentAtSelectActivity comment = started(caller, CommentAtSelectActivity.class, 203);
        final RecyclerView collaborators = tabList(tabs(comment), "tag1", R.id.list);
        // The owner and the editor are listed as collaborators; outsider must not be.
        waitFor(() -> row(collaborators, colleague) != null && row(collaborators, user) != null);
        assertNull(row(collaborators, outsider));
        row(collaborators, colleague).performClick();
        doneButton(comment).performClick();
        // One tap and then done hand back exactly the colleague.
        assertEquals(Collections.singletonList(colleague), handedBack(comment));

        // reviews: the review's owner and reviewers; "@all reviewers" hands back everyone at once
        ARouter.getInstance().build("/contacts/activity/ReviewAtSelectActivity").withLong("review_id", reviewId)
                .navigation(caller, 203);
        // ARouter starts the page from the caller for result code 203, which started checks.
        ReviewAtSelectActivity review = started(caller, ReviewAtSelectActivity.class, 203);
        final RecyclerView reviewers = tabList(tabs(review), "tag1", R.id.list);
        waitFor(() -> row(reviewers, reviewer) != null);
        // colleague edits the folder but is not in the review, so it is absent here.
        assertNull(row(reviewers, colleague));
        String allReviewers = review.getString(com.cybezo.base.R.string.all_reviewer);
        // The @ line picks every reviewer at once: the page finishes with one entry named by the
        // all_reviewer string, with no tap on done.
        row(reviewers, "@" + allReviewers).performClick();
        assertEquals(Collections.singletonList(allReviewers), handedBack(review));
    }

    @Test
    public void colleagueSearchFindsAColleagueByNameAndShowsTheEmptyStateWithoutHits() throws Exception {
        String user = newUser("Bo"), colleague = newUser("Kai"), other = newUser("Lan");
        logInAs(user);
        ImageSelectedActivity caller = open(ImageSelectedActivity.class, null);
        // Opened as a contact search without selection; follow opens the SearchActivity it starts.
        CybezoRedirector.openColleagueSearch(caller, ContactSearchParams.buildByType(ContactType.contact).setSelectable(false));
        Activity searchPage = follow(caller);
        assertEquals(SearchActivity.class, searchPage.getClass());

        final RecyclerView results = search(searchPage, "contactTags", colleague);
        waitFor(() -> row(results, colleague) != null);
        assertNull(row(results, other));

        final String noResult = searchPage.getString(R.string.search_no_result);
        // A nanoTime query matches no user name made here; the same tab and list are reused, so
        // results is still the list to check.
        search(searchPage, "contactTags", "nohit" + System.nanoTime());
        final View root = searchPage.getWindow().getDecorView();
        // isShown also requires every parent to be visible, so an empty-state text that is in the
        // tree but hidden would not pass.
        waitFor(() -> findByText(root, noResult) != null && findByText(root, noResult).isShown());
        // The earlier hit is gone from the adapter, not only hidden.
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
