/*
 * Reorders the scene list by moving a row in the app's draggable adapter, then checks the order on
 * screen, on the server, and after the list is reopened or the activity is stopped and restarted
 * mid-reorder. Toolbar item 1 turns reordering on and shows the drag handles, and item 2 saves the
 * order to the server. dragRow checks that a handle is shown before calling onMoveItem directly.
 * shownOrder reads the names from the bound view holders.
 */
package com.lorvirio.alarmmobile.android;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene list reordered by dragging a row's handle; the order holds on the server and on reopening. */
public class ScenesReorderTest extends LoggedInTestBase {

    @Test
    public void sceneDraggedBelowAnotherKeepsItsPlaceAfterReopening() {
        openFromMenu(R.string.action_set_title);
        waitForScreen(ActionSetsFragment.class, "Welcome Home");
        // The list starts with Good Night first; the moves below assume exactly this order.
        assertEquals(Arrays.asList("Good Night", "Welcome Home"), shownOrder());

        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        tap(toolbar.getMenu().findItem(1).getActionView());
        // With two rows, moving row 0 to position 1 swaps them.
        dragRow(recycler(), 0, 1);
        assertEquals(Arrays.asList("Welcome Home", "Good Night"), shownOrder());
        tap(toolbar.getMenu().findItem(2).getActionView());

        // The save is done when the server's first scene has id 902, the id its first scene must
        // have after the swap.
        waitUntil("the new order on the server", () -> onServer(state -> state.customers.get(0).scenes.get(0).id) == 902L);

        // Reopened: another screen, then the side menu's Scenes row again.
        openFromMenu(R.string.menu_locks);
        // Waiting for the screen change makes sure the scene list is built again when reopened.
        waitUntil("another screen", () -> !(activeScreen() instanceof ActionSetsFragment));
        openFromMenu(R.string.action_set_title);
        waitForScreen(ActionSetsFragment.class, "Welcome Home");
        // Polled, so the reopened list has time to settle on the server's order.
        waitUntil("the server's order on screen", () -> Arrays.asList("Welcome Home", "Good Night").equals(shownOrder()));
    }

    @Test
    public void sceneDraggedBeforeLeavingTheAppKeepsItsPlaceOnReturn() {
        openFromMenu(R.string.action_set_title);
        waitForScreen(ActionSetsFragment.class, "Welcome Home");
        List<String> before = shownOrder();
        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        tap(toolbar.getMenu().findItem(1).getActionView());
        dragRow(recycler(), 0, 1);
        // The expected order is built from the starting order, so this test does not depend on
        // which scene the server lists first.
        List<String> dragged = Arrays.asList(before.get(1), before.get(0));

        // The app left for another and brought back, still reordering.
        mController.pause().stop();
        mController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dragged, shownOrder());
        assertFalse(activeScreen().getView().findViewById(R.id.fabButton).isShown());

        tap(toolbar.getMenu().findItem(2).getActionView());
        // Only the first name is compared on the server.
        waitUntil("the new order on the server", () -> dragged.get(0).equals(onServer(state -> state.customers.get(0).scenes.get(0).name)));
    }

    private static RecyclerView recycler() {
        return (RecyclerView) activeScreen().getView().findViewById(R.id.recycler_view);
    }

    /** The scene names in the order the list shows them. */
    private static List<String> shownOrder() {
        RecyclerView list = recycler();
        List<String> names = new ArrayList<>();
        // findViewHolderForAdapterPosition gives null for rows not laid out; those are recorded as
        // null, so the comparison fails instead of skipping them.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.scene_name)).getText().toString());
        }
        return names;
    }

    /**
     * A drop of the row at the other row's place: with dragging on (the handles shown), the
     * library's drag-drop manager hands the move to the app's adapter when the finger lifts;
     * Robolectric's touch stream does not start its drag, so the test makes that hand-over.
     */
    private static void dragRow(RecyclerView list, int from, int to) {
        assertTrue("no drag handle shown", list.findViewHolderForAdapterPosition(from).itemView.findViewById(R.id.drag_handle).isShown());
        // findWrappedAdapter unwraps the library's adapters to the app's
        // AlarmDraggableItemAdapter, whose onMoveItem receives the move as a finished drag would
        // hand it over.
        WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), AlarmDraggableItemAdapter.class).onMoveItem(from, to);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
