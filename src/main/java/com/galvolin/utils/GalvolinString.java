package com.galvolin.utils;

/**
 * Texts the SDK shows outside a resource lookup. AppInitializer fills them from the tivic_*
 * string resources of the same names.
 */
public class GalvolinString {
    public static String update_check_title_net_error;
    public static String update_check_title_failed;
    public static String update_check_content_net_error;
    public static String update_check_content_failed;
    public static String network_loading_loading;
    public static String permission_check_failed;
}
