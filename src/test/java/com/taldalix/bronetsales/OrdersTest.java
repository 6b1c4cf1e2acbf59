/*
 * Runs the orders part of the app end to end under Robolectric. The path goes from the signed-in
 * home into the orders home, the order and enquiry lists with search and paging, the per-row
 * bottom sheet with its quotation and invoice PDFs, the enquiry editor's cart and totals, save
 * validation and failures, and payment entry. Helpers at the bottom chain these steps: home builds
 * the orders home, list and search build OrderlistActivity from the intent each screen starts, and
 * editor opens Quickleadeditctivity from a row. next and awaitStarted pop started intents and skip
 * the system's permission requests. Backend records are read and changed directly through
 * BackendServer.store(), and several tests that change seeded records restore them in finally
 * blocks. Some tests hold the store's lock so that backend answers wait, which reaches
 * timing-dependent paths.
 */
package com.taldalix.bronetsales;

import static com.taldalix.bronetsales.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldalix.bronetsales.activity.AddnewclientActivity;
import com.taldalix.bronetsales.activity.ClientsListActivity;
import com.taldalix.bronetsales.activity.Main2Activity;
import com.taldalix.bronetsales.activity.MainActivity;
import com.taldalix.bronetsales.activity.OrderlistActivity;
import com.taldalix.bronetsales.activity.PaymentActivity;
import com.taldalix.bronetsales.activity.Quickleadeditctivity;
import com.taldalix.bronetsales.app.AppController;
import com.taldalix.bronetsales.session.SessionLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.backend.BackendServer;
import stub.backend.Store;

/** Orders home, order/enquiry lists, quotation and invoice PDFs, the enquiry editor and payments (J17-J20). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void ordersHomeOpensListsAndClientScreensWithSearchCleared() {
        Main2Activity home = home();
        SessionLite session = new SessionLite(home);
        // Seeds a leftover query so the check after the first click proves that opening the order
        // list clears the stored search.
        session.setlitesearchquery("old search");
        home.findViewById(R.id.orders_list_button).performClick();
        // next returns the intent the click started; the orders home stays open, so the remaining
        // buttons are pressed on the same instance.
        Intent orders = next(home);
        assertEquals(OrderlistActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("orderlist", orders.getStringExtra("activity"));
        assertEquals("", session.getlitesearchquery());
        home.findViewById(R.id.enquiries_list_button).performClick();
        assertEquals("enquirylist", next(home).getStringExtra("activity"));
        home.findViewById(R.id.add_client_button).performClick();
        assertEquals(AddnewclientActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.clients_list_button).performClick();
        assertEquals(ClientsListActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void listSearchNarrowsToTheClientAndBackClearsIt() {
        // clientName goes from the enquiry's client_id to that client's name. Enquiry 205 is
        // searched in the order list and 203 in the enquiry list.
        String orderClient = clientName(205), enquiryClient = clientName(203);
        OrderlistActivity all = list(R.id.orders_list_button, null);
        assertEquals("Orders", all.getSupportActionBar().getTitle());
        assertTrue(rowTexts(all).contains(clientName(201)));
        // The query is lower-cased, while the expected row text keeps the stored capitalisation.
        // This checks that search ignores case and that the query is kept as typed.
        OrderlistActivity found = search(all, orderClient.toLowerCase());
        assertEquals(orderClient.toLowerCase(), new SessionLite(found).getlitesearchquery());
        assertEquals(java.util.Collections.singletonList(orderClient), rowTexts(found));
        // The single matching row is child 0. Its delivery-day field must hold the day part of
        // order 205's delivery date.
        View foundRow = ((RecyclerView) found.findViewById(R.id.r)).getChildAt(0);
        assertEquals("18", ((TextView) foundRow.findViewById(R.id.deliverydatedayid)).getText().toString());
        // Back on a searched list starts a fresh unsearched order list and clears the stored
        // query, rather than just closing.
        found.onBackPressed();
        Intent back = next(found);
        assertEquals(OrderlistActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("orderlist", back.getStringExtra("activity"));
        assertEquals("", new SessionLite(found).getlitesearchquery());
        OrderlistActivity enquiries = list(R.id.enquiries_list_button, enquiryClient);
        assertEquals("Enquiries", enquiries.getSupportActionBar().getTitle());
        assertEquals(java.util.Collections.singletonList(enquiryClient), rowTexts(enquiries));
    }

    @Test
    public void listsTakeTheirNextPageAnnouncingOnlyTheRowsItAdds() {
        for (int button : new int[]{R.id.orders_list_button, R.id.enquiries_list_button}) {
            Main2Activity home = home();
            home.findViewById(button).performClick();
            OrderlistActivity a;
            // the first page waits until the list is watched
            synchronized (store()) {
                a = Robolectric.buildActivity(OrderlistActivity.class, next(home)).setup().get();
            }
            RecyclerView rv = a.findViewById(R.id.r);
            // Index 0 is -1 until the first row is drawn, then holds the running item count. Index
            // 1 counts insert notifications.
            int[] announced = {-1, 0};
            rv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Only the first attached row records the count and registers the observer, so
                    // later rows do not register it again.
                    if (announced[0] >= 0) return;
                    announced[0] = rv.getAdapter().getItemCount();
                    rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            announced[0] += itemCount;
                            announced[1]++;
                        }
                    });
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
            // the short list asks for its next page once drawn; the seed has none
            waitFor(() -> announced[1] > 0, "next page");
            // The adapter's final size must equal its size at first draw plus every inserted
            // range. Rows added without an insert notice, or a notice larger than the rows added,
            // break the equality.
            assertEquals(rv.getAdapter().getItemCount(), announced[0]);
        }
    }

    @Test
    public void quotationOpensForViewingAndInvoiceIsSharedToWhatsapp() throws Exception {
        // Storage permissions let the bottom sheet write the generated PDF into external files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OrderlistActivity a = list(R.id.orders_list_button, clientName(201));
        RecyclerView rv = a.findViewById(R.id.r);

        // Tapping the row opens its bottom sheet. The quotation option then reveals the view,
        // share and mail buttons used below.
        tap(rv, row(rv, R.id.orderid, "201"));
        ShadowDialog.getLatestDialog().findViewById(R.id.quotationlinearid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnviewquotid).performClick();
        Intent view = awaitStarted(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The view intent points at the app's FileProvider authority rather than a raw file path.
        assertEquals("com.example.taldalix.bronetsales.fileprovider", view.getData().getAuthority());
        // pdf reads the file as ISO-8859-1, so raw PDF text such as the header and the heading can
        // be matched as a string.
        String quotation = pdf(a, "quotationgenerated.pdf");
        assertTrue(quotation.startsWith("%PDF"));
        assertTrue(quotation.contains("QUOTATION  Enquiry no. 201"));

        // a second tap within the double-tap time of the first is taken as a double tap
        idle(android.view.ViewConfiguration.getDoubleTapTimeout());
        // The wait before this second tap keeps it from counting as a double tap on the same row.
        tap(rv, row(rv, R.id.orderid, "201"));
        ShadowDialog.getLatestDialog().findViewById(R.id.invoicelinearid).performClick();
        // The share button sends ACTION_SEND to one fixed package, with the invoice PDF's content
        // URI in EXTRA_STREAM.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnwhatsappquotid).performClick();
        Intent share = awaitStarted(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.taldalix.bronetsales.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("invoicegenerated.pdf"));
        assertTrue(pdf(a, "invoicegenerated.pdf").contains("INVOICE INV-201"));

        // a phone without the mail app: sharing by mail says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric fail to start intents that no installed activity
        // handles, so the mail share reaches the app's no-app path.
        idle(android.view.ViewConfiguration.getDoubleTapTimeout());
        tap(rv, row(rv, R.id.orderid, "201"));
        ShadowDialog.getLatestDialog().findViewById(R.id.quotationlinearid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnemailquotid).performClick();
        waitFor(() -> "No app found to share this file".equals(ShadowToast.getTextOfLatestToast()), "no mail app");
    }

    @Test
    public void editorFillsCartRecomputesTotalsAndSavesTheEnquiry() {
        // Enquiry 202 opens with a net of 2832.0 from its single seeded line.
        Quickleadeditctivity e = editor(R.id.enquiries_list_button, 202);
        EditText name = e.findViewById(R.id.edclientname);
        TextView net = e.findViewById(R.id.tvnetamount), grand = e.findViewById(R.id.tvgrandtotal);
        assertEquals("2832.0", net.getText().toString());

        JsonObject client = store().client(1);
        // The name is cleared first, so the check after the pick proves the selected client filled
        // it.
        name.setText("");
        e.findViewById(R.id.search).performClick();
        Dialog clients = ShadowDialog.getLatestDialog();
        ((EditText) clients.findViewById(R.id.edsearchname)).setText(Store.s(client, "client_name"));
        // The search icon sends the name lookup, and results fill the dialog's list
        // asynchronously.
        clients.findViewById(R.id.imsearchicon).performClick();
        RecyclerView clientRows = clients.findViewById(R.id.clientrecyclerinsidedialogid);
        waitFor(() -> row(clientRows, R.id.name, Store.s(client, "client_name")) != null, "client results");
        tap(clientRows, row(clientRows, R.id.name, Store.s(client, "client_name")));
        assertEquals(Store.s(client, "client_name"), name.getText().toString());
        assertEquals(Store.s(client, "client_mobile_number"), ((TextView) e.findViewById(R.id.edphone)).getText().toString());

        // Adding one Steel Rod raises the net from 2832.0 to 3363.0, so one rod adds 531.0.
        addProduct(e, "Steel Rod 12mm");
        assertEquals("3363.0", net.getText().toString());

        RecyclerView cart = e.findViewById(R.id.recyclerView2);
        View steel = row(cart, R.id.tvproductname, "Steel Rod 12mm");
        // A cart line is tapped before its + or − is pressed. The quantity buttons below act on
        // that line.
        tap(cart, steel);
        steel.findViewById(R.id.tvinc).performClick();
        assertEquals("2", ((TextView) steel.findViewById(R.id.tvquantity)).getText().toString());
        // A second rod adds another 531: 2832 + 2 × 531 = 3894.0.
        assertEquals("3894.0", net.getText().toString());
        View paint = row(cart, R.id.tvproductname, "Wall Paint 4L");
        tap(cart, paint);
        paint.findViewById(R.id.tvinc).performClick();
        // One + and one − on the paint line leave its quantity, and the net, as they were.
        paint.findViewById(R.id.tvdec).performClick();
        assertEquals("3894.0", net.getText().toString());

        // geocodeTo sets the address returned for the next fix. The location button asks for a
        // fix, and giveFix delivers it. The field shows the address followed by a space.
        TestSupport.geocodeTo("4 Mill Lane, Bengaluru");
        e.findViewById(R.id.imglocationid).performClick();
        TestSupport.giveFix();
        EditText location = e.findViewById(R.id.edlocation);
        waitFor(() -> location.getText().toString().equals("4 Mill Lane, Bengaluru "), "address of the fix");

        // Swiping the paint line removes it. The remaining net 1062.0 is the two rods alone, 2 ×
        // 531.
        swipeRight(cart, row(cart, R.id.tvproductname, "Wall Paint 4L"));
        waitFor(() -> cart.getAdapter().getItemCount() == 1, "line swiped away");
        assertEquals("1062.0", net.getText().toString());
        waitFor(() -> e.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action) != null, "undo");
        // Undo on the snackbar puts the paint line back, and the net returns to 3894.0.
        e.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(2, cart.getAdapter().getItemCount());
        assertEquals("3894.0", net.getText().toString());

        // The first discount option treats 10 as a percentage: 3894 × 10% = 389.4, so the grand
        // total is 3894 − 389.4 = 3504.6, saved with DiscountType "1".
        e.findViewById(R.id.rd1).performClick();
        ((EditText) e.findViewById(R.id.eddeductamount)).setText("10");
        assertEquals("3504.6", grand.getText().toString());

        e.findViewById(R.id.followupdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so the 7 given here is stored as month 08.
        date.updateDate(2025, 7, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        e.findViewById(R.id.followuptime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 14:30 pick is shown in twelve-hour form, while the saved follow-up keeps 14:30:00.
        assertEquals("02:30 PM", ((TextView) e.findViewById(R.id.followuptime)).getText().toString());

        // A successful save starts the enquiry list, and the backend record then holds every edit
        // made above.
        Intent next = save(e);
        assertEquals(OrderlistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("enquirylist", next.getStringExtra("activity"));
        JsonObject saved = store().enquiry(202);
        assertEquals("2025-08-20 14:30:00", Store.s(saved, "follow_up_date"));
        assertEquals("3504.6", Store.s(saved, "grand_total"));
        assertEquals("1", Store.s(saved, "DiscountType"));
        assertEquals("389.4", Store.s(saved, "discount"));
        assertEquals(2, saved.getAsJsonArray("products").size());
        // Saved lines are in cart order: the added rod line first, then the seeded paint line,
        // which keeps its enquiry_products_id and product_id.
        JsonObject line = saved.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("Steel Rod 12mm", Store.s(line, "product"));
        assertEquals("2", Store.s(line, "quantity"));
        assertEquals(1062.0, Double.parseDouble(Store.s(line, "sale_value")), 0.01);
        JsonObject kept = saved.getAsJsonArray("products").get(1).getAsJsonObject();
        assertEquals("Wall Paint 4L", Store.s(kept, "product"));
        assertEquals("3", Store.s(kept, "enquiry_products_id"));
        assertEquals("3", Store.s(kept, "product_id"));
        assertEquals(2832.0, Double.parseDouble(Store.s(kept, "sale_value")), 0.01);
        // The fix given for the address lookup is also written to the chosen client's coordinates
        // when the enquiry is saved.
        assertEquals("12.9716", Store.s(client, "location_lat"));
        assertEquals("77.5946", Store.s(client, "location_lng"));
    }

    @Test
    public void saveRefusesAMissingClientNameOrPhone() {
        Quickleadeditctivity e = editor(R.id.enquiries_list_button, 202);
        // The enquiry is kept as text, so any change a refused save made would show in the final
        // comparison.
        String before = store().enquiry(202).toString();
        EditText name = e.findViewById(R.id.edclientname), phone = e.findViewById(R.id.edphone);
        name.setText("");
        // Save with an empty name only sets a field error. The phone check is reached only once
        // the name is filled again.
        shadowOf(e).clickMenuItem(R.id.action_save);
        assertEquals("Contact name is required", name.getError());
        name.setText(clientName(202));
        phone.setText("");
        shadowOf(e).clickMenuItem(R.id.action_save);
        assertEquals("Contact number is required", phone.getError());
        // The 1.5 s wait gives a late save time to start a screen or change the store. Neither may
        // happen.
        idle(1500);
        assertNull(next(e));
        assertEquals(before, store().enquiry(202).toString());
    }

    @Test
    public void savingWithAnotherClientsPhoneWarnsAndClearsThePhone() {
        Quickleadeditctivity e = editor(R.id.enquiries_list_button, 202);
        // Client 4's number belongs to a different client, which the number check reports by name
        // in the warning.
        JsonObject other = store().client(4);
        String before = store().client(1).toString();
        EditText phone = e.findViewById(R.id.edphone);
        phone.setText(Store.s(other, "client_mobile_number"));
        shadowOf(e).clickMenuItem(R.id.action_save);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains(Store.s(other, "client_name")),
                "duplicate warning");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the warning is confirmed, one frame lets the phone field be cleared.
        idle(16);
        assertEquals("", phone.getText().toString());
        idle(1500);
        assertNull(next(e));
        // Client 1's record must stay as it was, so the refused save wrote nothing to it.
        assertEquals(before, store().client(1).toString());
    }

    @Test
    public void savedOrderWithBalanceOffersPaymentWhichIsValidatedAndRecorded() {
        // Order 205 has an unpaid balance, so saving it offers a payment before closing.
        Quickleadeditctivity e = editor(R.id.orders_list_button, 205);
        shadowOf(e).clickMenuItem(R.id.action_save);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("Payment"), "payment offer");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(16);
        Intent payIntent = next(e);
        assertEquals("205", payIntent.getStringExtra("Enquiryid"));
        assertEquals("O", payIntent.getStringExtra("pagename"));
        // pay tapped before the amounts have come
        synchronized (store()) {
            PaymentActivity early = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
            ((Spinner) early.findViewById(R.id.sppaymentspinner)).setSelection(1);
            ((EditText) early.findViewById(R.id.edamount)).setText("100");
            early.findViewById(R.id.paymentbutton).performClick();
            assertNull(next(early));
        }
        PaymentActivity p = payment(payIntent);
        TextView total = p.findViewById(R.id.tvtotal), paid = p.findViewById(R.id.tvpaid);
        // The paid amount is kept so that the second PaymentActivity can be checked for exactly
        // 1000 more.
        float paidBefore = Float.parseFloat(paid.getText().toString());
        EditText amount = p.findViewById(R.id.edamount);
        int payments = store().payments.size();

        ((Spinner) p.findViewById(R.id.sppaymentspinner)).setSelection(2);
        idle(100);
        assertEquals(View.VISIBLE, p.findViewById(R.id.constraintLayout3).getVisibility());
        // Any amount above the total, here total + 1, is refused with a field error.
        amount.setText(String.valueOf(Float.parseFloat(total.getText().toString()) + 1));
        p.findViewById(R.id.paymentbutton).performClick();
        assertEquals("Enter valid Amount", amount.getError());
        amount.setText("1000");
        ((EditText) p.findViewById(R.id.edchequeno)).setText("CHQ-7781");
        ((Spinner) p.findViewById(R.id.spstatus)).setSelection(2);
        ((Spinner) p.findViewById(R.id.spbank)).setSelection(1);
        Spinner invoice = p.findViewById(R.id.spinvoicespinner);
        // Invoice entries are labelled with the order's innvoice_id followed by "/ ".
        assertTrue(invoice.getItemAtPosition(1).toString().startsWith(Store.s(store().enquiry(205), "innvoice_id") + "/ "));
        invoice.setSelection(1);
        idle(100);
        p.findViewById(R.id.paymentbutton).performClick();
        Intent after = awaitStarted(p);
        assertEquals(OrderlistActivity.class.getName(), after.getComponent().getClassName());
        assertEquals("orderlist", after.getStringExtra("activity"));
        assertEquals(payments + 1, store().payments.size());
        JsonObject stored = store().payments.get(payments);
        assertEquals("2", Store.s(stored, "payment_option_id"));
        assertEquals("1000", Store.s(stored, "amount"));
        assertEquals(Store.s(store().enquiry(205), "client_id"), Store.s(stored, "client_id"));
        assertEquals("CHQ-7781", Store.s(stored, "cheque_no"));
        assertEquals("2", Store.s(stored, "cheque_status"));
        assertEquals("1", Store.s(stored, "bank_id"));
        assertEquals("205", Store.s(stored, "enquiry_id"));

        // A second PaymentActivity on the same intent reloads the amounts, so its paid figure
        // shows the stored payment.
        PaymentActivity again = payment(payIntent);
        assertEquals(paidBefore + 1000, Float.parseFloat(((TextView) again.findViewById(R.id.tvpaid)).getText().toString()), 0.01);

        // an invoice picked, then "Auto" again: the payment is booked to no invoice
        ((Spinner) again.findViewById(R.id.sppaymentspinner)).setSelection(1);
        ((EditText) again.findViewById(R.id.edamount)).setText("100");
        Spinner invoiceAgain = again.findViewById(R.id.spinvoicespinner);
        invoiceAgain.setSelection(1);
        idle(100);
        // Position 0 is the "Auto" entry. Choosing an invoice and then going back must leave no
        // invoice or enquiry on the payment.
        invoiceAgain.setSelection(0);
        idle(100);
        again.findViewById(R.id.paymentbutton).performClick();
        awaitStarted(again);
        assertEquals(payments + 2, store().payments.size());
        assertEquals("0", Store.s(store().payments.get(payments + 1), "invoice_slave_id"));
        assertEquals("", Store.s(store().payments.get(payments + 1), "enquiry_id"));
    }

    @Test
    public void mendedSlipsKeepTimeCoordinatesAndUpdateDateAndHideTheLoader() {
        // Client 3 is given coordinates up front. The save below must leave them unchanged, since
        // no fix is taken here.
        store().client(3).addProperty("location_lat", "12.9716");
        store().client(3).addProperty("location_lng", "77.5946");
        store().enquiry(206).addProperty("last_updated_date_left", "12 days");
        JsonObject paid = new JsonObject();
        paid.addProperty("client_id", 3);
        // A payment of 0.5 makes the loaded balance fractional. It is removed right after the
        // editor loads, so it affects only the amounts shown.
        paid.addProperty("amount", "0.5");
        store().payments.add(paid);
        Quickleadeditctivity e = editor(R.id.enquiries_list_button, 206);
        store().payments.remove(paid);
        assertTrue(((TextView) e.findViewById(R.id.tvbalanceamount)).getText().toString().endsWith(".5"));
        // A noon follow-up shows as 12:00 PM and is saved back as 12:00:00, so the hour is not
        // shifted by the twelve-hour form.
        assertEquals("12:00 PM", ((TextView) e.findViewById(R.id.followuptime)).getText().toString());
        e.findViewById(R.id.search).performClick();
        Dialog clients = ShadowDialog.getLatestDialog();
        RecyclerView clientRows = clients.findViewById(R.id.clientrecyclerinsidedialogid);
        waitFor(() -> clientRows.getChildCount() > 0, "client results");
        // The dialog's loading layout must be hidden once client rows are present.
        assertEquals(View.GONE, clients.findViewById(R.id.loadingLayout2).getVisibility());
        clients.dismiss();

        save(e);
        JsonObject saved = store().enquiry(206);
        assertEquals("2025-06-25 12:00:00", Store.s(saved, "follow_up_date"));
        assertEquals("12 days", Store.s(saved, "last_updated_date_left"));
        assertEquals("12.9716", Store.s(store().client(3), "location_lat"));
        assertEquals("77.5946", Store.s(store().client(3), "location_lng"));
    }

    @Test
    public void lineEditedAfterTheLineAboveIsSwipedAwayKeepsItsPlace() {
        // The enquiry's index and a deep copy are kept, so the finally block can put the original
        // back in the same place.
        int at = store().enquiries.indexOf(store().enquiry(204));
        JsonObject order = store().enquiry(204).deepCopy();
        try {
            Quickleadeditctivity e = editor(R.id.orders_list_button, 204);
            // After the paint line is added and swiped away, the + on the rod line must still
            // change the rod's own record.
            addProduct(e, "Wall Paint 4L");
            RecyclerView cart = e.findViewById(R.id.recyclerView2);
            tap(cart, row(cart, R.id.tvproductname, "Wall Paint 4L"));
            tap(cart, row(cart, R.id.tvproductname, "Steel Rod 12mm"));
            swipeRight(cart, row(cart, R.id.tvproductname, "Wall Paint 4L"));
            waitFor(() -> cart.getAdapter().getItemCount() == 1, "line swiped away");
            View steel = row(cart, R.id.tvproductname, "Steel Rod 12mm");
            tap(cart, steel);
            steel.findViewById(R.id.tvinc).performClick();
            // 3186.0 is 6 × 531, so the rod line now has quantity 6.
            assertEquals("3186.0", ((TextView) e.findViewById(R.id.tvnetamount)).getText().toString());
            save(e);
            JsonObject saved = store().enquiry(204);
            assertEquals(1, saved.getAsJsonArray("products").size());
            JsonObject line = saved.getAsJsonArray("products").get(0).getAsJsonObject();
            // The saved line keeps the rod's id 6, which shows the edit reached the existing line
            // and not a shifted position.
            assertEquals("6", Store.s(line, "enquiry_products_id"));
            assertEquals("6", Store.s(line, "quantity"));
        } finally {
            store().enquiries.set(at, order);
        }
    }

    @Test
    public void commaLocaleAddsTaxedLinesAndSavesTheirTaxPart() {
        int at = store().enquiries.indexOf(store().enquiry(203));
        JsonObject enquiry = store().enquiry(203).deepCopy();
        Locale locale = Locale.getDefault();
        // The Spanish locale uses a comma as decimal separator. Totals must still show with a dot,
        // and taxed lines must still be saved.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            Quickleadeditctivity e = editor(R.id.enquiries_list_button, 203);
            TextView net = e.findViewById(R.id.tvnetamount);
            addProduct(e, "Steel Rod 12mm");
            addProduct(e, "Cement Bag 50kg");
            // Net after one rod and one cement bag. The extra rod below adds 531: 20411 + 531 =
            // 20942.
            assertEquals("20411.0", net.getText().toString());
            RecyclerView cart = e.findViewById(R.id.recyclerView2);
            View steel = row(cart, R.id.tvproductname, "Steel Rod 12mm");
            tap(cart, steel);
            steel.findViewById(R.id.tvinc).performClick();
            assertEquals("20942.0", net.getText().toString());
            save(e);
        } finally {
            Locale.setDefault(locale);
        }
        JsonObject saved = store().enquiry(203);
        // The seeded follow-up is saved unchanged, since it is not edited here.
        assertEquals("2025-07-15 11:00:00", Store.s(saved, "follow_up_date"));
        for (com.google.gson.JsonElement l : saved.getAsJsonArray("products")) {
            JsonObject line = l.getAsJsonObject();
            double value = Double.parseDouble(Store.s(line, "sale_value")), tax = Double.parseDouble(Store.s(line, "TaxAmount"));
            if (Store.s(line, "product").equals("Steel Rod 12mm")) assertEquals("2", Store.s(line, "quantity"));
            // a price that includes tax: the tax part of the line's value
            if (Store.s(line, "product").equals("Cement Bag 50kg")) assertEquals(value - value / 1.05, tax, 0.01);
        }
        // The enquiry is restored only after the assertions, so a failing check leaves the edited
        // record in the store.
        store().enquiries.set(at, enquiry);
    }

    @Test
    public void deliveringAPaidOrderTakesTheStatusFromASlowLookup() throws Exception {
        // an order like 205, paid in full
        JsonObject order = store().enquiry(205).deepCopy(), payment = new JsonObject(), allocated = new JsonObject();
        // A new id, 299, lets the copy sit beside 205 without clashing.
        order.addProperty("enquiry_id", 299);
        payment.addProperty("client_id", 3);
        payment.addProperty("amount", Store.s(order, "grand_total"));
        // The allocated map gives enquiry 299 the whole grand total, so the editor shows a balance
        // of 0 for the order.
        allocated.addProperty("299", Store.s(order, "grand_total"));
        payment.add("allocated", allocated);
        store().enquiries.add(order);
        store().payments.add(payment);
        try {
            Quickleadeditctivity e = editor(R.id.orders_list_button, 299);
            assertEquals("0", ((TextView) e.findViewById(R.id.tvbalance)).getText().toString());
            Spinner status = e.findViewById(R.id.statusspinner);
            // The loop selects the entry whose label is "Delivered", whatever its position.
            for (int i = 0; i < status.getCount(); i++) if (status.getItemAtPosition(i).equals("Delivered")) status.setSelection(i);
            idle(100);
            // once the number check's answer waits for the main thread, the status lookup answers after more than a second
            java.lang.reflect.Field queueField = AppController.class.getDeclaredField("mRequestQueue");
            // The app's RequestQueue is read from AppController's private field, so a listener can
            // observe its requests.
            queueField.setAccessible(true);
            RequestQueue queue = (RequestQueue) queueField.get(AppController.getInstance());
            AtomicBoolean checked = new AtomicBoolean();
            // The listener marks when the number-check request has finished its network dispatch.
            RequestQueue.RequestEventListener answered = (request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().contains("getmobileexistency")) checked.set(true);
            };
            queue.addRequestEventListener(answered);
            try {
                shadowOf(e).clickMenuItem(R.id.action_save);
                // Polls for at most 1000 × 10 ms before going on.
                for (int i = 0; i < 1000 && !checked.get(); i++) sleep(10);
                // Holding the lock for 1.5 s after the number check keeps the status lookup's
                // answer back for more than a second.
                synchronized (store()) {
                    idle(1500);
                }
                awaitStarted(e);
            } finally {
                queue.removeRequestEventListener(answered);
            }
            // Even with the slow lookup, the saved order carries status id 4 and its name.
            assertEquals("4", Store.s(store().enquiry(299), "enquiry_status_id"));
            assertEquals("Delivered", Store.s(store().enquiry(299), "enquiry_status_name"));
        } finally {
            store().payments.remove(payment);
            store().enquiries.remove(store().enquiry(299));
        }
    }

    @Test
    public void saveThatFailsOrIsRefusedKeepsTheEditorOpenToTryAgain() {
        Quickleadeditctivity e = editor(R.id.enquiries_list_button, 202);
        // the number check gets no answer in time
        synchronized (store()) {
            shadowOf(e).clickMenuItem(R.id.action_save);
            // The progress dialog is captured so its closing marks the point at which the number
            // check gave up.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing(), "number check given up");
        }
        // The Save action is still in the toolbar, so the user can try again.
        assertSaveOffered(e);

        // the server no longer holds the enquiry and refuses the update
        int at = store().enquiries.indexOf(store().enquiry(202));
        // Removing the enquiry makes the backend refuse the update. The finally block inserts it
        // back at the same index.
        JsonObject enquiry = store().enquiries.remove(at);
        try {
            shadowOf(e).clickMenuItem(R.id.action_save);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The wait also ends if the screen finishes, so a wrongly successful save fails on the
            // assertions instead of timing out.
            waitFor(() -> !progress.isShowing() || e.isFinishing(), "update answered");
        } finally {
            store().enquiries.add(at, enquiry);
        }
        assertEquals("Update Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        assertNull(next(e));
        assertSaveOffered(e);
    }

    // ---- steps a user takes ----

    private static Store store() {
        return BackendServer.store();
    }

    private static String clientName(int enquiryId) {
        // The enquiry's client_id is read first, then used to look up the client's name.
        return Store.s(store().client(Store.s(store().enquiry(enquiryId), "client_id")), "client_name");
    }

    private static Main2Activity home() {
        // signInWithFix gives the home a fix, so screens that use the location get one.
        MainActivity main = TestSupport.signInWithFix();
        main.findViewById(R.id.orders_button).performClick();
        Intent orders = next(main);
        assertEquals(Main2Activity.class.getName(), orders.getComponent().getClassName());
        return Robolectric.buildActivity(Main2Activity.class, orders).setup().get();
    }

    /** Opens a list from the orders home, searched for query when given. */
    private static OrderlistActivity list(int button, String query) {
        Main2Activity home = home();
        home.findViewById(button).performClick();
        // loaded waits for the list's first rows before the activity is returned.
        OrderlistActivity a = loaded(Robolectric.buildActivity(OrderlistActivity.class, next(home)).setup().get());
        return query == null ? a : search(a, query);
    }

    private static OrderlistActivity search(OrderlistActivity a, String query) {
        Toolbar toolbar = a.findViewById(R.id.ordermaterialtoolbarid);
        // Runs the toolbar's search item, which opens the MaterialSearchView checked below.
        toolbar.getMenu().performIdentifierAction(R.id.ordersearchitem, 0);
        MaterialSearchView searchView = a.findViewById(R.id.ordermaterialsearchviewid);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        // The search view's first child is used as its text box.
        EditText box = (EditText) searchView.getChildAt(0);
        box.setText(query);
        // The search action starts a new list activity for the query. That activity is built and
        // waited for.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return loaded(Robolectric.buildActivity(OrderlistActivity.class, next(a)).setup().get());
    }

    private static OrderlistActivity loaded(OrderlistActivity a) {
        RecyclerView rv = a.findViewById(R.id.r);
        // The list counts as loaded only when an adapter is set and at least one row is attached.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0, "list rows");
        return a;
    }

    /** Opens the editor from a row's bottom sheet and waits for the enquiry, statuses and branch. */
    private static Quickleadeditctivity editor(int button, int enquiryId) {
        OrderlistActivity a = list(button, clientName(enquiryId));
        RecyclerView rv = a.findViewById(R.id.r);
        // The row tap opens the bottom sheet, and its edit entry starts the editor with the
        // enquiry id.
        tap(rv, row(rv, R.id.orderid, String.valueOf(enquiryId)));
        ShadowDialog.getLatestDialog().findViewById(R.id.editorderslinearid).performClick();
        Intent edit = next(a);
        assertEquals(String.valueOf(enquiryId), edit.getStringExtra("Enquiryid"));
        Quickleadeditctivity e = Robolectric.buildActivity(Quickleadeditctivity.class, edit).setup().get();
        Spinner status = e.findViewById(R.id.statusspinner), branch = e.findViewById(R.id.spbranchspinner);
        // Status and branch positions above 0 and at least one cart line show that the enquiry,
        // the status list and the branches have all arrived.
        waitFor(() -> status.getSelectedItemPosition() > 0 && branch.getSelectedItemPosition() > 0
                && ((RecyclerView) e.findViewById(R.id.recyclerView2)).getChildCount() > 0, "enquiry loaded");
        return e;
    }

    private static void assertSaveOffered(Quickleadeditctivity e) {
        idle(100);
        // The app's toolbar is looked up through the window's decor view by the action bar id.
        Toolbar bar = e.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        // A non-null Save item means the toolbar still offers saving.
        assertNotNull(bar.getMenu().findItem(R.id.action_save));
    }

    private static void addProduct(Quickleadeditctivity e, String name) {
        e.findViewById(R.id.productnameText).performClick();
        // The product picker dialog is the latest dialog. Its results load asynchronously, so the
        // row is awaited before the tap.
        RecyclerView productRows = ShadowDialog.getLatestDialog().findViewById(R.id.productrecyclerinsidedialogid);
        waitFor(() -> row(productRows, R.id.productname, name) != null, "product results");
        tap(productRows, row(productRows, R.id.productname, name));
        RecyclerView cart = e.findViewById(R.id.recyclerView2);
        // The tapped product is added as a cart line asynchronously, so the helper waits for the
        // line to appear.
        waitFor(() -> row(cart, R.id.tvproductname, name) != null, "cart line");
    }

    /** Taps Save and returns the screen started once the enquiry is stored. */
    private static Intent save(Quickleadeditctivity e) {
        shadowOf(e).clickMenuItem(R.id.action_save);
        return awaitStarted(e);
    }

    private static PaymentActivity payment(Intent intent) {
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        Spinner bank = p.findViewById(R.id.spbank), status = p.findViewById(R.id.spstatus), invoice = p.findViewById(R.id.spinvoicespinner);
        // Payment data counts as loaded when the amount field is filled and each spinner has more
        // than its first entry.
        waitFor(() -> ((TextView) p.findViewById(R.id.edamount)).getText().length() > 0
                && bank.getCount() > 1 && status.getCount() > 1 && invoice.getCount() > 1, "payment data");
        return p;
    }

    private static Intent awaitStarted(Activity a) {
        waitFor(() -> {
            // Permission requests are popped on each poll, so they can never satisfy the wait.
            skipPermissionRequests(a);
            return shadowOf(a).peekNextStartedActivity() != null;
        }, "started activity");
        return next(a);
    }

    /** The next screen started; the field home's permission request is the system's, not a screen. */
    private static Intent next(Activity a) {
        // TestSupport.startedActivity then returns the first real screen, or null when none was
        // started.
        skipPermissionRequests(a);
        return TestSupport.startedActivity(a);
    }

    private static void skipPermissionRequests(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        // This action is the one the platform uses for runtime permission requests. Those intents
        // are consumed and skipped.
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            TestSupport.startedActivity(a);
            i = shadowOf(a).peekNextStartedActivity();
        }
    }

    private static String pdf(Activity a, String name) throws Exception {
        // Generated PDFs are written under bronet_files in the app's external files directory.
        File f = new File(a.getExternalFilesDir(null), "bronet_files/" + name);
        // ISO-8859-1 maps every byte to one character, so binary PDF content decodes without error
        // and ASCII text stays searchable.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    private static java.util.List<String> rowTexts(Activity a) {
        RecyclerView rv = a.findViewById(R.id.r);
        java.util.List<String> names = new java.util.ArrayList<>();
        // Only rows currently attached to the RecyclerView are seen, and rows without the client
        // field are skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.clientcompanyordersid);
            if (t != null) names.add(t.getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // Returns the first attached row whose field matches exactly, or null if none does.
            if (t != null && t.getText().toString().equals(text)) return rv.getChildAt(i);
        }
        return null;
    }

    private static void tap(RecyclerView rv, View row) {
        assertNotNull(row);
        TestSupport.tap(rv, row);
        // 16 ms, about one frame, lets the tap's effects run before the caller goes on.
        idle(16);
    }

    private static void swipeRight(RecyclerView rv, View row) {
        assertNotNull(row);
        // The gesture starts 4 px inside the row's left edge, at half its height.
        float x = row.getLeft() + 4, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each adding a twelfth of the list width.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + rv.getWidth() * i / 12f, y, 0));
        }
        // The lift comes at 110 ms and 10/12 of the width from the start.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + rv.getWidth() * 10 / 12f, y, 0));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is turned into an AssertionError, so the test fails instead of going on
            // silently.
            throw new AssertionError(e);
        }
    }

    private static void idle(long millis) {
        // The deadline is set on the uptime clock, and the helper polls through waitFor until the
        // clock reaches it.
        long end = SystemClock.uptimeMillis() + millis;
        waitFor(() -> SystemClock.uptimeMillis() >= end, "idle");
    }
}
