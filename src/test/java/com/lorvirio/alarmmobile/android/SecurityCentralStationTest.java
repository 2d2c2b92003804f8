/*
 * Walks the central-station settings by tapping through the app, and checks both the screen and
 * the server state read through onServer: the hub, emergency contacts, verbal passcodes and the
 * location phone number. Screens are reached through openHub and then by tapping row texts. Saves
 * and deletes go through toolbar action views, which menuAction finds by menu item id. Picking a
 * contact from the phone is answered by the PhoneContacts provider registered under the contacts
 * authority. Drags are imitated by calling an adapter's onMoveItem through reflection. One test
 * removes a permission on the server and puts it back at the end, because the tests of this class
 * share that state.
 */
package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.CSEmergencyContactsFragment;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationEditContactFragment;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationViewContactFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.CSIntegrationReorderPhoneNumbersDialogFragment;
import com.lorvirio.alarmmobile.standin.DemoState;

import com.lorvirio.alarmmobile.android.feature.csintegration.CSIntegrationMainFragment;
import com.lorvirio.alarmmobile.android.feature.csintegration.CSLocationPhoneNumberFragment;
import com.lorvirio.alarmmobile.android.feature.csintegration.CSUpdateVerbalPasswordFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The central-station settings: the hub, emergency contacts, verbal passcodes, the location phone number. */
public class SecurityCentralStationTest extends LoggedInTestBase {

    /**
     * Only checks that the three row labels are present; no row is opened.
     */
    @Test
    public void theHubShowsARowForEachCentralStationSetting() {
        View hub = openHub();
        assertShows(hub, string(R.string.location_phone_number));
        assertShows(hub, string(R.string.update_verbal_password));
        assertShows(hub, string(R.string.emergency_contacts));
    }

    @Test
    public void emergencyContactsAreListedAddedViewedAndDeleted() {
        tap(openHub(), string(R.string.emergency_contacts));
        // Waiting for the fragment class together with a known contact name means the list has
        // loaded from the server.
        waitForScreen(CSEmergencyContactsFragment.class, "Maria Lopez");
        View contacts = activeScreen().getView();
        assertShows(contacts, "James Carter");
        // The server's names before adding serve both to build the expected list and to wait for
        // the deletion to bring the list back.
        List<String> before = contactNames();

        // Added by hand: first without a first name, which the screen refuses.
        tap(contacts.findViewById(R.id.fabButton));
        // The add dialog's negative choice leads to manual entry; its positive choice, used in the
        // picking test, opens the phone's contacts.
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        waitUntil("the new contact screen", () -> activeScreen() instanceof CSIntegrationEditContactFragment);
        View edit = activeScreen().getView();
        ((EditText) edit.findViewById(R.id.last_name)).setText("Nguyen");
        // A phone field may not exist yet, so the add icon creates one when it is missing.
        if (edit.findViewById(R.id.phone_number) == null) {
            tap(edit.findViewById(R.id.icon_add_phone_number));
        }
        ((EditText) edit.findViewById(R.id.phone_number)).setText("(202) 555-0177");
        // Menu.FIRST is the save action's id here; with no first name the save is refused and the
        // first-name layout shows the empty-field error.
        tap(menuAction(Menu.FIRST));
        assertEquals(string(R.string.cs_empty_field_error), ((TextInputLayout) edit.findViewById(R.id.first_name_layout)).getError().toString());
        ((EditText) edit.findViewById(R.id.first_name)).setText("Linh");
        tap(menuAction(Menu.FIRST));

        // Saved: the list comes back with the new contact, which opens.
        waitForScreen(CSIntegrationViewContactFragment.class, "2025550177");
        // The new contact is expected at the end, with the server keeping the existing contacts in
        // their order.
        List<String> added = new ArrayList<>(before);
        added.add("Linh Nguyen");
        assertEquals(added, contactNames());
        // On the view screen the same item id deletes the contact, and confirm accepts the
        // question that follows.
        tap(menuAction(Menu.FIRST));
        confirm();
        // Compares with the list taken before adding, so the server is back where the test began.
        waitUntil("the contact deleted", () -> contactNames().equals(before));
        waitForScreen(CSEmergencyContactsFragment.class, "James Carter");
        assertTrue(!shows(activeScreen().getView(), "Linh Nguyen"));
    }

    @Test
    public void emergencyContactsAreOpenToASystemWithoutTheSitePhonePermission() {
        // Logged in again to a system that may see its contacts but not its site phone.
        int sitePhone = PermissionEnum.VIEW_CHANGE_CS_SITE_PHONE.getValue();
        // Map.remove returns the previous level, which is kept so it can be put back at the end.
        Integer level = onServer(state -> state.defaultCustomer().permissions.remove(sitePhone));
        // Closing and logging in again makes the app load the changed permissions from the server.
        closeMainScreen();
        logInAndOpenMainScreen();
        tap(openHub(), string(R.string.emergency_contacts));
        waitForScreen(CSEmergencyContactsFragment.class, "Maria Lopez");
        // Asks the fragment itself whether its permission check passes without the site-phone
        // permission.
        assertTrue(activeScreen().hasSufficientPermissions(activeScreen().getPermissionsChecker()));
        // Given back on the stand-in, which the other tests of this class share.
        onServer(state -> state.defaultCustomer().permissions.put(sitePhone, level));
    }

    @Test
    public void aContactPickedFromThePhoneIsAddedWithItsNumbersReorderedThenEditedAndTheListReordered() {
        // The phone's contacts app holds one contact with two numbers; reading them is allowed.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granting READ_CONTACTS lets the app query the provider registered above.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(openHub(), string(R.string.emergency_contacts));
        waitForScreen(CSEmergencyContactsFragment.class, "Maria Lopez");

        tap(activeScreen().getView().findViewById(R.id.fabButton));
        // The positive choice starts the picker for a result; the shadow records the intent
        // instead of launching anything.
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        ShadowActivity.IntentForResult pick = shadowOf(sActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The result hands back contact 7, the only id for which PhoneContacts returns numbers and
        // names.
        shadowOf(sActivity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // Waits on the last name, which only arrives after the provider queries, not just on the
        // screen class.
        waitUntil("the picked contact", () -> activeScreen() instanceof CSIntegrationEditContactFragment
                && "Okafor".equals(((EditText) activeScreen().getView().findViewById(R.id.last_name)).getText().toString()));
        View edit = activeScreen().getView();
        assertEquals("Grace", ((EditText) edit.findViewById(R.id.first_name)).getText().toString());
        // The work number first: dragged up in the calling-order dialog.
        tap(edit.findViewById(R.id.icon_reorder));
        // Moves the second number, index 1, to the top, so the work number ends up ahead of the
        // mobile one.
        dragInDialog(1, 0);
        confirm();
        tap(menuAction(Menu.FIRST));
        // Saved numbers are digits only: the provider gave (202) 555-0122, and the view is awaited
        // by 2025550122.
        waitForScreen(CSIntegrationViewContactFragment.class, "2025550122");
        assertEquals(Arrays.asList("2025550122", "2025550111"), phones("Grace"));

        // Edited from its view: another last name.
        tap(activeScreen().getView().findViewById(R.id.edit_icon_phone_number));
        waitUntil("the edit screen", () -> activeScreen() instanceof CSIntegrationEditContactFragment);
        ((EditText) activeScreen().getView().findViewById(R.id.last_name)).setText("Okafor-Hale");
        tap(menuAction(Menu.FIRST));
        // contactNames joins first and last name with a space, so the edited last name shows up as
        // this string.
        waitUntil("the contact edited", () -> contactNames().contains("Grace Okafor-Hale"));
        waitUntil("back on its view", () -> activeScreen() instanceof CSIntegrationViewContactFragment);

        // The list in a new order: the new contact first.
        sActivity.onBackPressed();
        waitForScreen(CSEmergencyContactsFragment.class, "Grace Okafor-Hale");
        List<String> order = contactNames();
        // The edited contact sits last in the server's list, so it is moved from that index to 0.
        int last = order.size() - 1;
        assertEquals("Grace Okafor-Hale", order.get(last));
        // Toolbar item 1 is tapped before the move and item 2 after it, and the server's order is
        // then awaited.
        tap(menuAction(1));
        // Reads mAdapter by reflection and calls onMoveItem directly, doing what a drag would do
        // at the drop.
        Object adapter = ReflectionHelpers.getField(activeScreen(), "mAdapter");
        ReflectionHelpers.callInstanceMethod(adapter, "onMoveItem",
                ReflectionHelpers.ClassParameter.from(int.class, last), ReflectionHelpers.ClassParameter.from(int.class, 0));
        tap(menuAction(2));
        // Applies the same move to the expected list: remove at the last index, insert at 0.
        order.add(0, order.remove(last));
        waitUntil("the new order", () -> contactNames().equals(order));
    }

    @Test
    public void aNumberAddedAfterDeletingTheFirstKeepsTheOtherNumber() {
        tap(openHub(), string(R.string.emergency_contacts));
        waitForScreen(CSEmergencyContactsFragment.class, "Maria Lopez");
        tap(activeScreen().getView(), "Maria Lopez");
        waitForScreen(CSIntegrationViewContactFragment.class, "2025550198");
        tap(activeScreen().getView().findViewById(R.id.edit_icon_phone_number));
        waitUntil("the edit screen", () -> activeScreen() instanceof CSIntegrationEditContactFragment);
        // The container holds one row per number, and rows are reached below by their index.
        ViewGroup numbers = (ViewGroup) activeScreen().getView().findViewById(R.id.phone_numbers_linear_layout);

        // The first of her two numbers deleted, a new one added in its place.
        tap(numbers.getChildAt(0).findViewById(R.id.delete_handle));
        tap(activeScreen().getView().findViewById(R.id.icon_add_phone_number));
        ((EditText) numbers.getChildAt(1).findViewById(R.id.phone_number)).setText("(202) 555-0166");
        tap(menuAction(Menu.FIRST));
        waitUntil("the contact saved", () -> phones("Maria").contains("2025550166"));
        // The kept number stays first and the new one follows it.
        assertEquals(Arrays.asList("2025550198", "2025550166"), phones("Maria"));
    }

    @Test
    public void verbalPasscodesAreSetForTheAccountAfterTheWarningAndForAContact() {
        tap(openHub(), string(R.string.update_verbal_password));
        // confirm accepts the warning shown before the passcode screen opens.
        confirm();
        // The screen is recognised by its text of passcode rules.
        waitForScreen(CSUpdateVerbalPasswordFragment.class, "1. Use 4 to 20 letters or digits\n2. Avoid your address or names in the household\n");
        View passcode = activeScreen().getView();
        // Two different entries: refused on the screen.
        ((EditText) passcode.findViewById(R.id.main_password_field)).setText("harbor42");
        ((EditText) passcode.findViewById(R.id.confirm_passcode_field)).setText("harbor24");
        // Item 1 saves on this screen; with entries that differ, the confirm field's layout shows
        // the mismatch error.
        tap(menuAction(1));
        assertEquals(string(R.string.cs_passcodes_do_not_match),
                ((TextInputLayout) passcode.findViewById(R.id.confirm_passcode_field_layout)).getError().toString());
        ((EditText) passcode.findViewById(R.id.confirm_passcode_field)).setText("harbor42");
        tap(menuAction(1));
        // The account's passcode is read from the server's security record for the default
        // customer.
        waitUntil("the account's passcode", () -> "harbor42".equals(onServer(state -> state.security(state.defaultCustomer()).verbalPasscode)));
        waitForScreen(CSIntegrationMainFragment.class, string(R.string.emergency_contacts));

        // James Carter has none yet: set one from his view.
        tap(activeScreen().getView(), string(R.string.emergency_contacts));
        waitForScreen(CSEmergencyContactsFragment.class, "James Carter");
        tap(activeScreen().getView(), "James Carter");
        // The set-passcode label on the contact's view shows that the contact has none yet.
        waitForScreen(CSIntegrationViewContactFragment.class, string(R.string.cs_set_verbal_passcode));
        tap(activeScreen().getView(), string(R.string.cs_set_verbal_passcode));
        waitForScreen(CSUpdateVerbalPasswordFragment.class, "1. Use 4 to 20 letters or digits\n2. Avoid your address or names in the household\n");
        View contactPasscode = activeScreen().getView();
        ((EditText) contactPasscode.findViewById(R.id.main_password_field)).setText("maple7");
        ((EditText) contactPasscode.findViewById(R.id.confirm_passcode_field)).setText("maple7");
        tap(menuAction(1));
        // Finds the contact by first name and reads its passcode, which is null until one is set.
        waitUntil("the contact's passcode", () -> "maple7".equals(onServer(state -> {
            for (DemoState.CsContact contact : state.security(state.defaultCustomer()).csContacts) {
                if (contact.firstName.equals("James")) {
                    return contact.passcode;
                }
            }
            return null;
        })));
        // Setting the contact's passcode must leave the account's passcode unchanged.
        assertEquals("harbor42", onServer(state -> state.security(state.defaultCustomer()).verbalPasscode));
    }

    @Test
    public void theLocationPhoneNumberIsChangedAndReadBack() {
        tap(openHub(), string(R.string.location_phone_number));
        // The field fills in after the screen opens, so the test waits until it shows the server's
        // number.
        waitUntil("the location number", () -> activeScreen() instanceof CSLocationPhoneNumberFragment
                && locationNumber() != null && "2025550100".equals(locationNumber().getText().toString()));
        // Emptied: refused on the screen.
        locationNumber().setText("");
        // Saving an empty number is refused, with a warning on the field's layout.
        tap(menuAction(Menu.FIRST));
        assertEquals(string(R.string.cs_empty_phone_number_warning_text), ((TextInputLayout) activeScreen().getView()
                .findViewById(R.id.phone_number_text_input_layout)).getError().toString());
        locationNumber().setText("(202) 555-0199");
        tap(menuAction(Menu.FIRST));
        // The server stores the number as digits only, in a one-element list.
        waitUntil("the new number on the panel's site", () -> onServer(state -> state.security(state.defaultCustomer()).locationPhoneNumbers)
                .equals(Arrays.asList("2025550199")));
        waitForScreen(CSIntegrationMainFragment.class, string(R.string.location_phone_number));

        // Opening the screen again shows the value read back from the server.
        tap(activeScreen().getView(), string(R.string.location_phone_number));
        waitUntil("the number read back", () -> activeScreen() instanceof CSLocationPhoneNumberFragment
                && locationNumber() != null && "2025550199".equals(locationNumber().getText().toString()));
    }

    @Test
    public void backBeforeTheLocationNumberArrivesLeavesTheScreen() {
        tap(openHub(), string(R.string.location_phone_number));
        assertTrue(activeScreen() instanceof CSLocationPhoneNumberFragment);
        // Back is pressed right after opening, without waiting for the number, and must still
        // return to the hub.
        sActivity.onBackPressed();
        waitForScreen(CSIntegrationMainFragment.class, string(R.string.location_phone_number));
    }

    @Test
    public void aLocationNumberEditedBeforeTheAppWentToTheBackgroundStillWarnsOnBack() {
        tap(openHub(), string(R.string.location_phone_number));
        // Waits only for some text, the server's number, before overwriting it with an unsaved
        // edit.
        waitUntil("the location number", () -> activeScreen() instanceof CSLocationPhoneNumberFragment
                && locationNumber() != null && locationNumber().getText().length() > 0);
        locationNumber().setText("(202) 555-0142");
        leaveTheAppAndReturn();
        // The edit has to outlast going to the background and coming back.
        assertEquals("(202) 555-0142", locationNumber().getText().toString());

        sActivity.onBackPressed();
        // Back with an unsaved change posts a save-changes warning; idling runs it before the
        // dialog is looked up, and the screen stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(dialog().getWindow().getDecorView(), string(R.string.scenes_save_changes_warning_text));
        assertTrue(activeScreen() instanceof CSLocationPhoneNumberFragment);
    }

    private static EditText locationNumber() {
        // Looks the field up on the current screen each time it is called, so it finds the field
        // after the screen is rebuilt.
        return (EditText) activeScreen().getView().findViewById(R.id.phone_number_edit_text);
    }

    /** Drags a row of the calling-order dialog's list, as its drag manager does at the drop. */
    private static void dragInDialog(int from, int to) {
        // Searches the activity's fragments for the reorder dialog and moves one row through its
        // adapter. Fails with a dump of the screen when no such fragment is found.
        for (Fragment fragment : sActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CSIntegrationReorderPhoneNumbersDialogFragment) {
                Object adapter = ReflectionHelpers.getField(fragment, "mAdapter");
                ReflectionHelpers.callInstanceMethod(adapter, "onMoveItem",
                        ReflectionHelpers.ClassParameter.from(int.class, from), ReflectionHelpers.ClassParameter.from(int.class, to));
                return;
            }
        }
        throw new AssertionError("no calling-order dialog" + describeScreen());
    }

    private static List<String> phones(String firstName) {
        // Collects the first element of each phone entry of every contact with this first name, in
        // stored order; the list is empty when no contact matches.
        return onServer(state -> {
            List<String> numbers = new ArrayList<>();
            for (DemoState.CsContact contact : state.security(state.defaultCustomer()).csContacts) {
                if (contact.firstName.equals(firstName)) {
                    for (String[] phone : contact.phones) {
                        numbers.add(phone[0]);
                    }
                }
            }
            return numbers;
        });
    }

    /** The phone's contacts app: contact 7, Grace Okafor, with a mobile and a work number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Chooses the reply by path: /contacts/ gives the contact's id and display name,
            // /data/phones gives numbers, and any other path gives the structured name. Any
            // contact id other than 7 gets an empty cursor from the last two.
            String path = uri.getPath();
            if (path.startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                contact.addRow(new Object[]{uri.getLastPathSegment(), "Grace Okafor"});
                return contact;
            }
            if (path.equals("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The first selection argument is taken as the contact id for the phone query.
                if ("7".equals(selectionArgs[0])) {
                    phones.addRow(new Object[]{"(202) 555-0111"});
                    phones.addRow(new Object[]{"(202) 555-0122"});
                }
                return phones;
            }
            MatrixCursor names = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME});
            // The name query takes the contact id from the second selection argument.
            if ("7".equals(selectionArgs[1])) {
                names.addRow(new Object[]{"Grace", "Okafor", "Grace Okafor"});
            }
            return names;
        }

        /**
         * The tests only query this provider, so type lookups and writes just return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static List<String> contactNames() {
        // Builds "first last" for each contact in the server's stored order, which the delete,
        // edit and reorder checks compare against.
        return onServer(state -> {
            List<String> names = new ArrayList<>();
            for (DemoState.CsContact contact : state.security(state.defaultCustomer()).csContacts) {
                names.add(contact.firstName + " " + contact.lastName);
            }
            return names;
        });
    }

    private static View menuAction(int id) {
        // Finds the toolbar menu item by id and returns its action view, which the tests tap
        // rather than the item itself.
        return ((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(id).getActionView();
    }

    private static View openHub() {
        // Opens the settings from the app menu and waits for the hub's emergency contacts row
        // before returning the hub's root view.
        openFromMenu(R.string.cs_settings);
        waitForScreen(CSIntegrationMainFragment.class, string(R.string.emergency_contacts));
        return activeScreen().getView();
    }
}
