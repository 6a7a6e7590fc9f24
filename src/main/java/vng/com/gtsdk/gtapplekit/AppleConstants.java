/*
 * Holds REQUEST_CODE, the one constant int of this Apple kit class.
 */
package vng.com.gtsdk.gtapplekit;

public class AppleConstants {
    public static final int REQUEST_CODE = 7001;
}
