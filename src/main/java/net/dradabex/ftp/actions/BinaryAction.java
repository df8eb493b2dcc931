package net.dradabex.ftp.actions;

/**
 * Action that uploads in binary mode (encode mode 3)
 */
public class BinaryAction extends DefaultAction{

    //***** constructor *****************************************************************
        public BinaryAction(){
            // Encode mode 3 is handed to every FTPFileParam.
            super(3);
        }
}
