/*
 * Declares the digital locker list presenter: resume handling, item selection by list position and
 * starting a new item.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.fragment.DigitalLockerView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface DigitalLockerPresenter extends AlarmPresenter<DigitalLockerView, DigitalLockerClient> {
    void onResume();

    void itemClicked(int position);

    void createNewDigitalLockerItem();
}
