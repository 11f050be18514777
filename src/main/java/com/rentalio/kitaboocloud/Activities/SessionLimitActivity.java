package com.rentalio.kitaboocloud.Activities;

import com.rentalio.kitaboocloud.ManageDeviceStatusActivity;

/**
 * Shown when the account reached its limit of signed-in devices (service error 800): the manage-devices screen,
 * which lists the account's sessions and signs them out so this device can sign in.
 */
public class SessionLimitActivity extends ManageDeviceStatusActivity {
}
