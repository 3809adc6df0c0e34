/*
 * Six integer type codes, 11 through 16, declared in pairs.
 */
package media.types;

public class MediaTypeCodes {

    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;

    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;

    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;

}
