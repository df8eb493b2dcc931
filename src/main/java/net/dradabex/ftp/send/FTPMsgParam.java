/*
 * Carries one FTP step's outcome into FTPMsg and the resulting control flag back out: the message
 * type, the reply code and text, the program flag and a file-exist flag.
 */
package net.dradabex.ftp.send;

/**
 * FTP処理でのメッセージ・フラグの受け渡し用クラス
 */
public class FTPMsgParam {

    // MessageType
    private int intMsgType; // メッセージの種類

    /**
     * Reply status code; FTPMsg leaves the code out of its error text when this is 0.
     */
    private int intFtpCord;

    private String strFtpMsg;

    // Flug
    private int intProgramFlug;

    private boolean blFileExist;

    // メッセージ種類
    public static final int ERRMSG_FTP = 1;

    public static final int ERRMSG_PROGRAM = 2;

    /**
     * Types 3 and 6 are not errors: 3 means a file was sent and more follow, 6 that all files are
     * done.
     */
    public static final int ERRMSG_NOTHING_NEXT = 3;

    public static final int ERRMSG_TIMEOUT = 4;

    public static final int ERRMSG_CONNECT = 5;

    public static final int ERRMSG_NOTHING_END = 6;

    public static final int ERRMSG_DATA = 7;

    public static final int ERRMSG_FAIL_CWD = 8;

    public static final int ERRMSG_FAIL_FIRSTCWD = 9;

    public static final int ERRMSG_COMMAND_CUT = 10;

    public void setintMsgType(int Type) {
        intMsgType = Type;
    }

    public void setFtpCord(int errCord) {
        intFtpCord = errCord;
    }

    public void setFtpMsg(String strErrMsg) {
        strFtpMsg = strErrMsg;
    }

    public void setIntProgramFlug(int intProgramFlug) {
        this.intProgramFlug = intProgramFlug;
    }

    public void setBlFileExist(boolean blFileExist) {
        this.blFileExist = blFileExist;
    }

    /**
     * @return Returns the intMsgType.
     */
    public int getintMsgType() {
        return intMsgType;
    }

    public int getFtpCord() {
        return intFtpCord;
    }

    public String getFtpMsg() {
        return strFtpMsg;
    }

    /**
     * Values 1 to 4 are set by FTPMsg; the flag stays 0 until one is set.
     */
    public int getIntProgramFlug() {
        return intProgramFlug;
    }

    public boolean getFileExist() {
        return blFileExist;
    }

}
