/*
 * Collects everything one upload of an Eclipse workspace resource needs, computes it all once in
 * the constructor and exposes it through getters. The constructor chooses binary or ASCII transfer
 * and the text encoding, either from the user's choice or from the resource's extension property.
 * It then derives the workspace path, the file-system path, the project name, the file name and
 * the project-relative path, and finally measures the file for the progress display. FTPMsg reads
 * these values for its messages, and after an overwrite or rename choice it replaces the workspace
 * path through setStrProjectPath.
 */
package net.dradabex.ftp.send;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dradabex.ftp.progress.BufferedReaderCreate;
import net.dradabex.ftp.properties.PropertyInfomation;
import net.dradabex.ftp.util.FTPUtil;
import net.dradabex.ftp.util.StringUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * FTP送信に必要なパラメータのクラス
 */
public class FTPFileParam {

    /**
     * パラメータ
     */
    // 送信するリソースのオブジェクト(IFile又はIFolder)
    private IResource iResource;
    // Binary送信の場合はtrue;
    private boolean blSendBinary;
    // 転送モード(ASCII or Binary)
    private String strSendMode;
    // エンコード(ASCIIモードの場合)(IANAで登録された正式表記のenCord)
    private String strSendEncordforIANA;
    // エンコード(ASCIIモードの場合)
    private String strSendEncord;
    // IANAで登録された正式表記のenCord(FileName用)
    private String strFileNameforIANA;
    // プロジェクト名
    private String strProjectName;
    // プロジェクトルートからの、送信するリソースのパス
    private String strProjectPath;
    // 送信するリソースの相対パス
    private String strProjectRelativePath;
    // 送信するリソースのファイル名
    private String strFileName;
    // 送信するリソースのフルパス
    private String strFilePath;
    // 送信するリソースのファイルサイズ
    private long longFileSize;
    // 送信するリソースの文字数
    private long longCharacters;
    // 送信するリソースのキャラクターセット
    private String strCharset;
    // 変換値がint型に収まる場合はtrue
    private boolean blConversionIntToLong;
    // 送信するリソースのファイルサイズの変換(int用)
    private int intConversion;

    /**
     * インスタンス作成
     * 
     * @param intUserEnCord ユーザーが選択したエンコード
     * @param iResource 送信するリソースのオブジェクト(Ifile又はIfolder)
     * @param clsFtpMsg メッセージを処理するクラス
     * @throws CoreException 
     * @throws IOException 
     */
    public FTPFileParam(int intUserEnCord, IResource iResource, FTPMsg clsFtpMsg) throws CoreException, IOException {

        // プロパティ計測
        PropertyInfomation clsProperty = new PropertyInfomation(iResource);
        this.iResource = iResource;

        // intUserEnCord values 1 and 2 fix the encoding, 3 forces binary, and 4 decides from the
        // resource's properties; any other value leaves blSendBinary at its default false and both
        // encodings null, so the mode below becomes ASCII with no encoding set.
        switch (intUserEnCord) {
        case 1:
            // Shift_JISで転送
            strSendEncordforIANA = "Shift_JIS";
            strSendEncord = Messages.getString("FtpFileParam.ShiftJIS");
            blSendBinary = false;
            break;

        case 2:
            // EUC-JPで転送
            strSendEncordforIANA = "EUC-JP";
            strSendEncord = Messages.getString("FtpFileParam.EUC");
            blSendBinary = false;
            break;

        case 3:
            // バイナリで転送
            blSendBinary = true;
            break;

        // The extension property is split at newlines, one entry per line. ASCII is chosen when
        // the list holds the all-extensions entry; for a resource without an extension, when the
        // list holds an empty entry; otherwise, when the list holds the resource's extension.
        // Every other case is binary. Example: entries txt and html make a.txt ASCII and a.png
        // binary.
        case 4:
            // 転送ファイル判定
            String[] straryPropertyExtension = StringUtility.stringToArray(clsProperty.getExtensionProperty(), '\n');
            // 全拡張子指定、又はファイルの拡張子が一致する場合はASCII転送
            if (StringUtility.checkStringAgreementStringItems(Messages.getString("FtpFileParam.AllExtention"),
                    straryPropertyExtension)) {
                blSendBinary = false;
            } else if (iResource.getFileExtension() == null) {
                if (StringUtility.checkStringAgreementStringItems("", straryPropertyExtension)) {
                    blSendBinary = false;
                } else {
                    blSendBinary = true;
                }
            } else if (StringUtility.checkStringAgreementStringItems(iResource.getFileExtension(), straryPropertyExtension)) {
                blSendBinary = false;
            } else {
                blSendBinary = true;
            }

            // ファイルデータエンコードを判定
            if (!blSendBinary) {
                // Only ASCII transfers take an encoding, and the property value is kept as the
                // IANA name; only the exact text Shift_JIS gets the Shift_JIS label, and any other
                // value gets the EUC label.
                strSendEncordforIANA = clsProperty.getFileDataEncordProperty();
                if (strSendEncordforIANA.equals("Shift_JIS")) {
                    strSendEncord = Messages.getString("FtpFileParam.ShiftJIS");
                } else {
                    strSendEncord = Messages.getString("FtpFileParam.EUC");
                }
            }
            break;

        default:
            break;
        }
        //転送モードをセット
        if (blSendBinary) {
            // strSendMode holds only the message text for the mode chosen above, while
            // blSendBinary keeps the flag itself.
            strSendMode = Messages.getString("FtpFileParam.ModeBinary");
        } else {
            strSendMode = Messages.getString("FtpFileParam.ModeAscii");
        }

        // 論理的なファイルパス
        strProjectPath = iResource.getFullPath().toString();
        // 実際のファイルシステムのパス
        strFilePath = iResource.getLocation().toString();
        // Windows系だったらパスの"/"を"\\"に書き換え
        switch (FTPUtil.getRunOs()) {
        // For run-OS value 0 the file-system path from getLocation() has every '/' replaced, e.g.
        // C:/ws/demo/a.txt becomes C:\\ws\\demo\\a.txt.
        case 0:
            Pattern clsPattern = Pattern.compile("/");
            Matcher clsMatcher = clsPattern.matcher(strFilePath);
            StringBuffer clsStrBuf = new StringBuffer();
            while (clsMatcher.find()) {
                // The Java literal holds four backslashes, and appendReplacement reads each pair
                // as one literal backslash, so each '/' becomes two backslash characters.
                clsMatcher.appendReplacement(clsStrBuf, "\\\\\\\\");
            }
            // appendTail copies the text after the last '/', without which the file name would be
            // dropped from the path.
            clsMatcher.appendTail(clsStrBuf);
            strFilePath = clsStrBuf.toString();
            break;

        default:
            break;
        }
        // プロジェクト名
        strProjectName = iResource.getProject().toString();
        // Keeps the text after the first '/' of the project's string form; with no '/' present,
        // indexOf returns -1 and the whole string is kept.
        strProjectName = strProjectName.substring(strProjectName.indexOf('/') + 1);
        // The file name is the last segment of the workspace path, e.g. /demo/src/a.txt gives
        // a.txt.
        strFileName = strProjectPath.substring(strProjectPath.lastIndexOf('/') + 1);
        // The file-name encoding comes from the property whichever intUserEnCord was given, and
        // the project-relative path set next gets a leading '/', so src/a.txt becomes /src/a.txt.
        strFileNameforIANA = clsProperty.getFileNameEncordProperty();
        // プロジェクトルートからの相対パス
        strProjectRelativePath = new StringBuilder().append('/').append(iResource.getProjectRelativePath().toString()).toString();

        // キャラクタセット
        if (iResource instanceof IFile) {
            // Folders leave strCharset null; their characters are not counted.
            IFile iFile = (IFile) iResource;
            strCharset = iFile.getCharset();
        }
        // ファイルサイズ
        File clsFile = new File(getStrFilePath());
        // The size is read from the converted file-system path; File.length() returns 0 when the
        // file does not exist or cannot be read.
        longFileSize = clsFile.length();

        // ファイルサイズ表記で単位を切り替えの為
        if (blSendBinary) {
            // 1kb未満は一括１kbとする
            double dblConversion = Math.ceil(Double.parseDouble(Long.toString(longFileSize)) / 1024);
            // int型の範囲を超える場合はlong型
            if (dblConversion <= Integer.MAX_VALUE) {
                // Binary progress is counted in kilobytes rounded up: 1 byte gives 1, 1024 bytes
                // give 1, 1025 bytes give 2, and an empty file gives 0. The flag is true when that
                // count fits an int.
                blConversionIntToLong = true;
                intConversion = (int) dblConversion;
            } else {
                // A count above Integer.MAX_VALUE leaves intConversion at 0, so getIntConversion
                // is only meaningful while isBlConversionIntToLong is true.
                blConversionIntToLong = false;
            }
        } else {
            //文字数
            longCharacters = (iResource instanceof IFile) ? BufferedReaderCreate.countCharacters(this, clsFtpMsg, strCharset) : 0;
            // Characters are counted only for files, and folders count 0. countCharacters receives
            // this while the constructor is still running, when every field except longCharacters,
            // blConversionIntToLong and intConversion is already assigned.
            blConversionIntToLong = true;

            //文字列のプログレス表示は送信終了時100%
            intConversion = 100;
        }
    }

    /* =====ゲッター・セッター===== */
    /**
     * @return Returns the strProjectPath.
     */
    public String getStrProjectPath() {
        return strProjectPath;
    }

    /**
     * @param strProjectPath The strProjectPath to set.
     */
    public void setStrProjectPath(String strProjectPath) {
        // FTPMsg.showRename replaces this with "/" + project name + the chosen remote path after
        // an overwrite or rename choice.
        this.strProjectPath = strProjectPath;
    }

    /**
     * @return Returns the strFilePath.
     */
    public String getStrFilePath() {
        return strFilePath;
    }

    /**
     * @return Returns the longFileSize
     */
    public long getLongFileSize() {
        return longFileSize;
    }

    /**
     * @return Returns the longCharacters.
     */
    public long getLongCharacters() {
        return longCharacters;
    }

    /**
     * @return Returns the strFileName.
     */
    public String getStrFileName() {
        return strFileName;
    }

    /**
     * @param strFileName The strFileName to set.
     */
    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    /**
     * @return Returns the strFileNameforIANA.
     */
    public String getStrFileNameforIANA() {
        return strFileNameforIANA;
    }

    /**
     * @return Returns the blSendBinary.
     */
    public boolean getBlSendBinary() {
        return blSendBinary;
    }

    /**
     * @return Returns the strSendMode.
     */
    public String getStrSendMode() {
        return strSendMode;
    }

    /**
     * @return Returns the strSendEncordforIANA.
     */
    public String getStrSendEncordforIANA() {
        return strSendEncordforIANA;
    }

    /**
     * @return Returns the strSendEnCord.
     */
    public String getStrSendEnCord() {
        return strSendEncord;
    }

    /**
     * @return Returns the strProjectName.
     */
    public String getStrProjectName() {
        return strProjectName;
    }

    /**
     * @return Returns the strProjectRelativePath.
     */
    public String getStrProjectRelativePath() {
        return strProjectRelativePath;
    }

    /**
     * @return Returns the iResource
     */
    public IResource getIResource() {
        return iResource;
    }

    /**
     * @return Returns the strCharset.
     */
    public String getStrCharset() {
        return strCharset;
    }

    /**
     * @return Returns the blConversionIntToLong.
     */
    public boolean isBlConversionIntToLong() {
        return blConversionIntToLong;
    }

    /**
     * @return Returns the intConversion.
     */
    public int getIntConversion() {
        return intConversion;
    }

}
