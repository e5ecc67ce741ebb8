package com.fenridor.Illyaalarm.etc;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.security.SecureRandom;

public class ObbDownloaderService extends DownloaderService {
    /**
     * Public key used by the LVL to validate responses from Google Play.
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * SALT is static, so each new instance replaces the salt that every instance's getSALT()
     * returns. It stays null until the first instance is constructed.
     */
    public ObbDownloaderService()
    {
        // A new random salt is generated for each service instance
        SALT = new byte[SALT_LENGTH_BYTES];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(SALT);
    }

    public static final int SALT_LENGTH_BYTES = 20;
    private static byte[] SALT = null;

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ObbAlarmReceiver.class.getName();
    }
}
