package net.ralmero;

/**
 * Resource ids of the strings shown for certificate warnings.
 */
public abstract class SslErrorStrings {
    /**
     * These are fixed numeric ids. They only match the strings while the generated resource ids
     * keep these values.
     */
    public static final int titleResId   = 2131820554;
    public static final int messageResId = 2131820555;
}
