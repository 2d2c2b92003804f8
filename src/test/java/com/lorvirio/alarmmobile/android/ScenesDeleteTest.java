/*
 * Deletes scenes through the scene editor's toolbar and checks the result in three places: the
 * server's scene list, home-screen widgets made for the scene, and the app's scene list. Both
 * tests use helpers from ScenesEditTest to add widgets, open the editor and look scenes up by
 * name. Both wait for the cached scene-list response to change before deleting. The second test
 * deletes a scene the first test also needs, so at its end it adds the same scene object back to
 * the first customer's list.
 */
package com.lorvirio.alarmmobile.android;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import static com.lorvirio.alarmmobile.android.ScenesEditTest.openSceneEditor;
import static com.lorvirio.alarmmobile.android.ScenesEditTest.scene;
import static com.lorvirio.alarmmobile.android.ScenesEditTest.sceneWidget;
import static com.lorvirio.alarmmobile.android.ScenesEditTest.toolbar;
import static com.lorvirio.alarmmobile.android.ScenesEditTest.widgetText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A scene deleted from its editor after the confirmation; gone on the server, its widget says so. */
public class ScenesDeleteTest extends LoggedInTestBase {

    @Test
    public void sceneDeletedAfterConfirmingIsGoneAndItsWidgetSaysSo() {
        int widgetId = sceneWidget("Welcome Home");

        // The wait below compares this cached response by reference, so any newly cached response
        // object ends it, even one with equal content.
        GetActionSetsResponse listed = app().getCachedResponse(GetActionSetsResponse.class);
        openSceneEditor("Welcome Home");
        // The scene list's own answer is let in first: arriving after the delete, it would put the scene back.
        waitUntil("the scene list's answer", () -> app().getCachedResponse(GetActionSetsResponse.class) != listed);

        // Delete, then Cancel: nothing happens.
        tap(toolbar().getMenu().findItem(2).getActionView());
        // Toolbar menu item 2 is the editor's delete action, and it asks for confirmation first.
        assertShows(dialog().getWindow().getDecorView(), string(R.string.action_set_are_you_sure_delete_scene));
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        // After Cancel the scene is still on the server.
        assertNotNull(scene("Welcome Home"));

        tap(toolbar().getMenu().findItem(2).getActionView());
        confirm();

        // The widget text is read only once the server no longer has the scene.
        waitUntil("the scene gone from the server", () -> scene("Welcome Home") == null);
        assertEquals(string(R.string.scene_deleted), widgetText(widgetId));
        assertNull(scene("Welcome Home"));
        waitUntil("the scene list", () -> activeScreen() instanceof ActionSetsFragment);
        // Waiting for "Good Night" means the list has loaded before the absence check, which an
        // empty or unloaded list would otherwise pass.
        waitForScreen(ActionSetsFragment.class, "Good Night");
        assertFalse(shows(activeScreen().getView(), "Welcome Home"));
    }

    @Test
    public void everyWidgetOfTheDeletedSceneSaysSo() {
        // The scene object is taken before the delete so that exactly this object can be added
        // back at the end.
        DemoState.Scene goodNight = scene("Good Night");
        int first = sceneWidget("Good Night");
        int second = sceneWidget("Good Night");

        GetActionSetsResponse listed = app().getCachedResponse(GetActionSetsResponse.class);
        openSceneEditor("Good Night");
        waitUntil("the scene list's answer", () -> app().getCachedResponse(GetActionSetsResponse.class) != listed);
        tap(toolbar().getMenu().findItem(2).getActionView());
        confirm();

        waitUntil("the scene gone from the server", () -> scene("Good Night") == null);
        assertEquals(string(R.string.scene_deleted), widgetText(first));
        // Both widgets made for the scene must show the deleted text, not only the first one.
        assertEquals(string(R.string.scene_deleted), widgetText(second));
        // Put back on the stand-in, which the other test of this class shares.
        onServer(state -> state.customers.get(0).scenes.add(goodNight));
    }
}
