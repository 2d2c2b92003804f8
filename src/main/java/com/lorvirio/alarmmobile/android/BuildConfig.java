package com.lorvirio.alarmmobile.android;

public final class BuildConfig
{
    public static final long[] OBFUSCATED_HAIKU = new long[] {
            -7168787247886456822L,
            -8314387753430727330L,
            -2746481359596417883L,
            -6448714337350600411L,
            -4736241269320635017L,
            -5693214251827313373L,
            -8247925563295455029L,
            -3957068456927303683L,
            -6629807015970558561L,
            7464702763916007851L
    };

    public static final long[] OBFUSCATED_ENDPOINT_URL = new long[] {
            5939316231443137099L,
            -5186292733934959102L,
            -2254096477829157006L
    };

    public static final long[] OBFUSCATED_SIGNATURE = new long[] {
            -6140053407643334819L
    };
}
