package net.dradabex.internal.core.util.encode.win32;

public class Win32EncodeAnalyser {
  static{
    // Runs at class load. A missing native library fails the first use with UnsatisfiedLinkError.
    System.loadLibrary("Win32EncodeAnalyser");
  }
 
  /**
   * Decides in which format the file content is encoded
   * 
   * @param bytes The files content
   * @return Detected character set, null if character set unknown
   */
  public String analyseCharSet(byte[] bytes) {
  	String retMessage = runDll(bytes);
  	if(retMessage.equals("UNKNOWN")) {
  		return null;
  	} else {
  		return runDll(bytes);
  	}
  }
  
  private native String runDll(byte[] bytes);

}
