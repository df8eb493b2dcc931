package net.dradabex.ftp.actions;

public class DistinctionAction extends DefaultAction{

    public DistinctionAction(){
        // Encode mode 4 is handed to every FTPFileParam.
        super(4);
    }//end constructor

}//end class
