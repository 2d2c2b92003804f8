/*
 * Checks that WizardFlowController's back step stops at the first pushed page.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WizardFlowControllerTest {

    @Test
    public void goingBackNeverLeavesTheFirstPage() {
        WizardFlowController<String> controller = new WizardFlowController<>();
        controller.pushPage("first");
        controller.pushPage("second");

        controller.goBackAPage();
        assertEquals("first", controller.getCurrentPage());

        // A second back step from the first page keeps it current, rather than leaving no page.
        controller.goBackAPage();
        assertEquals("first", controller.getCurrentPage());
    }
}
