/*
 * Maps the osgi.os system property to one of three constants: exactly "win32" gives OS_WIN32 and
 * exactly "linux" gives OS_LINUX, while a missing value or any other value, including other letter
 * case, gives OS_OTHER.
 */
package net.dradabex.internal.core.util;

import java.util.Properties;

/**
 * システム情報をまとめたクラス
 */
public class SystemInfomation {

    /** WIN32 */
    public static final int OS_WIN32 = 0;

    /** LINUX */
    public static final int OS_LINUX = 1;

    /** WIN32,LINUX以外 */
    public static final int OS_OTHER = 2;

    /**
     * 稼動OS情報を取得します
     * @return = OS固有定数
     */
    public static int getRunOs(){
        Properties propertys = System.getProperties();
        String value = propertys.getProperty("osgi.os");
        int os;
        if ( value == null ){
            os = OS_OTHER;
        }else if ( value.equals("win32")){
            os = OS_WIN32;
        }else if ( value.equals("linux")){
            os = OS_LINUX;
        }else {
            os = OS_OTHER;
        }
        return os;
    }
}
