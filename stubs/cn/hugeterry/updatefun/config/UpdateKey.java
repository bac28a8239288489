// Stand-in for the UpdateFun update service (cn.hugeterry.updatefun), a server that can't be had here: the keys the app sets.
package cn.hugeterry.updatefun.config;

public class UpdateKey {
    public static String API_TOKEN;
    public static String APP_ID;
    public static int DialogOrNotification;
}
