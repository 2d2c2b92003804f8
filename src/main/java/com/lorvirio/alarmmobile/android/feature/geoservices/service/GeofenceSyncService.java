package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGetAllFencesRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job that syncs the local geofences with the server. This class will be scheduled to run
 * periodically; see {@link com.firebase.jobdispatcher.Trigger} for more details.
 */
public class GeofenceSyncService extends JobService {

    // Private Members
    private JobParameters mJobParameters;

    /**
     * Simple constructor.
     */
    public GeofenceSyncService() {
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        mJobParameters = jobParameters;

        boolean jobStarted;

        // When geofencing is off the manager is torn down, which also cancels this recurring job.
        if (!GeoUtils.isGeofencingEnabled(getAlarmApplication())) {
            GeofenceManager.getInstance().destroy();
            // Returning false tells the dispatcher that no work is still running.
            jobStarted = false;
        } else {

            RequestProcessor requestProcessor = new RequestProcessor(
                    AlarmMobileSettings.getServerUrl(), this);
            GetAllFencesRequest request = new GetAllFencesRequest(
                    VersionUtils.getDeviceUid(getAlarmApplication()),
                    VersionUtils.getHaiku(),
                    getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword()
            );
            request.setListener(new GetAllFencesRequestListener());

            // Send the request
            requestProcessor.queueRequest(request);
            // True keeps the job open until the listener calls jobFinished.
            jobStarted = true;
        }

        return jobStarted;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means an interrupted sync is not rescheduled; the next hourly run covers it.
        return false;
    }

    /**
     * Get reference to {@link AlarmApplication}.
     *
     * @return reference instance to AlarmApplication
     */
    private AlarmApplication getAlarmApplication() {
        return (AlarmApplication) this.getApplication();
    }

    /**
     * {@link BaseGetAllFencesRequestListener} that handles the callback for the response from
     * the web service when requesting a GetAllFences.
     */
    private class GetAllFencesRequestListener extends BaseGetAllFencesRequestListener {

        @Override
        protected void notifySuccess(GetAllFencesResponse response) {
            super.notifySuccess(response);
            // Every listener outcome calls jobFinished with no reschedule, so a failure waits for
            // the next period instead of using the retry strategy.
            jobFinished(mJobParameters, false);
        }

        /*
         * Handle authentication failure the same way that we handle any other failure response
         * (no need for special behaviour)
         */
        @Override
        protected void notifyAuthenticationFailure(GetAllFencesResponse response) {
            super.notifyAuthenticationFailure(response);
            jobFinished(mJobParameters, false);
        }

        /**
         * Handle notifications of a request failure.
         */
        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            jobFinished(mJobParameters, false);
        }
    }
}
