/*
 * Holds one public, mutable static string, a base web address.
 */
package velraria.henshinother.krlupin.util;

public class DataGlobal {

    public static String URL_SERVER = "http://media-host.example/streaming_toku/web/";

}
