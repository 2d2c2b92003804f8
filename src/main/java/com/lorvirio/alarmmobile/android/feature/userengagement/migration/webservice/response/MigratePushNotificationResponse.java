/*
 * Push migration result that carries only the shared success flag and token status.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

public class MigratePushNotificationResponse extends BaseAppSettingMigrationResponse {
}
