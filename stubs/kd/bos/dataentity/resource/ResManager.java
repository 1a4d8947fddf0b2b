// Stand-in for the host platform (kd.bos): localized strings, here always the given text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args.length > 0 ? String.format(text, args) : text;
    }
}
