/*
 * Drives the lead list and the screens its rows open under Robolectric, against a backend whose
 * store the tests read and change directly through BackendServer.store(). Most tests sign in
 * through TestSupport, open the list from the home screen, tap a lead's row to get its bottom
 * sheet, tap an action, and then build the next screen from the intent the previous one started,
 * using follow(). Replies arrive in the background, so steps wait on a condition with
 * TestSupport.waitFor or advance the main looper with settle() before asserting. Names and files
 * get a random UUID suffix, so the entries a test writes are told apart from any others in the
 * store.
 */
package com.taldalix.bronetsales;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.backend.Store.s;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.taldalix.bronetsales.activity.AllLeadActivity;
import com.taldalix.bronetsales.activity.ContactListActivity;
import com.taldalix.bronetsales.activity.LeadSearchActivity;
import com.taldalix.bronetsales.activity.MainActivity;
import com.taldalix.bronetsales.activity.QuickeditActivity;
import com.taldalix.bronetsales.activity.WebViewActivity;
import com.taldalix.bronetsales.others.CallTest;
import com.taldalix.bronetsales.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import stub.backend.BackendServer;
import stub.backend.Store;

/** The lead list and what its rows lead to: search, quick edit, portal page, contacts, calls, check-in (J1-J7). */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {
    /**
     * Base address the portal screen posts to; the portal test appends the lead's query and a
     * fragment naming the mode.
     */
    private static final String PORTAL = "https://crm.example/m.index.php";
    /**
     * Used to grant runtime permissions through its shadow and to build the SessionManager whose
     * saved lead id the check-in tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void leadListShowsLeadsPagesOnScrollAndOpensALeadsActions() {
        AllLeadActivity list = openList(TestSupport.signIn());
        View first = row(list, "101");
        assertEquals("Alpha Builders", text(first, R.id.client_company_customerTextView));
        assertEquals("Contacted", text(first, R.id.lead_status_textView));
        assertEquals("Field User", text(first, R.id.assigned_user_name_textView));
        assertEquals("01/Jul/25", text(first, R.id.follow_up_date_textView));
        assertEquals("H", text(first, R.id.icon_text));
        RecyclerView rv = list.findViewById(R.id.all_lead_recycler_view);
        // Scrolling far past the last row is what makes the list ask for its next page; the wait
        // below then sees the count grow.
        rv.scrollBy(0, 5000);
        // 12 leads and the footer row
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 13, "second page");

        // Lead 102 is the lead without a client company (see the call test), so its sheet hides
        // the contacts row, while lead 101's sheet shows it.
        Dialog sheet = sheet(list, "102");
        assertEquals(View.GONE, sheet.findViewById(R.id.contactLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.checkInLinearLayout).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.voiceLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, sheet(list, "101").findViewById(R.id.contactLinearLayout).getVisibility());
        // Back does not just finish: the list starts the home screen, which the started intent
        // shows.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), TestSupport.startedActivity(list).getComponent().getClassName());
    }

    @Test
    public void searchFiltersTheListByNamePriorityDatesStatusAndSubStatus() {
        AllLeadActivity list = openList(TestSupport.signIn());
        menu(list, R.id.action_search);
        Intent toSearch = TestSupport.startedActivity(list);
        // A null extra also passes, so this only rules out the list marking the search as coming
        // from "lead".
        assertNotEquals("lead", toSearch.getStringExtra("from"));
        LeadSearchActivity search = follow(toSearch, LeadSearchActivity.class);
        Spinner status = search.findViewById(R.id.status_spinner);
        Spinner sub = search.findViewById(R.id.activity_spinner);
        // The statuses come from the backend after the screen is built, so the test waits for the
        // adapter to hold all 5 entries before choosing.
        TestSupport.waitFor(() -> status.getAdapter() != null && status.getAdapter().getCount() == 5, "statuses");
        // the spinners are told of the entries that came after them
        assertEquals(5, status.getCount());
        // Position 3 is sent as statusId "3", while the sub-status at position 1 is sent as
        // activityId "3": positions and ids differ for sub-statuses.
        choose(status, 3);
        assertEquals("Interested", status.getSelectedItem());
        TestSupport.waitFor(() -> sub.getAdapter() != null && sub.getAdapter().getCount() == 3, "sub-statuses");
        assertEquals(3, sub.getCount());
        choose(sub, 1);
        assertEquals("Site visit", sub.getSelectedItem());
        ((EditText) search.findViewById(R.id.leadNameText)).setText("beta");
        // The hot button is sent as priority "1".
        search.findViewById(R.id.radioHot).performClick();
        // pickDate takes a zero-based month, as DatePickerDialog does, so month 6 shows as 07 in
        // the date field.
        pickDate(search.findViewById(R.id.fromFollowupDate), 2025, 6, 1);
        pickDate(search.findViewById(R.id.toFollowupDate), 2025, 6, 5);
        assertEquals("2025-07-05", text(search, R.id.toFollowupDate));
        search.findViewById(R.id.lead_search_button).performClick();

        Intent found = TestSupport.startedActivity(search);
        assertEquals("1", found.getStringExtra("priority"));
        assertEquals("3", found.getStringExtra("statusId"));
        assertEquals("3", found.getStringExtra("activityId"));
        AllLeadActivity filtered = follow(found, AllLeadActivity.class);
        assertEquals("Beta Hardware", text(row(filtered, "103"), R.id.client_company_customerTextView));
        // One row for the single match; the unfiltered list counted a footer on top of its leads.
        assertEquals(1, ((RecyclerView) filtered.findViewById(R.id.all_lead_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void quickEditSavesTheLeadAndTheListShowsTheNewValues() {
        AllLeadActivity list = openList(TestSupport.signIn());
        sheet(list, "109").findViewById(R.id.quickeditLinearLayout).performClick();
        QuickeditActivity edit;
        // a save tapped before the lead's details came in (the stand-in waits while the test holds its store) sends nothing over the lead
        synchronized (BackendServer.store()) {
            // Setup and the save tap both happen while the store is locked, so the save runs
            // before the lead's details can arrive.
            edit = follow(TestSupport.startedActivity(list), QuickeditActivity.class);
            shadowOf(edit).clickMenuItem(R.id.action_save);
        }
        assertEquals("Lead details not loaded.", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the screen open.
        assertFalse(edit.isFinishing());
        Spinner status = edit.findViewById(R.id.product_category_spinner);
        Spinner sub = edit.findViewById(R.id.products_by_category_spinner);
        Spinner user = edit.findViewById(R.id.assignedUserSpinner);
        // the lead's own status (New) and assignee come first
        TestSupport.waitFor(() -> status.getSelectedItemPosition() == 1 && user.getAdapter() != null, "lead loaded");
        // New has no sub-statuses, and the screen says so with this toast.
        TestSupport.waitFor(() -> "Only category available.".equals(ShadowToast.getTextOfLatestToast()), "no sub-status of New");
        // Lets late replies land so they do not reset the choices made below.
        settle();
        assertEquals("Field User", user.getSelectedItem());

        // The first 8 characters of a random UUID make the name unique, so the row and stored
        // comment found later belong to this run.
        String name = "Divya " + UUID.randomUUID().toString().substring(0, 8);
        ((EditText) edit.findViewById(R.id.nameText)).setText(name);
        ((EditText) edit.findViewById(R.id.comment)).setText("Call after the audit " + name);
        // Position 2 is the status the row later shows as Contacted.
        choose(status, 2);
        TestSupport.waitFor(() -> sub.getAdapter() != null && sub.getAdapter().getCount() == 3, "sub-statuses of Contacted");
        settle();
        // Sub-status position 2 is stored as sub-category id "2".
        choose(sub, 2);
        choose(user, 1);
        assertEquals("Sales Manager", user.getSelectedItem());
        edit.findViewById(R.id.hotradiobutton).performClick();
        // Month 7 is the eighth month, which the row later shows as Aug.
        pickDate(edit.findViewById(R.id.date), 2025, 7, 15);
        edit.findViewById(R.id.time).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 15:45 is stored in 12-hour form as "03:45 PM".
        clock.updateTime(15, 45);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the time-set callback before the save reads the field.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(edit).clickMenuItem(R.id.action_save);

        TestSupport.waitFor(edit::isFinishing, "saved");
        assertEquals("Update Success", ShadowToast.getTextOfLatestToast());
        // The same object is read again after the second save, so the checks there expect the
        // store to update it in place.
        JsonObject lead = BackendServer.store().lead(109);
        assertEquals("03:45 PM", s(lead, "lead_follow_up_time"));
        assertEquals("Call after the audit " + name, s(lead, "lead_comments"));
        assertEquals("2", s(lead, "lead_status_sub_category_id"));
        // After saving, the edit screen started the list again; the rebuilt list shows the new
        // values.
        AllLeadActivity back = follow(TestSupport.startedActivity(edit), AllLeadActivity.class);
        View row = row(back, "109");
        assertEquals(name, text(row, R.id.client_company_customerTextView));
        assertEquals("Contacted", text(row, R.id.lead_status_textView));
        assertEquals("Sales Manager", text(row, R.id.assigned_user_name_textView));
        assertEquals("15/Aug/25", text(row, R.id.follow_up_date_textView));
        assertEquals("H", text(row, R.id.icon_text));

        // reopened, the sub-statuses of Contacted are listed once; back to New, none is kept
        sheet(back, "109").findViewById(R.id.quickeditLinearLayout).performClick();
        QuickeditActivity again = follow(TestSupport.startedActivity(back), QuickeditActivity.class);
        Spinner status2 = again.findViewById(R.id.product_category_spinner);
        Spinner sub2 = again.findViewById(R.id.products_by_category_spinner);
        // More than one entry means the sub-statuses have arrived, not only the placeholder.
        TestSupport.waitFor(() -> status2.getSelectedItemPosition() == 2 && sub2.getAdapter() != null
                && sub2.getAdapter().getCount() > 1, "Contacted loaded");
        settle();
        // 3 entries, the same count the first edit saw, so reopening did not add the sub-statuses
        // a second time.
        assertEquals(3, sub2.getAdapter().getCount());
        // another status's sub-statuses: none is pre-selected in the lead's sub-status's place
        choose(status2, 3);
        // The wait checks the item at index 1, because index 0 holds the placeholder.
        TestSupport.waitFor(() -> "Site visit".equals(sub2.getAdapter().getItem(1)), "sub-statuses of Interested");
        settle();
        // The placeholder stays selected instead of the sub-status at the lead's saved position.
        assertEquals("SELECT", sub2.getSelectedItem());
        choose(status2, 1);
        TestSupport.waitFor(() -> "Only category available.".equals(ShadowToast.getTextOfLatestToast()), "no sub-status of New");
        // Only the placeholder is left.
        assertEquals(1, sub2.getAdapter().getCount());
        shadowOf(again).clickMenuItem(R.id.action_save);
        TestSupport.waitFor(again::isFinishing, "saved again");
        assertEquals("1", s(lead, "lead_status_id"));
        // With no sub-status chosen, the save stores "0".
        assertEquals("0", s(lead, "lead_status_sub_category_id"));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void portalPageShowsTheLeadSwitchesViewAndEditAndOpensATouchedFileOnceDownloaded() throws Exception {
        AllLeadActivity list = openList(TestSupport.signIn());
        sheet(list, "103").findViewById(R.id.editLinearLayout).performClick();
        WebViewActivity web = follow(TestSupport.startedActivity(list), WebViewActivity.class);
        WebView page = web.findViewById(R.id.webView2);
        // The custom shadow records what the screen posts, which the stock WebView shadow does not
        // keep.
        PostingWebView posted = Shadow.extract(page);
        // the sign-in goes in the POST body: the URL, which logs and history keep, carries no password
        byte[] signIn = ("un=" + TestSupport.USER + "&ps=" + TestSupport.PASSWORD).getBytes(StandardCharsets.UTF_8);
        // uid and cid are the same user 12 and company 3 that the check-in records carry; the
        // fragment names the page mode.
        String lead = PORTAL + "?lid=103&uid=12&cid=3&rmode=true#/";
        // The sheet's edit action opens the page in edit mode.
        assertEquals(lead + "editlead", posted.url);
        assertArrayEquals(signIn, posted.data);
        menu(web, R.id.action_view);
        assertEquals(lead + "viewlead", posted.url);
        menu(web, R.id.action_edit);
        assertEquals(lead + "editlead", posted.url);
        assertArrayEquals(signIn, posted.data);
        // Reloads are counted first, so the clear action must clear the cache and reload exactly
        // once.
        int reloads = shadowOf(page).getReloadInvocations();
        menu(web, R.id.action_clear);
        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());

        // A random file name means no copy kept from before can satisfy the download checks.
        String name = "quote-" + UUID.randomUUID() + ".pdf";
        byte[] pdf = ("%PDF-1.4 " + name).getBytes(StandardCharsets.UTF_8);
        // The backend serves a download from this map, keyed by file name.
        BackendServer.store().files.put(name, pdf);
        // the page links only the files the screen opens: a photo is shown, the lead list links nothing
        for (String f : new String[]{name, "photo-108.jpeg"}) {
            JsonObject up = new JsonObject();
            up.addProperty("lead_master_id", "103");
            up.addProperty("attach_po_doc_uuid", f);
            BackendServer.store().uploads.add(up);
        }
        // Fetches the page as the WebView would, through the same POST body.
        String html = post(lead + "viewlead", signIn);
        assertTrue(html.contains("<h1>Lead 103: Beta Hardware</h1>"));
        assertTrue(html.contains("<img src=\"https://crm.example/uploads/portal/photo-108.jpeg\""));
        // Splitting on the anchor prefix gives 2 parts only when there is exactly one link: the
        // PDF. The photo appears as an img, and links[1] begins with the link's address.
        String[] links = html.split("<a href=\"");
        assertEquals(2, links.length);
        // Without a lead in the query the page is the lead list, which has no anchors.
        assertFalse(post(PORTAL, signIn).contains("<a "));
        // a link to a file the screen does not open, or to a short address, is left to the page
        String notes = "notes-" + UUID.randomUUID() + ".txt";
        BackendServer.store().files.put(notes, "notes".getBytes(StandardCharsets.UTF_8));
        for (String other : new String[]{"https://crm.example/uploads/portal/" + notes, "https://crm.example/"}) {
            // A hit-test result of anchor type with this URL is what the page sees as the touched
            // link.
            shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, other));
            tap(page);
        }
        // Gives any download a second to happen before checking that none was saved.
        settle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "saleslogics_files/" + notes).exists());
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                links[1].substring(0, links[1].indexOf('"'))));
        tap(page);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] opened = new Intent[1];
        // the home's permission request may still be queued before it
        TestSupport.waitFor(() -> (opened[0] = TestSupport.startedActivity(web)) != null
                && Intent.ACTION_VIEW.equals(opened[0].getAction()), "downloaded file opened");
        assertEquals("application/pdf", opened[0].getType());
        // The file is handed over through this FileProvider authority, not as a raw file path.
        assertEquals("com.example.taldalix.bronetsales.fileprovider", opened[0].getData().getAuthority());
        File kept = new File(Environment.getExternalStorageDirectory(), "saleslogics_files/" + name);
        // The kept copy must match the server's bytes exactly.
        assertArrayEquals(pdf, Files.readAllBytes(kept.toPath()));
        // a second touch opens the kept copy: the server's file is gone
        BackendServer.store().files.remove(name);
        tap(page);
        // With the server's copy removed, only the kept file can give the same Uri.
        assertEquals(opened[0].getData(), TestSupport.startedActivity(web).getData());

        web.onBackPressed();
        Intent back = TestSupport.startedActivity(web);
        assertEquals(AllLeadActivity.class.getName(), back.getComponent().getClassName());
        // Back reopens the list with show_type "L".
        assertEquals("L", back.getStringExtra("show_type"));
    }

    @Test
    public void contactsOfAClientCompanyAreListedAddedEditedAndCalled() {
        // With CALL_PHONE granted, the call button starts ACTION_CALL directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactListActivity contacts = contactsOf("105");
        String name = "Leela " + UUID.randomUUID().toString().substring(0, 8);
        // Math.random() is below 1, so the int added lies between 0 and 89999998, the suffix
        // always has 8 digits, and the number always has 10; for example 0.5 gives 97 followed by
        // 54999999.
        String number = "97" + (10000000 + (int) (Math.random() * 89999999));
        Dialog add = openAddContact(contacts);
        ((EditText) add.findViewById(R.id.edcontactno)).setText(number);
        ((EditText) add.findViewById(R.id.edcontactname)).setText(name);
        ((EditText) add.findViewById(R.id.eddesignation)).setText("Site engineer");
        add.findViewById(R.id.btadd).performClick();
        // The screen finishes after the add and starts a fresh copy of itself, which follow()
        // builds below.
        TestSupport.waitFor(contacts::isFinishing, "contact added");
        ContactListActivity listed = follow(TestSupport.startedActivity(contacts), ContactListActivity.class);
        View row = contactRow(listed, name);
        assertEquals(number, text(row, R.id.contactnumber));
        assertEquals("Site engineer", text(row, R.id.designation));
        // An empty email hides its field.
        assertEquals(View.GONE, row.findViewById(R.id.emailid).getVisibility());

        row.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(name, ((EditText) edit.findViewById(R.id.edcontactname)).getText().toString());
        ((EditText) edit.findViewById(R.id.edemail)).setText("leela@gamma.example");
        edit.findViewById(R.id.btadd).performClick();
        TestSupport.waitFor(listed::isFinishing, "contact updated");
        // The store's record, found by the unique name, must hold the new email.
        assertEquals("leela@gamma.example", s(Store.find(BackendServer.store().clientCompanyUsers, "customer_name", name), "customer_email_id"));
        ContactListActivity updated = follow(TestSupport.startedActivity(listed), ContactListActivity.class);
        row = contactRow(updated, name);
        assertEquals("leela@gamma.example", text(row, R.id.emailid));

        row.findViewById(R.id.call).performClick();
        Intent call = TestSupport.startedActivity(updated);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
        updated.onBackPressed();
        // Back from contacts starts the lead list.
        assertEquals(AllLeadActivity.class.getName(), TestSupport.startedActivity(updated).getComponent().getClassName());
    }

    @Test
    public void editingAContactInARecycledRowShowsOnlyItsOwnDesignationAndEmail() {
        // a dozen contacts of Beta Hardware with a designation and an email, then one with neither
        String tag = UUID.randomUUID().toString().substring(0, 8);
        List<JsonObject> users = BackendServer.store().clientCompanyUsers;
        // The loop runs 13 times, for i from 0 to 12; only the last contact gets an empty
        // designation and email.
        for (int i = 0; i <= 12; i++) {
            // A deep copy keeps the company 2 record the copy is made from unchanged.
            JsonObject u = Store.find(users, "client_company_id", 2).deepCopy();
            // The size grows on each add, so every copy gets a different id.
            u.addProperty("client_company_user_id", 1000 + users.size());
            u.addProperty("customer_name", tag + " " + i);
            u.addProperty("customer_designation", i < 12 ? "Buyer " + i : "");
            u.addProperty("customer_email_id", i < 12 ? "buyer" + i + "@beta.example" : "");
            users.add(u);
        }
        ContactListActivity contacts = contactsOf("103");
        RecyclerView rv = contacts.findViewById(R.id.r);
        TestSupport.waitFor(() -> rv.getChildCount() > 0, "contacts");
        // Scrolling to the end binds the last contact into a view that may already have shown one
        // with a designation.
        rv.scrollBy(0, 20000);
        View last = contactRow(contacts, tag + " 12");
        assertEquals(View.GONE, last.findViewById(R.id.designation).getVisibility());
        last.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The dialog's fields must come from this contact, not from an earlier one shown in the
        // same view.
        assertEquals("", ((EditText) edit.findViewById(R.id.eddesignation)).getText().toString());
        assertEquals("", ((EditText) edit.findViewById(R.id.edemail)).getText().toString());
    }

    @Test
    public void aContactNeedsANumberAndAName() {
        ContactListActivity contacts = contactsOf("105");
        int before = BackendServer.store().clientCompanyUsers.size();
        Dialog add = openAddContact(contacts);
        EditText number = add.findViewById(R.id.edcontactno);
        EditText name = add.findViewById(R.id.edcontactname);
        add.findViewById(R.id.btadd).performClick();
        // Each check stops at the first empty field, so the name error appears only once a number
        // is given.
        assertEquals("Enter ContactNumber", number.getError().toString());
        number.setText("9700000000");
        add.findViewById(R.id.btadd).performClick();
        assertEquals("Enter ContactName", name.getError().toString());
        assertTrue(add.isShowing());
        // Waits so that any request sent anyway would have reached the store before the count is
        // compared.
        settle();
        assertEquals(before, BackendServer.store().clientCompanyUsers.size());
    }

    @Test
    public void callOnALeadWithoutAClientCompanyDialsItsNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AllLeadActivity list = openList(TestSupport.signIn());
        // A lead without a client company dials its own number, with no dialog.
        sheet(list, "102").findViewById(R.id.callLinearLayout).performClick();
        Intent call = TestSupport.startedActivity(list);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811100102", call.getDataString());
    }

    @Test
    public void callOnAClientCompanyLeadListsItsContactsAndDialsTheTappedOne() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AllLeadActivity list = openList(TestSupport.signIn());
        sheet(list, "101").findViewById(R.id.callLinearLayout).performClick();
        CallTest pick = (CallTest) ShadowDialog.getLatestDialog();
        RecyclerView people = pick.findViewById(R.id.call_recycler_view);
        // The dialog lists the contacts once they arrive; index 1 is the second contact.
        TestSupport.waitFor(() -> people.getChildCount() >= 2, "contacts of Alpha Builders");
        View anita = people.getChildAt(1);
        assertEquals("Anita Das", text(anita, R.id.customer_name));
        assertEquals("Accounts", text(anita, R.id.customer_designation));
        anita.performClick();
        Intent call = TestSupport.startedActivity(list);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500002", call.getDataString());
    }

    @Test
    public void checkInFromTheLeadSheetSendsTheFixAndRecordsTheLead() {
        AllLeadActivity list = openList(TestSupport.signInWithFix());
        List<JsonObject> checkIns = BackendServer.store().checkIns;
        // The size before the action is the index of the record the check-in adds.
        int before = checkIns.size();
        sheet(list, "107").findViewById(R.id.checkInLinearLayout).performClick();
        // The toast's text is matched exactly as the app shows it.
        TestSupport.waitFor(() -> "Succesfully Checked In.".equals(ShadowToast.getTextOfLatestToast()), "checked in");
        assertCheckIn(checkIns.get(before), "107");
        // A successful check-in saves the lead's id in the session.
        assertEquals("107", new SessionManager(app).getLeadIdOfJourney());
    }

    @Test
    public void checkInFromThePortalPageAsksOnDutyAndOnlyOncePerLead() {
        MainActivity home = TestSupport.signInWithFix();
        // Going on duty first is what lets the portal check-in ask for confirmation; the off-duty
        // test gets a refusal dialog instead.
        home.findViewById(R.id.duty_button).performClick();
        WebViewActivity web = portal(openList(home), "110");
        List<JsonObject> checkIns = BackendServer.store().checkIns;
        int before = checkIns.size();
        menu(web, R.id.action_check_in);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Succesfully Checked In.".equals(ShadowToast.getTextOfLatestToast()), "checked in");
        assertCheckIn(checkIns.get(before), "110");
        assertEquals("110", new SessionManager(app).getLeadIdOfJourney());

        menu(web, R.id.action_check_in);
        assertEquals("Already \"Check-In\" to this lead. ", ShadowToast.getTextOfLatestToast());
        // The repeated check-in adds no record, only a toast.
        assertEquals(before + 1, checkIns.size());
    }

    @Test
    public void checkInFromThePortalPageIsRefusedOffDuty() {
        WebViewActivity web = portal(openList(TestSupport.signIn()), "110");
        int before = BackendServer.store().checkIns.size();
        menu(web, R.id.action_check_in);
        assertEquals("Location not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        settle();
        assertEquals(before, BackendServer.store().checkIns.size());
    }

    /**
     * Checks a stored check-in record field by field; user 12 and company 3 are the same ids the
     * portal URL carries.
     */
    private static void assertCheckIn(JsonObject r, String lead) {
        assertEquals(lead, s(r, "lead_id"));
        assertEquals("12", s(r, "user_id"));
        assertEquals("3", s(r, "company_id"));
        assertEquals("12.9716", s(r, "latitude"));
        assertEquals("77.5946", s(r, "longitude"));
    }

    private static AllLeadActivity openList(MainActivity home) {
        // The home screen may still be loading after sign-in, so the leads button is awaited
        // before it is clicked.
        TestSupport.waitFor(() -> home.findViewById(R.id.leads_button).isShown(), "home");
        home.findViewById(R.id.leads_button).performClick();
        return follow(TestSupport.startedActivity(home), AllLeadActivity.class);
    }

    private static <T extends Activity> T follow(Intent next, Class<T> cls) {
        // Fails early if the intent targets another screen; setup() then takes the new activity
        // through create, start and resume.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The list's row of the lead, scrolled into view. */
    private static View row(AllLeadActivity list, String leadId) {
        return TestSupport.rowShowing(list.findViewById(R.id.all_lead_recycler_view), R.id.lead_id_textView, leadId);
    }

    /** Taps the lead's row and returns the action sheet it opens. */
    private static Dialog sheet(AllLeadActivity list, String leadId) {
        row(list, leadId).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Only a bottom sheet that is showing counts.
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return sheet;
    }

    private static WebViewActivity portal(AllLeadActivity list, String leadId) {
        sheet(list, leadId).findViewById(R.id.viewLinearLayout).performClick();
        return follow(TestSupport.startedActivity(list), WebViewActivity.class);
    }

    /**
     * Each call signs in again and opens a new list before tapping the sheet's contacts action.
     */
    private ContactListActivity contactsOf(String leadId) {
        AllLeadActivity list = openList(TestSupport.signIn());
        sheet(list, leadId).findViewById(R.id.contactLinearLayout).performClick();
        return follow(TestSupport.startedActivity(list), ContactListActivity.class);
    }

    private static Dialog openAddContact(ContactListActivity contacts) {
        menu(contacts, R.id.addcontact_menu_item_id);
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add.isShowing());
        return add;
    }

    private static View contactRow(ContactListActivity contacts, String name) {
        // Only the rows attached right now are searched; if two match, the last one found is
        // returned.
        RecyclerView rv = contacts.findViewById(R.id.r);
        View[] found = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (name.equals(text(rv.getChildAt(i), R.id.contactname))) found[0] = rv.getChildAt(i);
            }
            return found[0] != null;
        }, "contact " + name);
        return found[0];
    }

    /** Taps the item in the screen's action bar menu, which must be shown. */
    private static void menu(Activity screen, int item) {
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        // The menu can be rebuilt or shown after data arrives, so the item must exist and be
        // visible before it is invoked.
        TestSupport.waitFor(() -> bar.getMenu().findItem(item) != null && bar.getMenu().findItem(item).isVisible(), "menu item shown");
        bar.getMenu().performIdentifierAction(item, 0);
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling the main looper lets the spinner's selection listener run before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The click opens the picker, which is the most recent dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // what its OK button does (the button's click does not reach the dialog under Robolectric)
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, well under the long-press timeout, make
        // one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets a second of replies come in: before a check that nothing was sent, or before the user acts again. */
    private static void settle() {
        // Each of 80 rounds moves the looper clock on 16 ms and sleeps 10 ms of real time, so 1280
        // ms of looper time and about 800 ms of wall time pass; an interrupt fails the test.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts the form as the WebView does and returns the page. */
    private static String post(String url, byte[] form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the request a POST, with the body encoded as a form the way the
        // WebView sends it.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form);
        }
        // getInputStream throws on an error status, which fails the calling test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Robolectric's WebView keeps nothing of a POST: this one keeps the last URL posted and its body. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Overwritten on each post, so the values are always those of the last post.
         */
        String url;
        byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.data = postData;
        }
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view finds views anywhere in the window, including the action
        // bar.
        return text(screen.getWindow().getDecorView(), id);
    }
}
