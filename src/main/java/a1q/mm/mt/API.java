package a1q.mm.mt;

import java.util.HashMap;

public class API {

    /**
     * login sends an empty parameter map to this address, while login2 hands get2 null
     * instead of a map. The system property api.base points it elsewhere.
     */
    public static final String Base = System.getProperty("api.base", "http://config.example/show/page.html");
    public static String appId = " ";
    public static long TIME=90*1000;
    public static String interstitialPosId = " ";
    public static String bannerPosId="";
    public static String kpkS="";

    public static void login(Okhttp.Objectcallback callback){
        HashMap<String,String> param = new HashMap<String,String>();
        Okhttp.get(Base,param,callback);
    }
    public static void login2(String url,Okhttp.Objectcallback callback){
        Okhttp.get2(url,null,callback);
    }
}
