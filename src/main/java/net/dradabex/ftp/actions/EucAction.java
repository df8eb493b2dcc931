package net.dradabex.ftp.actions;

/**
 * Action that uploads with EUC conversion (encode mode 2)
 */
public class EucAction extends DefaultAction{

    public EucAction(){
        // Encode mode 2 is handed to every FTPFileParam.
        super(2);
    }//end constructor

}//end class
