/*
 * Uploads the resources selected in the workbench to an FTP server, using an encode mode that
 * subclasses pass in through the int constructor. selectionChanged stores the selection. run then
 * checks that the selection holds only resources from one project, reads and validates the
 * connection properties of the first resource, and builds one FTPFileParam per resource. After the
 * user confirms, it opens the command connection and sends each file inside a progress dialog. The
 * message helper built together with that dialog is shared by the file parameters and the client,
 * so that step must come first.
 */
package net.dradabex.ftp.actions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.ftp.progress.FTPProgressMonitorDialogCreate;
import net.dradabex.ftp.properties.PropertyInfomation;
import net.dradabex.ftp.send.FTPCliant;
import net.dradabex.ftp.send.FTPFileParam;
import net.dradabex.ftp.send.FTPMsg;
import net.dradabex.ftp.util.FTPUtil;
import net.dradabex.ftp.view.ftp.FTPConsole;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Uploads the selected resources over FTP.
 */
public class DefaultAction implements IObjectActionDelegate {

    /**
     * Last selection passed to selectionChanged; run casts it to a StructuredSelection.
     */
    private   ISelection           iSelection   =null; //IActionDelegate

    /**
     * Parent shell for dialogs and the message helper, taken from the active workbench window or,
     * failing that, from the current display's active shell.
     */
    private   Shell             shellWorkbench;

    /**
     * Encode mode handed to each FTPFileParam. When it is 0, run replaces it with 1 and stores
     * that in the field, so the replacement persists for later runs.
     */
    protected int ENCODE_MODE=0;

    /**
     * Last status code returned by FTPCliant. It is a field so that the anonymous progress
     * runnable can assign it.
     */
    private int intFlow = 1;

    /**
     * Validation failure flag, cleared at the start of run and set by the selection checks.
     */
    private boolean blErr=false;

    /**
     * Progress dialog built in run; the upload runnable uses it to update the dialog area and
     * enable buttons.
     */
    private FTPProgressMonitorDialogCreate    clsDialog;

    /**
     * Message helper rebuilt by createFTPMsg on each run and shared with FTPFileParam and
     * FTPCliant.
     */
    private FTPMsg   clsFtpMsg;

    //***** constructor *****************************************************************
    public DefaultAction(){

        IWorkbench iworkbench=PlatformUI.getWorkbench();
        IWorkbenchWindow iworkbenchwindow=iworkbench.getActiveWorkbenchWindow();
        Shell shell;
        if(iworkbenchwindow!=null){
            shell=iworkbenchwindow.getShell();
        }else{
            shell=Display.getCurrent().getActiveShell();
        }//end if

        shellWorkbench=shell;

    }//end constructor

    public DefaultAction(int intEncode){

        this();
        // this() has already chosen the shell, so only the encode mode is set here.
        ENCODE_MODE=intEncode;

    }//end constructor


    //***** action ***********************************************************************
    public void selectionChanged(IAction action, ISelection selection) {

        this.iSelection=selection;
    }//end method

    public void run(IAction action) {

        FTPFileParam clsFileParam = null;
        blErr = false;

        StructuredSelection clsStrselection=(StructuredSelection)iSelection;
        // If any selected element is not an IResource, the action ends silently before any check
        // or message.
        Object[] aryObj=clsStrselection.toArray();

        IResource[] aryIResource = new IResource[aryObj.length];
        for(int i=0;i<aryObj.length;i++){
            if(aryObj[i] instanceof IResource){
                aryIResource[i]=(IResource)aryObj[i];
            }else{
                return;
            }//end if
        }//end for

        // checkProject returns 1 for a valid selection, 2 when a project is selected together with
        // other resources, and 3 when the resources span several projects.
        switch(checkProject(aryIResource)){
            // Plain file selections need no conversion. Otherwise FTPUtil.convertResource rebuilds
            // the array, and a null result aborts with a message.
            case 1:if(checkAllFile(aryIResource)){
                        blErr = false;
                      } else {
                        aryIResource = FTPUtil.convertResource(aryIResource);
                        if(aryIResource == null) {
                            FTPMsg.openMessageBox(32,Messages.getString("DefaultAction.5"));
                            blErr = true;
                            break;
                        }
                        IResource[] aryRemoveSameIResource = FTPUtil.reSetResource(aryIResource);
                        // If reSetResource returns fewer entries than the converted array, the
                        // same message as case 2 is shown and the run stops.
                        if(aryIResource.length != aryRemoveSameIResource.length){
                            FTPMsg.openMessageBox(32, Messages.getString("DefaultAction.4"));
                            blErr = true;

                        }//end inner if
                      }//end if
                      break;
            case 2:FTPMsg.openMessageBox(32, Messages.getString("DefaultAction.4"));
                   blErr=true;
                    break;
            case 3:FTPMsg.openMessageBox(32, Messages.getString("DefaultAction.3"));
                   blErr=true;
                    break;
            default:break;
        }//end switch

        if(blErr){
            return;
        }//end if

        IResource iResource = null;
        // The first selected element supplies the properties, console and client for the whole
        // upload; every element has already been checked to be an IResource.
        if(clsStrselection.getFirstElement() instanceof IResource){
            iResource=(IResource)clsStrselection.getFirstElement();
        }else{
            return;
        }

        PropertyInfomation clsProperty=new PropertyInfomation(iResource);
        if(!checkProperty(clsProperty)){return;}

        FTPConsole clsConsole=new FTPConsole(iResource,clsProperty.getAutoShowConsoleProperty());
        // This call also builds clsFtpMsg, which the FTPFileParam constructor and FTPCliant below
        // depend on, so it must stay before them.
        clsDialog = createDradabexFTPProgressMonitorDialog(clsConsole);

        // Declared final so the anonymous runnable below can read it.
        final ArrayList aryFileParam=new ArrayList();
        for(int i=0; i<aryIResource.length; i++){
            
            if(ENCODE_MODE == 0) {// no encode mode given: use mode 1
                ENCODE_MODE=1;
            }//end if
            try {
                clsFileParam=new FTPFileParam(ENCODE_MODE,aryIResource[i], clsFtpMsg);
            } catch (CoreException e) {
                System.out.println("クラス：DefaultAction,run(IAction),例外：CoreException");
                FTPMsg.openMessageBox(40,Messages.getString("DefaultAction.ImpossibleToAccessFile"));
                return;
            } catch (FileNotFoundException e) {
                System.out.println("クラス：DefaultAction,run(IAction),例外：FileNotFoundException");
                return;
            } catch (IOException e) {
                System.out.println("クラス：DefaultAction,run(IAction),例外：IOException");
                FTPMsg.openMessageBox(40,Messages.getString("DefaultAction.ImpossibleToAccessFile"));
                return;
            }

            aryFileParam.add(clsFileParam);
        }//end for

    int intMsgOpen=FTPMsg.openFTPStartMessage(292,Messages.getString("DefaultAction.0"));
    // The upload starts only when the start message returns 32; any other answer ends run without
    // connecting.
    if(intMsgOpen==32){

        boolean blIsNoQuitMsg=false;

        FTPCliant clsFTPCliant=new FTPCliant(iResource, clsConsole, clsFtpMsg, shellWorkbench);
        try {

            // A SocketTimeoutException from the command connection skips the transfer and goes to
            // the catch at the end, which reports the timeout through the client.
            intFlow=clsFTPCliant.ComandConnection();
            if(FTPCliant.PROGRAM_END != intFlow) {
                try {
                    // The runnable runs forked and cannot be cancelled through the monitor;
                    // stopping is driven by the dialog's static stop flags instead.
                    clsDialog.run(true, false, new IRunnableWithProgress(){
                        public void run(IProgressMonitor monitor) throws InvocationTargetException{
                            for(int intLoop=0; intLoop<aryFileParam.size(); intLoop++){

                                try {
                                    int intProgressTotalWork = 0;

                                    clsDialog.setButtonAbled();
                                    FTPFileParam clsFileItem = ((FTPFileParam)aryFileParam.get(intLoop));
                                    // A file that fails its conversion check ends the whole
                                    // runnable, not just this file, after showing a box and a
                                    // console message.
                                    if(!clsFileItem.isBlConversionIntToLong()) {
                                        FTPMsg.openMessageBox(32, Messages.getString("DefaultAction.ProgressDialogFileName")+clsFileItem.getStrProjectPath()+"\n"+Messages.getString("DefaultAction.ProgressDialogFileErrorCheck"),shellWorkbench);
                                        clsConsole.showMsgToConsole(128,Messages.getString("DefaultAction.ProgressDialogFileErrorCheck"));
                                        return;
                                    }
                                    intProgressTotalWork=clsDialog.decisionTotalWork(clsFileItem.getBlSendBinary(), clsFileItem.getIntConversion());
                                    clsDialog.updateDialogArea(intLoop+1, aryFileParam.size(), clsFileItem);
                                    monitor.beginTask(Messages.getString("DefaultAction.ProgressDialogFileName")+clsFileItem.getStrProjectPath(), intProgressTotalWork);
                                    monitor.subTask(Messages.getString("DefaultAction.ProgressDialogStartPreparation"));
                                    // The initial progress step is 1 for binary sends and 10
                                    // otherwise, out of the total decided by decisionTotalWork.
                                    if(clsFileItem.getBlSendBinary()) {
                                        monitor.worked(1);
                                    } else {
                                        monitor.worked(10);
                                    }
                                    intFlow = clsFTPCliant.dataConnection((FTPFileParam)aryFileParam.get(intLoop), monitor);
                                } catch (SocketTimeoutException e) {
                                    // IRunnableWithProgress.run may only throw
                                    // InvocationTargetException or InterruptedException, so the
                                    // timeout is wrapped here and unwrapped in the outer catch.
                                    throw new InvocationTargetException(e);
                                }

                                // Stepping the index back before continue makes the loop increment
                                // return to the same file. The file is retried for as long as
                                // dataConnection keeps returning this code.
                                if(intFlow==FTPCliant.PROGRAM_DATA_CONNECT){
                                    // retry the same file
                                    intLoop=intLoop-1;
                                    continue;
                                }
                                if(FTPCliant.PROGRAM_END==intFlow||FTPProgressMonitorDialogCreate.isStopNext()||FTPProgressMonitorDialogCreate.isStopAll()){
                                    break;
                                }//end if
                            }//end for
                            monitor.done();
                        }//end method
                    });
                }catch(InvocationTargetException e) {
                    System.out.println("クラス：DefaultAction,メソッド：run(IActionaction),例外：InvocationTargetException");
                    // Only a wrapped socket timeout is reported; other causes are printed and then
                    // fall through to shutdown.
                    java.lang.Throwable t=e.getCause();
                    if(t instanceof SocketTimeoutException){
                        System.out.println("クラス：DefaultAction,メソッド：run(IActionaction),,例外：SocketTimeoutException");
                        blIsNoQuitMsg=setQuitFlug(clsFTPCliant,4,true);
                    }
                }catch(InterruptedException e){
                    System.out.println("InterruptedException");
                    blIsNoQuitMsg=true;
                }
            }//end if
        }catch(SocketTimeoutException e){
            System.out.println("クラス：DefaultAction,メソッド：run(IActionaction),例外：SocketTimeoutException");
            blIsNoQuitMsg=setQuitFlug(clsFTPCliant,4,true);
        }

            // An END or SKIP status suppresses the quit message. shutConnection runs after both a
            // normal and a timed-out command connection.
            if(intFlow==FTPCliant.PROGRAM_END||intFlow==FTPCliant.PROGRAM_SKIP){
                blIsNoQuitMsg=true;
            }//end if
            clsFTPCliant.shutConnection(blIsNoQuitMsg);
        }//end if

    }//end method

    //***** method **********************************************************************;
    private boolean checkDigit(String strInput){
        try {
            // Throws NumberFormatException for text that is empty, non-numeric or outside the int
            // range; the exception is rethrown after printing.
            Integer.valueOf(strInput);
        } catch (NumberFormatException e) {
            System.out.println("文字列→数値：変換エラー");
            throw e;
        }//end try-catch
        return true;
    }//end checkDigit

    /**
     * Every check runs even after one fails, and each failure opens its own box. An empty timeout
     * therefore shows two boxes: one here and one from checkDigit. "-5" shows one box, because it
     * still parses as an int.
     */
    private boolean checkProperty(PropertyInfomation clsProperInfo){
        boolean blRet=true;
        if(clsProperInfo.getHostProperty().equals("") || clsProperInfo.getUserProperty().equals("") || clsProperInfo.getPassWdProperty().equals(""))
        {
            FTPMsg.openMessageBox(40,Messages.getString("DefaultAction.1"));
            blRet=false;
        }//end if

        // The first directory may be empty; otherwise it must start with '/'.
        if(clsProperInfo.getFirstDirProperty().length() != 0 && clsProperInfo.getFirstDirProperty().charAt(0) != '/') {
            FTPMsg.openMessageBox(40,
                    Messages.getString("DefaultAction.FirstDirectryCheck"));
            blRet=false;
        }//end if

        if(clsProperInfo.getTimeOutProperty().equals("")) {
            FTPMsg.openMessageBox(40,Messages.getString("DefaultAction.2"));
            blRet=false;
        }//end if
        if(clsProperInfo.getTimeOutProperty().length() != 0 && clsProperInfo.getTimeOutProperty().charAt(0) == '-') {
            FTPMsg.openMessageBox(40,Messages.getString("DefaultAction.2"));
            blRet=false;
        }//end if
        try {
            checkDigit(clsProperInfo.getTimeOutProperty());
        } catch (NumberFormatException e) {
            FTPMsg.openMessageBox(40,Messages.getString("DefaultAction.2"));
            blRet=false;
        }//end try-catch

        return blRet;
    }//end checkProperty

    private int checkProject(IResource[] aryIResource){
        int intRet=1;
        ArrayList aryListIProject;
        HashMap hash;

        aryListIProject = new ArrayList();
        hash = new HashMap();
        // Projects are used as map keys, so the map size counts distinct projects. Example: a
        // project P and its file P/a.html give one project with one IProject among two resources,
        // so the result is 2.
        for(int intLoop=0; intLoop<aryIResource.length; intLoop++){
            hash.put(aryIResource[intLoop].getProject(), aryIResource[intLoop].getProject());
            if(aryIResource[intLoop] instanceof IProject){
                aryListIProject.add((IProject)aryIResource[intLoop]);
            }//end if
        }//end for

        // Several projects take priority, so selecting two projects also returns 3.
        if(hash.size() > 1){
            intRet = 3;
        }else{
            if(aryListIProject.size() == 1 && aryIResource.length > 1){
                intRet = 2;
            }//end inner if
        }//end if

        return intRet;
    }//end check

    private boolean checkAllFile(IResource[] aryIResource){
        boolean blRet=true;
        // Stops at the first non-file; an empty array counts as all files.
        for(int intLoop=0; intLoop<aryIResource.length; intLoop++) {
            if(!(aryIResource[intLoop] instanceof IFile)){
                blRet=false;
                break;
            }//end if
        }//end for
        return blRet;
    }//end checkAllFile

    private void createFTPMsg(FTPConsole console, Shell shellWorkbench){

        // The helper gets the workbench shell's location and size, taken at the time of each run.
        int intWorkbenchX=shellWorkbench.getLocation().x;
        int intWorkbenchY=shellWorkbench.getLocation().y;
        int intWorkbenchWidth=shellWorkbench.getBounds().width;
        int intWorkbenchHeight=shellWorkbench.getBounds().height;

        clsFtpMsg=new FTPMsg(shellWorkbench, console, intWorkbenchX, intWorkbenchY,intWorkbenchWidth, intWorkbenchHeight) ;
    }//end createFTP
    private FTPProgressMonitorDialogCreate createDradabexFTPProgressMonitorDialog(final FTPConsole console){

        FTPProgressMonitorDialogCreate clsProgressDialog;

        clsProgressDialog=new FTPProgressMonitorDialogCreate(console, shellWorkbench);

        createFTPMsg(console, shellWorkbench);

        return clsProgressDialog;
    }//end createDradabex

    private boolean setQuitFlug(FTPCliant clsCliant,int msg,boolean flug){

        // Shows the given message through the client and returns the flag unchanged, so callers
        // can set and report in one step.
        clsCliant.showMsg(msg);

        return flug;
    }//end getBlQuitFlug

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {}


    //***********************
    //  set-method
    //***********************
    public void setBlErr(boolean blErr) {
        this.blErr = blErr;
    }//end set-Method

    protected Control createContents(Composite parent) {return null;}

}//end class
