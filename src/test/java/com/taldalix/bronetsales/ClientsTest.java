package com.taldalix.bronetsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taldalix.bronetsales.activity.AddnewclientActivity;
import com.taldalix.bronetsales.activity.ClientsListActivity;
import com.taldalix.bronetsales.activity.EditClientActivity;
import com.taldalix.bronetsales.activity.Main2Activity;
import com.taldalix.bronetsales.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;
import stub.backend.Store;
import stub.location.ShadowGeocoder;

/** Clients from the orders home: the list, adding a client with contacts, editing a client. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    @Test
    public void clientListOpensTheTappedClientForEditing() {
        ClientsListActivity list = open(ClientsListActivity.class, R.id.clients_list_button);
        RecyclerView rows = list.findViewById(R.id.clientsrecyclerview);
        List<JsonObject> clients = Store.where(store().clients, "company_id", "3");
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == clients.size(), "client list");

        JsonObject first = clients.get(0);
        EditClientActivity edit = openEdit(list, first);
        assertEquals(Store.s(first, "client_name"), ((EditText) edit.findViewById(R.id.edclientname)).getText().toString());
        assertEquals(String.valueOf(Store.where(store().enquiries, "client_id", Store.s(first, "client_id")).size()),
                ((TextView) edit.findViewById(R.id.tvtotalenquiries)).getText().toString());

        assertTrue(list.isFinishing());

        edit.onBackPressed();
        Intent back = TestSupport.startedActivity(edit);
        assertEquals("clientscard", back.getStringExtra("fromwhere"));
        ClientsListActivity again = Robolectric.buildActivity(ClientsListActivity.class, back).setup().get();
        again.onBackPressed();
        assertEquals(Main2Activity.class.getName(), TestSupport.startedActivity(again).getComponent().getClassName());
    }

    @Test
    public void addedClientIsSavedWithItsContactsAndListed() {
        // built up to onResume: neither the designations nor the Play services connection have reached it yet
        ActivityController<AddnewclientActivity> early = Robolectric.buildActivity(AddnewclientActivity.class,
                next(ordersHome(), R.id.add_client_button, AddnewclientActivity.class)).create().start().postCreate(null).resume();
        early.get().findViewById(R.id.imglocationbuttonid).performClick();
        assertEquals("Not Connected to Google Play Service", ShadowToast.getTextOfLatestToast());
        type(early.get(), R.id.edcontactname, "Early");
        type(early.get(), R.id.edcontactnumber, "9800000000");
        early.get().findViewById(R.id.btadd).performClick();
        AddnewclientActivity add = loaded(early.visible().get());
        assertEquals("North (Region)", ((Spinner) add.findViewById(R.id.spbranch)).getItemAtPosition(0));
        assertEquals("Purchase Officer", ((Spinner) add.findViewById(R.id.spdesignation)).getItemAtPosition(2));
        String name = "Added " + System.nanoTime(), phone = uniquePhone();
        type(add, R.id.edclientname, name);
        type(add, R.id.edphone, phone);
        // no address for the fix: the wait ends and the location stays empty
        ShadowGeocoder.setFromLocation(new ArrayList<>());
        add.findViewById(R.id.imglocationbuttonid).performClick();
        TestSupport.giveFix();
        TestSupport.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), "fix without an address");
        EditText location = add.findViewById(R.id.edlocation);
        assertEquals("", location.getText().toString());
        TestSupport.geocodeTo("12 Canal Road, Bengaluru");
        add.findViewById(R.id.imglocationbuttonid).performClick();
        TestSupport.giveFix();
        TestSupport.waitFor(() -> location.getText().toString().equals("12 Canal Road, Bengaluru "), "address of the fix");
        addContact(add, "Asha", "9811111111", 2);
        addContact(add, "Ravi", "9822222222", 0);
        shadowOf(add).clickMenuItem(R.id.action_save);

        JsonObject client = waitForClient(name);
        List<JsonObject> contacts = waitForContacts(client, 3);
        assertEquals(phone, Store.s(client, "client_mobile_number"));
        assertEquals("3", Store.s(client, "company_id"));
        assertEquals("12 Canal Road, Bengaluru", Store.s(client, "client_location").trim());
        assertEquals("Purchase Officer", Store.s(Store.find(store().designations, "designation_id",
                Store.s(Store.find(contacts, "mulclient_name", "Asha"), "mulclient_designation")), "designation_name"));
        assertEquals("", Store.s(Store.find(contacts, "mulclient_name", "Ravi"), "mulclient_designation"));
        assertEquals("", Store.s(Store.find(contacts, "mulclient_name", "Early"), "mulclient_designation"));

        // the orders home opens once, when the contacts are saved, and the form closes
        TestSupport.waitFor(add::isFinishing, "form closed");
        List<Intent> main2 = new ArrayList<>();
        for (Intent i = TestSupport.startedActivity(add); i != null; i = TestSupport.startedActivity(add))
            if (i.getComponent() != null && i.getComponent().getClassName().equals(Main2Activity.class.getName())) main2.add(i);
        assertEquals(1, main2.size());
        ClientsListActivity list = tap(main2.get(0), R.id.clients_list_button, ClientsListActivity.class);
        EditClientActivity edit = openEdit(list, client);
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.addcontactrecyclerViewid)).getAdapter().getItemCount());
    }

    @Test
    public void swipedContactIsLeftOutOfTheSavedContacts() {
        AddnewclientActivity add = openAdd();
        String name = "Swiped " + System.nanoTime();
        type(add, R.id.edclientname, name);
        type(add, R.id.edphone, uniquePhone());
        addContact(add, "First", "9700000001", 0);
        addContact(add, "Second", "9700000002", 0);
        addContact(add, "Third", "9700000003", 2);
        RecyclerView rows = add.findViewById(R.id.addcontactrecyclerViewid);
        // newest on top: Third, Second, First; the user swipes "Third" away, takes it back, adds "Fourth",
        // then swipes "Second" away
        assertTrue(texts(TestSupport.rowAt(rows, 0)).contains("Third"));
        add.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT, 0);
        TestSupport.waitFor(() -> add.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action) != null, "undo");
        add.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        addContact(add, "Fourth", "9700000004", 0);
        assertTrue(texts(TestSupport.rowAt(rows, 2)).contains("Second"));
        add.onSwiped(rows.findViewHolderForAdapterPosition(2), ItemTouchHelper.RIGHT, 2);
        // "Fifth" added with no designation, added again as Purchase Officer, and the first one swiped away
        addContact(add, "Fifth", "9700000005", 0);
        addContact(add, "Fifth", "9700000005", 2);
        assertTrue(texts(TestSupport.rowAt(rows, 1)).contains("Fifth"));
        assertTrue(!texts(TestSupport.rowAt(rows, 1)).contains("Purchase Officer"));
        add.onSwiped(rows.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT, 1);
        shadowOf(add).clickMenuItem(R.id.action_save);

        List<JsonObject> contacts = waitForContacts(waitForClient(name), 4);
        assertTrue(Store.find(contacts, "mulclient_name", "First") != null);
        assertTrue(Store.find(contacts, "mulclient_name", "Fourth") != null);
        assertNull(Store.find(contacts, "mulclient_name", "Second"));
        assertEquals("Purchase Officer", Store.s(Store.find(store().designations, "designation_id",
                Store.s(Store.find(contacts, "mulclient_name", "Third"), "mulclient_designation")), "designation_name"));
        assertEquals("Purchase Officer", Store.s(Store.find(store().designations, "designation_id",
                Store.s(Store.find(contacts, "mulclient_name", "Fifth"), "mulclient_designation")), "designation_name"));
    }

    @Test
    public void phoneOfAStoredClientIsRefused() {
        AddnewclientActivity add = openAdd();
        JsonObject existing = store().clients.get(0);
        String name = "Twin " + System.nanoTime();
        type(add, R.id.edclientname, name);
        type(add, R.id.edphone, Store.s(existing, "client_mobile_number"));
        shadowOf(add).clickMenuItem(R.id.action_save);

        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof SpotsDialog), "duplicate warning");
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains(Store.s(existing, "client_name")));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditText phone = add.findViewById(R.id.edphone);
        TestSupport.waitFor(() -> phone.getText().length() == 0, "phone cleared");
        assertNull(Store.find(store().clients, "client_name", name));

        // a stored number written with its country code and spaces is checked as typed
        JsonObject spaced = existing.deepCopy();
        spaced.addProperty("client_id", Store.nextId(store().clients, "client_id"));
        spaced.addProperty("client_name", "Spaced " + System.nanoTime());
        spaced.addProperty("client_mobile_number", "+91 " + uniquePhone());
        store().clients.add(spaced);
        type(add, R.id.edphone, Store.s(spaced, "client_mobile_number"));
        shadowOf(add).clickMenuItem(R.id.action_save);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != warning
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof SpotsDialog), "second duplicate warning");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(Store.s(spaced, "client_name")));
        assertNull(Store.find(store().clients, "client_name", name));
    }

    @Test
    public void missingNameThenPhoneAreRefused() {
        AddnewclientActivity add = openAdd();
        int before = store().clients.size();
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("Client name is mandatory !", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edclientname, "No Phone");
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("Primary contact number is mandatory !", ShadowToast.getTextOfLatestToast());
        assertEquals(before, store().clients.size());
    }

    @Test
    public void editedClientAndNewContactShowWhenReopened() {
        TestSupport.startBackend();
        JsonObject client = store().clients.get(3).deepCopy(), known = store().clientContacts.get(0).deepCopy();
        int id = Store.nextId(store().clients, "client_id"), contactId = Store.nextId(store().clientContacts, "mulclient_id");
        client.addProperty("client_id", id);
        client.addProperty("client_name", "Edit " + System.nanoTime());
        client.addProperty("client_mobile_number", uniquePhone());
        client.addProperty("comments", "Pays by cheque");
        store().clients.add(client);
        known.addProperty("mulclient_id", contactId);
        known.addProperty("client_master_id", id);
        store().clientContacts.add(known);
        JsonObject paid = new JsonObject();
        paid.addProperty("client_id", id);
        paid.addProperty("amount", "250.5");
        store().payments.add(paid);

        // built up to onResume: no reply has reached it yet, the designations included
        ActivityController<EditClientActivity> early = Robolectric.buildActivity(EditClientActivity.class,
                editIntent(open(ClientsListActivity.class, R.id.clients_list_button), client)).create().start().postCreate(null).resume();
        type(early.get(), R.id.edcontactname, "Meena");
        type(early.get(), R.id.edcontactnumber, "9844444444");
        early.get().findViewById(R.id.btadd).performClick();
        EditClientActivity edit = loaded(early.visible().get());
        type(edit, R.id.edlocation, "New Market");
        addContact(edit, "Kiran", "9833333333", 3);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        List<JsonObject> contacts = waitForContacts(client, 3);
        assertEquals("New Market", Store.s(client, "client_location"));
        assertEquals("Pays by cheque", Store.s(client, "comments"));
        assertEquals(known, Store.find(contacts, "mulclient_id", contactId));
        assertEquals("3", Store.s(Store.find(contacts, "mulclient_name", "Kiran"), "mulclient_designation"));
        assertTrue(Store.find(contacts, "mulclient_name", "Meena") != null);

        TestSupport.waitFor(edit::isFinishing, "form closed");
        ClientsListActivity list = tap(TestSupport.startedActivity(edit), R.id.clients_list_button, ClientsListActivity.class);
        EditClientActivity again = openEdit(list, client);
        assertEquals("New Market", ((EditText) again.findViewById(R.id.edlocation)).getText().toString());
        assertEquals("-250.5", ((TextView) again.findViewById(R.id.tvbalanceamount)).getText().toString());
        RecyclerView contactRows = again.findViewById(R.id.addcontactrecyclerViewid);
        assertEquals(3, contactRows.getAdapter().getItemCount());
        List<String> shown = texts(TestSupport.rowAt(contactRows, 0));
        shown.addAll(texts(TestSupport.rowAt(contactRows, 1)));
        shown.addAll(texts(TestSupport.rowAt(contactRows, 2)));
        assertTrue(shown.contains("Kiran") && shown.contains("Owner") && shown.contains("Meena"));
    }

    // ---- steps a user takes ----

    private static Store store() {
        return BackendServer.store();
    }

    /** Signs in and taps the orders button: the intent that opens the orders home. */
    private static Intent ordersHome() {
        MainActivity home = TestSupport.signInWithFix();
        home.findViewById(R.id.orders_button).performClick();
        return TestSupport.startedActivity(home);
    }

    /** Signs in, opens the orders home and taps one of its buttons. */
    private static <T extends Activity> T open(Class<T> cls, int main2Button) {
        return tap(ordersHome(), main2Button, cls);
    }

    /** Opens the orders home the given intent starts and taps one of its buttons. */
    private static <T extends Activity> T tap(Intent main2, int button, Class<T> cls) {
        return Robolectric.buildActivity(cls, next(main2, button, cls)).setup().get();
    }

    /** Opens the orders home the given intent starts, taps one of its buttons: the intent it starts. */
    private static Intent next(Intent main2, int button, Class<?> cls) {
        assertEquals(Main2Activity.class.getName(), main2.getComponent().getClassName());
        Main2Activity orders = Robolectric.buildActivity(Main2Activity.class, main2).setup().get();
        orders.findViewById(button).performClick();
        Intent next = TestSupport.startedActivity(orders);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static AddnewclientActivity openAdd() {
        return loaded(open(AddnewclientActivity.class, R.id.add_client_button));
    }

    /** Waits for the add screen's designations and region. */
    private static AddnewclientActivity loaded(AddnewclientActivity add) {
        Spinner designations = add.findViewById(R.id.spdesignation);
        Spinner region = add.findViewById(R.id.spbranch);
        TestSupport.waitFor(() -> designations.getAdapter() != null && region.getAdapter() != null, "designations");
        return add;
    }

    /** Taps the client's row in the list and waits for the edit screen to load it. */
    private static EditClientActivity openEdit(ClientsListActivity list, JsonObject client) {
        return loaded(Robolectric.buildActivity(EditClientActivity.class, editIntent(list, client)).setup().get());
    }

    /** Taps the client's row in the list: the intent that opens the edit screen. */
    private static Intent editIntent(ClientsListActivity list, JsonObject client) {
        RecyclerView rows = list.findViewById(R.id.clientsrecyclerview);
        int at = Store.where(store().clients, "company_id", "3").indexOf(client);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > at, "client list");
        assertTrue(texts(TestSupport.rowAt(rows, at)).contains(Store.s(client, "client_name")));
        TestSupport.tap(rows, TestSupport.rowAt(rows, at));
        Intent intent = TestSupport.startedActivity(list);
        assertEquals(EditClientActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Store.s(client, "client_id"), intent.getStringExtra("clientidkey"));
        return intent;
    }

    /** Waits for the edit screen to load the client and the designations. */
    private static EditClientActivity loaded(EditClientActivity edit) {
        Spinner designations = edit.findViewById(R.id.spdesignation);
        EditText name = edit.findViewById(R.id.edclientname);
        TestSupport.waitFor(() -> designations.getAdapter() != null && name.getText().length() > 0, "client details");
        return edit;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types a contact, picks the designation at that spinner position (0 = none) and taps "+". */
    private static void addContact(Activity a, String name, String number, int designation) {
        type(a, R.id.edcontactname, name);
        type(a, R.id.edcontactnumber, number);
        ((Spinner) a.findViewById(R.id.spdesignation)).setSelection(designation);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btadd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String uniquePhone() {
        return String.format("8%09d", System.nanoTime() % 1000000000L);
    }

    private static JsonObject waitForClient(String name) {
        TestSupport.waitFor(() -> Store.find(store().clients, "client_name", name) != null, "client saved");
        return Store.find(store().clients, "client_name", name);
    }

    private static List<JsonObject> waitForContacts(JsonObject client, int count) {
        String id = Store.s(client, "client_id");
        TestSupport.waitFor(() -> Store.where(store().clientContacts, "client_master_id", id).size() == count, "contacts saved");
        return Store.where(store().clientContacts, "client_master_id", id);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
