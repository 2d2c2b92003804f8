package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStopWateringConfirmationDialog;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;

import java.util.ArrayList;
import java.util.Date;

public class IrrigationUtils
{
    /**
     * Build Animator for the circular progress bar.
     */
    public static ObjectAnimator buildProgressWheelAnimator(ProgressBar progressBar, Date wateringBeginTime, long wateringDuration)
    {
        // Animate the progress wheel.
        Date currentTime = new Date();
        // Times are compared in whole seconds, so the fraction of a second is truncated before the
        // elapsed time is computed.
        long currentTimeSeconds = currentTime.getTime() / 1000;

        long startedWateringSeconds = wateringBeginTime.getTime() / 1000;

        long elapsedTimeSeconds = currentTimeSeconds - startedWateringSeconds;
        // wateringDuration is in seconds. Example: 600 s duration begun 150 s ago leaves 450 s.
        long timeLeftSeconds = wateringDuration - elapsedTimeSeconds;

        // If the watering window has already passed, the animator gets a zero duration and jumps
        // straight to the end.
        if (timeLeftSeconds < 0)
        {
            timeLeftSeconds = 0;
        }

        int progressStart = 0;
        // A zero duration would divide by zero below, so the wheel is shown full instead.
        if (wateringDuration == 0)
        {
            progressStart = progressBar.getMax();
        }
        else
        {
            // Multiplies before dividing so integer math keeps precision. Example: max 1000, 150 s
            // elapsed of 600 s gives 250. This is not clamped, so an elapsed time past the
            // duration starts above max, and a begin time in the future starts below zero.
            progressStart = (int) (progressBar.getMax() * elapsedTimeSeconds / wateringDuration);
        }

        // Always animates up to max, so the wheel fills at the moment watering should end.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                progressStart, progressBar.getMax());
        // The animator takes milliseconds, while the time left is in seconds.
        progressAnimator.setDuration(timeLeftSeconds * 1000);
        // Linear timing keeps the wheel's position proportional to wall-clock time.
        progressAnimator.setInterpolator(new LinearInterpolator());

        // The bar is made visible here, but the caller must start the returned animator.
        progressBar.setVisibility(View.VISIBLE);

        return progressAnimator;
    }

    /**
     * Create a confirmation dialog for the "Stop Watering" action.
     *
     * @param listenerTag The tag of the dialog listener.
     * @param requestCode The request code passed to the dialog.
     */
    public static AlarmDialogFragmentNew createStopWateringConfirmationDialog(String listenerTag, int requestCode, int controllerId)
    {
        return IrrigationStopWateringConfirmationDialog.newInstance(listenerTag, requestCode, controllerId);
    }

    /**
     * Determine if there is an existing get-status command from this panel
     * that sets the Stand-by mode.
     */
    public static boolean isPollingForStandby(int panelId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnOffIrrigationControllerIds().contains(panelId);
    }

    /**
     * Determine if there is an existing get-status command from this panel
     * that set the rain delay.
     */
    public static boolean isPollingForRainDelay(int panelId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingSetRainDelayIrrigationControllerIds().contains(panelId);
    }

    /**
     * Determine if there is an existing get-status commands from this panel
     * that stops watering.
     */
    public static boolean isPollingForStopWatering(int panelId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStopWateringIrrigationControllerIds().contains(panelId);
    }

    /**
     * Determine if there is an existing get-status commands from this panel
     * that starts any zone of the controller.
     */
    public static boolean isPollingForTurnOnZones(int panelId) {
        // A panel counts as polling if it has any entry in the map, even one whose zone list is
        // empty.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().containsKey(panelId);
    }

    /**
     * Determine if there is an existing get-status commands from this panel
     * that starts any zone matching given id.
     */
    public static boolean isPollingForTurnOnZones(int panelId, int zoneId)
    {
        ArrayList<Integer> zoneIds = AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(panelId);
        // A panel with no pending turn-on command has no map entry.
        if (zoneIds == null)
        {
            return false;
        }

        return zoneIds.contains(zoneId);
    }

    /**
     * Determine if there is an existing get-status command from this panel
     * that sets any watering schedules.
     */
    public static boolean isAnySchedulePollingForStart(int panelId)
    {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().containsKey(panelId);
    }

    /**
     * Determine if there is an existing get-status command from this panel
     * that sets a specific watering schedule.
     */
    public static boolean isPollingForStartSchedule(int panelId, String scheduleId)
    {
        String scheduleIdPolling = AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().get(panelId);
        // Only one schedule id is tracked per panel, so this matches only the most recent schedule
        // requested for it.
        return scheduleIdPolling != null && scheduleIdPolling.equals(scheduleId);
    }

    /**
     * Get the ids of the zones being turned on for the given controller.
     */
    public static ArrayList<Integer> zonesPollingForController(int panelId)
    {
        // Returns null when the panel has no pending turn-on command. Callers must check for it.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(panelId);
    }

    /**
     * Clears any listener left by a fade-out, so an interrupted fade-out can't later hide a view
     * that is fading back in.
     */
    public static void fadeInAnimation(final View fadeInView) {
        fadeInView.animate()
                .alpha(1.0f)
                .setDuration(300L)
                .setListener(null);
    }

    public static void fadeOutAnimation(final View fadeOutView) {
        fadeOutView.animate()
                .alpha(0.0f)
                .setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hides the view only after the fade finishes, so the layout doesn't
                        // collapse in the middle of the animation.
                        fadeOutView.setVisibility(View.GONE);
                    }
                });
    }

    public static void fadeInToVisibleAnimation(final View fadeInView) {
        // Only views that are GONE get reset to alpha 0. A visible view is left alone, so repeated
        // calls don't make it flicker.
        if (fadeInView.getVisibility() == View.GONE) {
            fadeInView.setAlpha(0.0f);
            fadeInView.setVisibility(View.VISIBLE);
            fadeInAnimation(fadeInView);
        }
    }

    public static void fadeOutToGoneAnimation(final View fadeOutView) {
        // Views that are already hidden are skipped, so a view is not faded out twice.
        if (fadeOutView.getVisibility() == View.VISIBLE) {
            fadeOutAnimation(fadeOutView);
        }
    }

    public static void crossFadeAnimation(final View fadeOutView, final View fadeInView)
    {
        // The view fading in is shown first, so both animations run over the same 300 ms.
        fadeInToVisibleAnimation(fadeInView);
        fadeOutToGoneAnimation(fadeOutView);
    }

    /**
     * Given a controller item, and a schedule id, return the index of the
     * schedule in the controller's schedules array list. If the schedule
     * does not exist in the controller, return -1.
     */
    public static int getScheduleAnimId(IrrigationControllerItem panel, String scheduleId)
    {
        int scheduleAnimId = -1;
        // The returned index is the position in getSchedules(). -1 means the id was not found,
        // including when the list is empty.
        for (int i = 0; i < panel.getSchedules().size(); i++)
        {
            // Throws if a schedule in the list has a null id.
            if (panel.getSchedules().get(i).getScheduleId().equals(scheduleId))
            {
                scheduleAnimId = i;
                break;
            }
        }

        return scheduleAnimId;
    }

    /**
     * Create a formatted rain delay expiry date string.
     * (Defaults to showing the text date instead of the number of days remaining.)
     *
     * @param context Context for fragment.
     * @param rainDelayEndDate The rain delay's end date object.
     */
    public static String getRainDelayExpiryText(Context context, Date rainDelayEndDate)
    {
        return getRainDelayExpiryText(context, rainDelayEndDate, false);
    }

    /**
     * Create a formatted rain delay expiry date string.
     * (Either text date, or number of days remaining.)
     *
     * @param context Context for fragment.
     * @param rainDelayEndDate The rain delay's end date object.
     * @param showDaysRemaining Always show days remaining.
     */
    public static String getRainDelayExpiryText(Context context, Date rainDelayEndDate, boolean showDaysRemaining)
    {
        String rainDelayDueDate;
        if (showDaysRemaining)
        {
            // The cast drops any fraction before the value picks the plural form.
            int remainingDays = (int) AlarmDateUtils.daysUntilDate(rainDelayEndDate);
            rainDelayDueDate = context.getResources().getQuantityString(R.plurals.irrigation_days_remaining, remainingDays, remainingDays);
        }
        else
        {
            String dueTime = StringUtils.getHoursTimeFormatted(context, rainDelayEndDate.getTime());
            // Today and tomorrow are worded relative to now. Later dates show the full date.
            if (AlarmDateUtils.isToday(rainDelayEndDate))
            {
                rainDelayDueDate = String.format(context.getString(R.string.irrigation_rain_delay_until_today_at), dueTime);
            }
            else if (AlarmDateUtils.isTomorrow(rainDelayEndDate))
            {
                rainDelayDueDate = String.format(context.getString(R.string.irrigation_rain_delay_until_tomorrow_at), dueTime);
            }
            else
            {
                String dueDay = StringUtils.getIrrigationDateFormatted(context, rainDelayEndDate.getTime());
                rainDelayDueDate = String.format(context.getString(R.string.irrigation_rain_delay_until_at), dueDay, dueTime);
            }
        }

        return rainDelayDueDate;
    }

    /**
     * Create a formatted last watered string.
     *
     * @param context Context for fragment.
     * @param lastWateredDate The time the controller last watered.
     * @param showPrefix Show the "Last watered:" text prefix.
     */
    public static String getLastWateredText(Context context, Date lastWateredDate, boolean showPrefix)
    {
        String lastWaterText;
        // The order of checks matters: today, then yesterday, then the age in days.
        if (AlarmDateUtils.isToday(lastWateredDate))
        {
            String template = showPrefix ? context.getString(R.string.irrigation_last_watered_today_prefixed) : context.getString(R.string.irrigation_last_watered_today);
            lastWaterText = String.format(template, StringUtils.getHoursTimeFormatted(context, lastWateredDate.getTime()));
        }
        else if (AlarmDateUtils.isYesterday(lastWateredDate))
        {
            String template = showPrefix ? context.getString(R.string.irrigation_last_watered_yesterday_prefixed) : context.getString(R.string.irrigation_last_watered_yesterday);
            lastWaterText = String.format(template, StringUtils.getHoursTimeFormatted(context, lastWateredDate.getTime()));
        }
        else
        {
            // Six or more days back shows a calendar date, because a bare weekday would be
            // ambiguous. Fewer days shows the weekday and time.
            if (AlarmDateUtils.daysInThePast(lastWateredDate, true) >= 6)
            {
                String dateText = StringUtils.getIrrigationDateFormatted(context, lastWateredDate.getTime());
                lastWaterText = showPrefix ? String.format(context.getString(R.string.irrigation_last_watered_prefixed), dateText) : dateText;
            }
            else
            {
                String template = showPrefix ? context.getString(R.string.irrigation_last_watered_at_prefixed) : context.getString(R.string.irrigation_last_watered_at);
                lastWaterText = String.format(template,
                        StringUtils.getDayOfWeekFormatted(context, lastWateredDate.getTime()),
                        StringUtils.getHoursTimeFormatted(context, lastWateredDate.getTime()));
            }
        }

        return lastWaterText;
    }

    /**
     * Determine an appropriate time, in milliseconds, to re-query the service
     * based on a list of populated controllers.
     *
     * @param currentTime Current date time in milliseconds.
     * @param controllerList A list of populated controllers.
     * @return The time to wait, in milliseconds.
     */
    public static long determineRefreshDelay(long currentTime, ArrayList<IrrigationControllerItem> controllerList)
    {
        Long nextTime = null;
        for (IrrigationControllerItem repopulateItem : controllerList)
        {
            // Ignore next update times that lie more than 30 seconds in the past.
            if (currentTime - repopulateItem.getNextUpdateTime() < 30000L)
            {
                if (nextTime == null || repopulateItem.getNextUpdateTime() < nextTime)
                {
                    nextTime = repopulateItem.getNextUpdateTime();
                }
            }
        }

        // A delay of at least 10 s keeps polling from running too often. Example: next 2 s away
        // gives 10000. No candidates gives 0.
        return nextTime != null ? Math.max(nextTime - currentTime, 10000L) : 0;
    }

    public static IrrigationZoneItem getZoneFromController(IrrigationControllerItem panelItem, int zoneId)
    {
        for (IrrigationZoneItem zoneItem : panelItem.getZones())
        {
            if (zoneId == zoneItem.getZoneId())
            {
                return zoneItem;
            }
        }

        // Returns null when no zone has this id. Callers must handle that.
        return null;
    }
}
