package com.elrorio.inet.transfer;

/**
 * The value of the MLSD "type" fact: one of the presets, or a key=value
 * pair such as "OS.unix=slink".
 */
public final class CookieOption {

    public static final CookieOption PRESET_FIRST = new CookieOption("", "file");
    public static final CookieOption PRESET_SECOND = new CookieOption("", "cdir");
    public static final CookieOption PRESET_THIRD = new CookieOption("", "pdir");
    public static final CookieOption PRESET_FOURTH = new CookieOption("", "dir");

    public static final CookieOption DIRECTORY = PRESET_FOURTH;
    public static final CookieOption DIRECTORY_LINK = PRESET_SECOND;
    public static final CookieOption DIRECTORY_SPECIAL = PRESET_THIRD;

    private final String key;
    private final String value;

    public CookieOption(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return key.length() > 0 ? key + '=' + value : value;
    }
}
