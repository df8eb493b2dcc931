package net.dradabex.ftp.actions;

/**
 * Action that uploads with SHIFT_JIS conversion (encode mode 1)
 */
public class ShiftJisAction extends DefaultAction{

    public ShiftJisAction(){
        // Mode 1 is also what DefaultAction uses when no mode is given.
        super(1);
    }//end constructor

}//end class
