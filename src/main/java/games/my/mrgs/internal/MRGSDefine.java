/*
 * Holds one shared string constant and a static string helper.
 */
package games.my.mrgs.internal;

/**
 * The SDK hides some of its own strings from readers as encrypted constants, which
 * show_encript_string turns back into text. Those constants and their decoding are not part of
 * this project: this file holds no decoder and no plain text for them. The constant is empty here,
 * and show_encript_string hands its input back unchanged.
 */
public final class MRGSDefine {

    public static final String PASTEBOARD_ENCRYPT_APPLICATIONS = "";

    public static String show_encript_string(String encrypted) {
        return encrypted;
    }
}
