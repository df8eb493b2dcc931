/*
 * Turns a Serializable object into text and back. serialize writes the object with Java object
 * serialization and lists each byte as a signed decimal, separated by commas. deSerialize parses
 * that list back into bytes and reads one object from them. Both methods rely on the same comma
 * delimiter and signed byte values, and the object's classes must be loadable when it is read
 * back.
 */
package net.dradabex.internal.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.StringTokenizer;

/**
 * シリアライズ・逆シリアライズユーティリティクラス
 */
public class SerialUtility {

    /** デリミタ区切り文字 */
    private static final char   DELIM_CHAR = ',';

    /**
     * 渡されたオブジェクトをSerialize化して返します。
     * @param target オブジェクト
     * @return String Serialize化文字列
     */
    public static String serialize(Serializable target)throws IOException{
        ObjectOutputStream oos = null;

        /** Serialize開始 **/
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        try {
            oos = new ObjectOutputStream(bas);
        } catch (IOException e) {
            throw e;
        }
        oos.writeObject(target);
        // ObjectOutputStream buffers its output, so flushing is needed before toByteArray or the
        // tail of the object would be missing.
        oos.flush();

        byte[] bytes = bas.toByteArray();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0;i < bytes.length;i++){
            buffer.append(String.valueOf(bytes[i]) + DELIM_CHAR);
        }

        // Each byte is appended with a trailing comma, so the last character is cut off: bytes -84
        // and -19 give "-84,-19".
        return buffer.substring(0,buffer.length() - 1);
    }
    /**
     * 渡されたSerialize化文字列からオブジェクトを生成します。
     * @param target Serialize化されたオブジェクトストリーム
     * @return 各コンテンツのオブジェクト
     * @ シリアルデータが不正の意場合
     * @ File読み込みエラー
     * @ 対象となるクラスが読み込めない場合
     * @ 不正なクラスファイルが読み込まれた場合
     * @ デリアライズ失敗
     */
    public static Object deSerialize(String target)throws IOException,ClassNotFoundException,InvalidClassException,StreamCorruptedException,OptionalDataException {
        /** 入力文字列を変換 **/
        StringTokenizer stkn = new StringTokenizer(target,String.valueOf(DELIM_CHAR));
        // countTokens sizes the array exactly, and StringTokenizer skips empty tokens, so repeated
        // commas add no bytes; a token outside -128..127 makes Byte.parseByte throw
        // NumberFormatException.
        byte[] bytes = new byte[stkn.countTokens()];
        int count = 0;
        while (stkn.hasMoreTokens()){
            bytes[count] = Byte.parseByte(stkn.nextToken());
            count++;
        }

        ObjectInputStream ois;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            ois = new ObjectInputStream(bais);
        } catch (IOException e) {
            throw e;
        }

        Object retObject = null;
        /** アンシリアライズ */
        try {
            retObject = ois.readObject();
        } catch (ClassNotFoundException e) {
            throw e;
        } catch (InvalidClassException ice){
                throw ice;
        } catch (StreamCorruptedException sce){
                throw sce;
        } catch (OptionalDataException ode){
                throw ode;
        } catch (IOException ioe){
                throw ioe;
        }

        return retObject;
    }

}
