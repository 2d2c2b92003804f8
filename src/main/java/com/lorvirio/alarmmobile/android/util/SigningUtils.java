/*
 * Checks at run time that the installed package is signed with an expected certificate.
 * isSignatureValid hashes each signing certificate with SHA, Base64-encodes the digest and
 * compares the text with two expected values built once at class load.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lorvirio.alarmmobile.android.BuildConfig;

import java.security.MessageDigest;

import net.java.truelicense.obfuscate.ObfuscatedString;

/**
 * This class is used to check the current build, to make sure the apk is signed and the signature is expected
 */
public class SigningUtils {

    private static final String SIGNATURE = new ObfuscatedString(new long[]{-5869194245584491597L,
            -8802357550287906431L, 2943161470866554006L, -3991908989916774369L, -5837945746952637709L}).toString();
    /**
     * This is the expected hash for the branded build, taken from the build config. It is compared
     * only when it is non-empty.
     */
    private static final String BRANDED_SIGNATURE = new ObfuscatedString(BuildConfig.OBFUSCATED_SIGNATURE).toString();

    public static boolean isSignatureValid(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends its output with a line break, so trim() is needed before
                // comparing with the expected text.
                final String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                if ((!StringUtils.isNullOrEmpty(BRANDED_SIGNATURE) && BRANDED_SIGNATURE.equals(currentSignature))
                        || SIGNATURE.equals(currentSignature)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
