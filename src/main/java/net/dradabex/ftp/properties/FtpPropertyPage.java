/*
 * Builds a three-tab property page (host, file transfer, console) for an `IResource` and moves
 * each setting between its widgets and the resource's stored properties. Every private get/set
 * helper creates a new `PropertyInfomation` for `getElement()` and reads or writes one property
 * through it. `createContents` reads the stored values into the widgets. `performDefaults` only
 * resets the widgets. `performOk` writes every widget back, which means `createContents` must run
 * before the other overrides. Shared state includes the parallel encoding arrays, the extension
 * list and an ordered list of console check buttons whose bit values are summed into one stored
 * number.
 */
package net.dradabex.ftp.properties;

import java.util.ArrayList;

import net.dradabex.ftp.send.FTPMsg;
import net.dradabex.ftp.util.StringUtility;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

public class FtpPropertyPage extends PropertyPage implements IWorkbenchPropertyPage{

	
	private static final int LAYOUT_COLUMN = 2;						//カラム数

	//ホスト設定
	private Text textHost;
	private Text textUser;
	private Text textPassWd;
	private Text textFirstDir;
	private Text textTimeOut;
	
	//送受信設定
	private Button btnPasv;
	private Button btnPort;
	private Button btnManualOverRide;
	private Button btnAutoOverRide;
	private Button btnSkip;
	
	//コンボエンコード設定
	private Combo comboFileNameEncord;					//ファイル名エンコード
	private Combo comboFileDataEncord;					//ファイルデータエンコード
	/**
	 * Kept index-aligned with `strArrayPropertiesEncord`: combo item i is the label for stored
	 * value i, and `performOk` relies on this when it uses the combo selection index on the value
	 * array.
	 */
	private String[] strArrayComboEncord;			//各エンコードメッセージ
	private String[] strArrayPropertiesEncord;			//各エンコード

	private List listEncord;
	/**
	 * Used both to split the stored extension string into entries and to join list items back
	 * together in `performOk`; an empty entry is shown as the no-extension list item.
	 */
	private final char DELIMITER = '\n';
	/**
	 * Default extension list: it is the fallback passed to `getExtensionProperty` and the list
	 * that `performDefaults` restores.
	 */
	private String strExtension = Messages.getString("FtpPropertyPage.DefaultExtension");				//拡張子リスト（デフォルト）
	private String[] strArrayExtension;				//拡張子リスト
	private String[] strArrayPropertiesExtension;
	private Button btnAdd;																				//追加ボタン
	/**
	 * Validates the extension typed into `textExtension` and adds it to `listEncord` as a
	 * "*."-prefixed pattern, the no-extension item, or not at all.
	 */
	private SelectionListener btnAddListener = new SelectionListener(){						//リスナー				
	
		public void widgetSelected(SelectionEvent e) {
			char[] charAray = textExtension.getText().toCharArray();		//文字列を文字で配列
			int intIsNotWhitespace = 0;
			String strText;
			
			// Only trailing whitespace is dropped: the scan runs backwards to the last
			// non-whitespace character, so leading blanks stay in the text.
			if ( !textExtension.getText().equals("")){
				/*全角スペース、半角スペース、タブ、改行が文字列なのかを判別*/
				for(int intloop = charAray.length-1; intloop >= 0; intloop--){
					if (!Character.isWhitespace(charAray[intloop])){	//全角スペース、半角スペース、タブ、改行以外の場合、処理終了
						intIsNotWhitespace = intloop + 1;
						break;
					}
				}
				
				// For example, "txt  " gives an index of 3 and `strText` "txt", while "   " never
				// breaks the loop, leaves 0 and becomes "".
				if (intIsNotWhitespace == 0){				//全角スペース、半角スペース、タブ、改行のみの際の処理
					strText = "";
				}else{
					strText = textExtension.getText().substring(0, intIsNotWhitespace);
				}
			}else{
				strText = "";
			}		

			// Cases: "" adds the no-extension item; any text with '.' is rejected with a message;
			// "*" alone becomes "*.*"; "a*" is rejected; "txt" becomes "*.txt". The add happens
			// only if `checkRepetition` finds no equal item.
			if ( strText.equals( "" ) ){
				checkRepetition(listEncord,Messages.getString("FtpPropertyPage.NoExtensionList"),Messages.getString("FtpPropertyPage.RepetitionExtension"));
			}
			else if ( strText.indexOf('.') != -1 ){
				FTPMsg.openMessageBox(SWT.OK ,Messages.getString("FtpPropertyPage.ExtensionInputSpecification"));
			}
			else if ( strText.indexOf('*') != -1 ){
				if (strText.length() > 1){
					FTPMsg.openMessageBox(SWT.OK ,Messages.getString("FtpPropertyPage.ExtensionInputSpecification"));
				}else{
					checkRepetition(listEncord,"*." + strText,Messages.getString("FtpPropertyPage.RepetitionExtension"));
				}
			}else{
				checkRepetition(listEncord,"*." + strText,Messages.getString("FtpPropertyPage.RepetitionExtension"));
			}
			
			// Runs in every branch, so rejected input is cleared too.
			textExtension.setText("");

		}

		public void widgetDefaultSelected(SelectionEvent e) {
			
		}

	};
		
	
	private Button btnDelete;
	private SelectionListener btnDeleteListener = new SelectionListener(){									
	
		public void widgetSelected(SelectionEvent e) {
			// The list is created with `SWT.MULTI`, so several rows can be selected; all selected
			// rows are removed in one call.
			int[] intselectionItem = listEncord.getSelectionIndices();
			listEncord.remove(intselectionItem);			
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
	};

	
	
	private Text textExtension;
	
	
	//コンソール表示メッセージ設定
	private ArrayList arylistConsole;
	/**
	 * Key under which each console check button stores its bit value as a decimal string.
	 */
	private static final String CONVERSION = "conversion"; // ボタンからデータ変換
	private Button ckbtnSummary;
	private Button ckbtncommand;
	private Button ckbtnResponse;
	private Button ckbtnAuto;
	
	
	//プロパティビューを作成
	protected Control createContents(Composite parent) {
		// Tabs are added in order: host, file transfer, console. Each tab's control is built with
		// the tab folder as parent.
		TabFolder tabfolder = new TabFolder(parent, SWT.NONE);
		
		TabItem tabitem = new TabItem(tabfolder, SWT.NONE);
		tabitem.setText(Messages.getString("FtpPropertyPage.TabHost"));
		tabitem.setControl(createHostPage(tabfolder));
		
		tabitem = new TabItem(tabfolder, SWT.NONE);
		tabitem.setText(Messages.getString("FtpPropertyPage.TabSendFile"));
		tabitem.setControl(createFileTransferPage(tabfolder));
		
		tabitem = new TabItem(tabfolder, SWT.NONE);
		tabitem.setText(Messages.getString("FtpPropertyPage.TabConsole"));
		tabitem.setControl(createConsolePage(tabfolder));
		
		return tabfolder;
	}


	//ホスト
	private Control createHostPage(Composite parent){
		
		Composite composite = new Composite(parent,SWT.NONE);

		//ホスト設定
		GridLayout layout = new GridLayout(LAYOUT_COLUMN, false);
		composite.setLayout(layout);

		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("FtpPropertyPage.4"));

		
		textHost = new Text(composite, SWT.BORDER);
		// Every field is filled from the stored property when the widget is created, so the page
		// opens showing the saved values.
		textHost.setText(getHostPropertyState());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		textHost.setLayoutData(data);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("FtpPropertyPage.5"));
		
		textUser = new Text(composite, SWT.BORDER);
		textUser.setText(getUserPropertyState());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		textUser.setLayoutData(data);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("FtpPropertyPage.6"));
		
		textPassWd = new Text(composite, SWT.BORDER);
		// Masks the password with '*' as it is typed and when the stored value is shown.
		textPassWd.setEchoChar('*');
		textPassWd.setText(getPassWdPropertyState());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		textPassWd.setLayoutData(data);
		
		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("FtpPropertyPage.7"));
		
		textFirstDir = new Text(composite, SWT.BORDER);
		textFirstDir.setText(getFirstDirPropertyState());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		textFirstDir.setLayoutData(data);
		
		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("FtpPropertyPage.21"));
		
		textTimeOut = new Text(composite, SWT.BORDER);
		textTimeOut.setText(getTimeOutPropertyState());
		// Uses a fixed width instead of `FILL_HORIZONTAL` because the value is short; it is still
		// stored as free text.
		data = new GridData();
		data.widthHint = 50;
		data.horizontalSpan = 1;
		textTimeOut.setLayoutData(data);
		
		//空のラベル
		label = new Label(composite, SWT.NONE);
		// An empty label spanning both columns acts as a spacer row before the trailing note.
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		
		
		label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("FtpPropertyPage.12"));
		
		return composite;

	}

	//送受信設定
	private Control createFileTransferPage(Composite parent){

		Composite composite;
		Group gr;
		GridLayout gridlayout;
		GridData griddata;
		Label label;
		
	
		/*エンコードコンボの幅*/
		int COMBO_ENCORD_WIDTH = 60;
		/*列*/
		int EXTENSIONADD_COLUMN = 2;							//追加テキスト
		int FILEDATA_COLUMN = 3;								//ファイルデータグループ
		/*サイズ*/
		int FILEDATA_WIDTH = 80;						//拡張子ウィジェットの幅
		int FILEDATA_HEIGHT = 90;						//拡張子ウィジェットの高さ
		
		
		//コンボボックスのエンコードの項目及び設定値（メッセージリソース）を作成
		String[] strArrayMessagesEncord = Messages.getString("FtpPropertyPage.ComboEncord").split( "," );	//「,」ですべてのエンコード値を分割（メッセージプロパティ）
		strArrayComboEncord = new String[strArrayMessagesEncord.length];										//コンボボックス表記用配列作成
		strArrayPropertiesEncord = new String[strArrayMessagesEncord.length];								//定数データ値保存用配列作成
		
		//エンコード表記名と定数値を分割
		for (int intLoop = 0; intLoop < strArrayMessagesEncord.length; intLoop++){
			// For example, an entry "X Y" gives label "X" and value "Y". An entry without a space
			// makes `indexOf` return -1, and `substring(0, -1)` throws. These arrays must be built
			// before the encoding getters run, because the getters pass
			// `strArrayPropertiesEncord[0]` as their default.
			strArrayComboEncord[intLoop] = strArrayMessagesEncord[intLoop].substring( 0, strArrayMessagesEncord[intLoop].indexOf(' ') );
			strArrayPropertiesEncord[intLoop] = strArrayMessagesEncord[intLoop].substring( strArrayMessagesEncord[intLoop].indexOf(' ') + 1);
		}
				
		
		//基準のコンポジット
		composite = new Composite(parent,SWT.NONE);
		gridlayout = new GridLayout(LAYOUT_COLUMN, false);
		composite.setLayout(gridlayout);
		
		//転送モードグループ
		{	
			//グループ
			gr = new Group(composite,SWT.NONE);
			gridlayout = new GridLayout(LAYOUT_COLUMN,false);//2列
			gr.setLayout(gridlayout);
			gr.setText(Messages.getString("FtpPropertyPage.8"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);
			griddata.horizontalSpan = 2;
			gr.setLayoutData(griddata);
			
			btnPasv = new Button(gr, SWT.RADIO | SWT.LEFT);//PASVボタン
			btnPasv.setText(Messages.getString("FtpPropertyPage.9"));
			
			
			btnPort = new Button(gr, SWT.RADIO | SWT.LEFT);//PORTボタン
			btnPort.setText(Messages.getString("FtpPropertyPage.10"));
	

			//ラジオボタンのデフォルト選択
			btnPasv.setSelection(getPasvPropertyState());
			// PASV and PORT are stored as two separate booleans; if neither is stored as true,
			// neither radio button starts selected.
			btnPort.setSelection(getPortPropertyState());

		}
		
		//ファイル名エンコードグループ
		{
			
			gr = new Group(composite,SWT.NONE);
			gridlayout = new GridLayout(LAYOUT_COLUMN, false);
			gr.setLayout(gridlayout);
			gr.setText(Messages.getString("FtpPropertyPage.13"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);
			griddata.horizontalSpan = 2;
			gr.setLayoutData(griddata);
		
			//コンボボックス作成
			comboFileNameEncord = new Combo(gr, SWT.DROP_DOWN | SWT.READ_ONLY);
			comboFileNameEncord.setItems(strArrayComboEncord);
			
			//プロパティの設定値をコンボに表示
			for(int intLoop = 0; intLoop < strArrayComboEncord.length; intLoop++){
				// The getter is called on each pass, so the property is read again each time. If
				// the stored value matches no entry, the combo keeps no selection and `performOk`
				// leaves the stored value untouched.
				if ( getFileNameEncordPropertyState().equals( strArrayPropertiesEncord[intLoop] ) ){
					comboFileNameEncord.setText( strArrayComboEncord[intLoop] );
				}
			}
			griddata = new GridData();
			griddata.widthHint = COMBO_ENCORD_WIDTH;
			comboFileNameEncord.setLayoutData(griddata);
			
			label = new Label(gr,SWT.NONE);
			label.setText(Messages.getString("FtpPropertyPage.16"));
		}
	

		//上書きグループ
		{
			
			gr = new Group(composite,SWT.NONE);
			gridlayout = new GridLayout(LAYOUT_COLUMN, false);
			gr.setLayout(gridlayout);
			gr.setText(Messages.getString("FtpPropertyPage.17"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);
			griddata.horizontalSpan = 2;
			gr.setLayoutData(griddata);
			
			btnManualOverRide = new Button(gr, SWT.RADIO | SWT.LEFT);//手動ボタン
			btnManualOverRide.setText(Messages.getString("FtpPropertyPage.18"));
	
			

			btnAutoOverRide = new Button(gr, SWT.RADIO | SWT.LEFT);//自動ボタン
			btnAutoOverRide.setText(Messages.getString("FtpPropertyPage.19"));

			
			btnSkip = new Button(gr, SWT.RADIO | SWT.LEFT);//スキップボタン
			btnSkip.setText(Messages.getString("FtpPropertyPage.20"));
			


			//ラジオボタンのデフォルト選択
			btnManualOverRide.setSelection(getManualOverRidePropertyState());
			btnAutoOverRide.setSelection(getAutoOverRidePropertyState());
			// The three overwrite choices are also stored as independent booleans, one per radio
			// button.
			btnSkip.setSelection(getSkipPropertyState());
	
		}
		
		//ファイルデータグループ
		{
			//グループ
			gr = new Group(composite,SWT.NONE);
			// Three columns hold the list group, the button column and the input group side by
			// side; the label and combo added later wrap onto the next row.
			gridlayout = new GridLayout(FILEDATA_COLUMN, false);
			gr.setLayout(gridlayout);
			gr.setText(Messages.getString("FtpPropertyPage.grFileDataEncord"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);
			griddata.horizontalSpan = 3;
			gr.setLayoutData(griddata);
			
			//ファイルデータエンコードリストグループ
			Group grList = new Group(gr, SWT.NONE);
			grList.setText(Messages.getString("FtpPropertyPage.SelectFileDataEncord"));
			gridlayout = new GridLayout();
			grList.setLayout(gridlayout);
			
			
			//コンポジット設置
			Composite compo = new Composite(grList, SWT.NONE);
			gridlayout = new GridLayout();
			compo.setLayout(gridlayout);

			
			//拡張子初期値を配列化
			strArrayExtension = StringUtility.stringToArray(strExtension, DELIMITER);
			
			//拡張子プロパティを配列化
			strArrayPropertiesExtension = StringUtility.stringToArray(getExtensionPropertyState(), DELIMITER);
			
			
			//リスト作成
			listEncord = new List(compo, SWT.V_SCROLL|SWT.BORDER|SWT.MULTI|SWT.READ_ONLY);

			//リスト表示
			for(int intLoop = 0; intLoop < strArrayPropertiesExtension.length; intLoop++){
				// An empty stored entry stands for files without an extension and is shown as the
				// localized no-extension item instead of "*.".
				if ( strArrayPropertiesExtension[intLoop].equals("") ){
					listEncord.add(Messages.getString("FtpPropertyPage.NoExtensionList"));
				}
				else{
					listEncord.add("*." + strArrayPropertiesExtension[intLoop]);
				}
				
			}
			
			griddata = new GridData();
			griddata.widthHint = FILEDATA_WIDTH;
			griddata.heightHint = FILEDATA_HEIGHT;
			listEncord.setLayoutData(griddata);

			//ボタン設置用コンポジット
			compo = new Composite(gr, SWT.NONE);		
			gridlayout = new GridLayout();
			compo.setLayout(gridlayout);
			
			btnAdd = new Button(compo,SWT.PUSH);			//追加ボタン
			btnAdd.setText(Messages.getString("FtpPropertyPage.AddExtension"));

			
			btnDelete = new Button(compo, SWT.PUSH);		//削除ボタン
			btnDelete.setText(Messages.getString("FtpPropertyPage.DeleteExtension"));

			
			
			/*拡張子付与グループ*/
			Group grAdd = new Group(gr, SWT.NONE);
			grAdd.setText(Messages.getString("FtpPropertyPage.InputExtension"));
			gridlayout = new GridLayout();
			grAdd.setLayout(gridlayout);
			
			compo = new Composite(grAdd, SWT.NONE);
			gridlayout = new GridLayout(EXTENSIONADD_COLUMN,false);
			compo.setLayout(gridlayout);
			
			label = new Label(compo, SWT.NONE);
			label.setText(Messages.getString("FtpPropertyPage.AllFiles"));
			
			textExtension = new Text(compo, SWT.BORDER);
			griddata = new GridData();
			griddata.widthHint = 80;
			textExtension.setLayoutData(griddata);
			
			label = new Label(compo, SWT.NONE);			//空のラベル
			
			label = new Label(compo, SWT.NONE);
			label.setText(Messages.getString("FtpPropertyPage.Example"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);
			griddata.horizontalSpan = 2;							//カラム
			label.setLayoutData(griddata);
			
			label = new Label(compo, SWT.NONE);					//詳細ラベル1
			label.setText(Messages.getString("FtpPropertyPage.NoExtension"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);			
			griddata.horizontalSpan = 2;
			label.setLayoutData(griddata);
			
			label = new Label(compo, SWT.NONE);					//詳細ラベル2
			label.setText(Messages.getString("FtpPropertyPage.AllExtension"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);
			griddata.horizontalSpan = 2;
			label.setLayoutData(griddata);

			label = new Label(gr,SWT.NONE);
			label.setText(Messages.getString("FtpPropertyPage.FileDataEncord"));

			//コンボボックス作成
			comboFileDataEncord = new Combo(gr, SWT.DROP_DOWN | SWT.READ_ONLY);
			comboFileDataEncord.setItems(strArrayComboEncord);
			
			//プロパティの設定値をコンボに表示
			for(int intLoop = 0; intLoop < strArrayComboEncord.length; intLoop++){
				// Same matching as for the file-name combo: no match leaves the combo unselected
				// and the stored value unchanged on OK.
				if ( getFileDataEncordPropertyState().equals( strArrayPropertiesEncord[intLoop] ) ){
					comboFileDataEncord.setText( strArrayComboEncord[intLoop] );
				}
			}
			griddata = new GridData();
			griddata.widthHint = COMBO_ENCORD_WIDTH;
			comboFileDataEncord.setLayoutData(griddata);

		}

		//リスナー
		btnAdd.addSelectionListener(btnAddListener);			
		btnDelete.addSelectionListener(btnDeleteListener);	

		
		return composite;
	}
	
	//コンソール
	private Control createConsolePage(Composite parent){
		
		/*列の定義*/
		int SELECTMSG_COLUMN = 1;		//メッセージ選択グループ
		
		// The list is recreated each time the console page is built, so it holds only this page's
		// three buttons.
		arylistConsole = new ArrayList();
		
		
		Composite composite = new Composite(parent,SWT.NONE);

		GridLayout layout = new GridLayout(LAYOUT_COLUMN, false);
		composite.setLayout(layout);

		
		{
			Group gr;
			GridData griddata;


			gr = new Group(composite,SWT.NONE);
			layout = new GridLayout(SELECTMSG_COLUMN,false);
			gr.setLayout(layout);
			gr.setText(Messages.getString("FtpPropertyPage.GroupConsoleMsg"));
			griddata = new GridData(GridData.FILL_HORIZONTAL);
			griddata.horizontalSpan = 2;
			gr.setLayoutData(griddata);
			
			
			//各ボタンにビット値を保持させる
			ckbtnSummary = new Button(gr, SWT.CHECK);
			ckbtnSummary.setText(Messages.getString("FtpPropertyPage.ConsoleSummary"));
			// Bits 1, 2 and 4 are distinct powers of two, so every combination of checked buttons
			// gives a unique sum.
			ckbtnSummary.setData(CONVERSION, Integer.toString(1));
			arylistConsole.add(ckbtnSummary);//ボタンリストに格納
			
			ckbtncommand = new Button(gr, SWT.CHECK);
			ckbtncommand.setText(Messages.getString("FtpPropertyPage.ConsoleCommand"));
			ckbtncommand.setData(CONVERSION, Integer.toString(2));
			arylistConsole.add(ckbtncommand);//ボタンリストに格納
			
			ckbtnResponse = new Button(gr, SWT.CHECK);
			ckbtnResponse.setText(Messages.getString("FtpPropertyPage.ConsoleResponse"));
			ckbtnResponse.setData(CONVERSION, Integer.toString(4));
			arylistConsole.add(ckbtnResponse);//ボタンリストに格納

			// Must follow the three `add` calls, because both the default value and the decode
			// loop iterate `arylistConsole`.
			getSelectConsolePropertySelection();
			
			
		}
		
		
		ckbtnAuto = new Button(composite, SWT.CHECK);
		ckbtnAuto.setText(Messages.getString("FtpPropertyPage.AutoShowConsole"));
		
		ckbtnAuto.setSelection(getAutoShowConsolePropertyState());

		
		new Label(composite, SWT.NONE);
	
		return composite;

	}
	
	
	//デフォルトボタンイベント処理
	protected void performDefaults(){
		
		// Only resets widgets; nothing reaches the resource properties until `performOk` runs.
		textHost.setText("");
		textUser.setText("");
		textPassWd.setText("");
		textFirstDir.setText("");
		textTimeOut.setText("90");
		
		btnPasv.setSelection(true);
		btnPort.setSelection(false);

		// The first entry of the message-defined encoding list is the default label for both
		// combos.
		comboFileNameEncord.setText(strArrayComboEncord[0]);

		btnManualOverRide.setSelection(true);
		btnAutoOverRide.setSelection(false);
		btnSkip.setSelection(false);
		
		listEncord.removeAll();
		// Rebuilds the list from the parsed defaults, prefixing each entry with "*."; unlike
		// `createFileTransferPage`, empty entries are not mapped to the no-extension item here.
		for(int intLoop = 0; intLoop < strArrayExtension.length; intLoop++){
			listEncord.add("*." + strArrayExtension[intLoop]);
		}
		
		textExtension.setText("");
		comboFileDataEncord.setText(strArrayComboEncord[0]);
		
		// All console message types are checked and automatic console display is turned on.
		setBooleanSelectConsole(true);
		ckbtnAuto.setSelection(true);
		


		
	}
	
	//OKボタン押下
	public boolean performOk(){
		
		//ローカル変数の作成
		String strPropertiesExtension = null;
		
		//プロパティを変更
		//ホスト
		setHostPropertyState(textHost.getText());
		// Each setter opens its own `PropertyInfomation` on the resource, so properties are
		// written one at a time in this order.
		setUserPropertyState(textUser.getText());
		setPassWdPropertyState(textPassWd.getText());
		setFirstDirPropertyState(textFirstDir.getText());
		
		//ラジオボタンはbooleanを記録
		setPasvPropertyState(btnPasv.getSelection());
		setPortPropertyState(btnPort.getSelection());		
		
		// The selected combo index is used directly as an index into the parallel value array. With
		// no selection (a stored value that matches no listed encoding) the stored value stays.
		if ( comboFileNameEncord.getSelectionIndex() != -1 ){
			setFileNameEncordPropertyState(strArrayPropertiesEncord[comboFileNameEncord.getSelectionIndex()]);
		}
		
		setManualOverRidePropertyState(btnManualOverRide.getSelection());
		setAutoOverRidePropertyState(btnAutoOverRide.getSelection());
		setSkipPropertyState(btnSkip.getSelection());

		// The timeout is stored as the entered text; nothing here parses or range-checks it.
		setTimeOutPropertyState(textTimeOut.getText());
		
		if ( comboFileDataEncord.getSelectionIndex() != -1 ){
			setFileDataEncordPropertyState(strArrayPropertiesEncord[comboFileDataEncord.getSelectionIndex()]);
		}
		

		
		/*拡張子の記録**********************************************/
		
		//リストが0かどうか判定する
		if ( listEncord.getItemCount() != 0){
			//リストが1つ以上の場合
			
			//最初のデータ格納
			if ( listEncord.getItem(0).equals(Messages.getString("FtpPropertyPage.NoExtensionList"))){
				strPropertiesExtension = "\n";
			}else{
				// Takes everything after the first '.', so "*.txt" gives "txt" and "*.*" gives
				// "*".
				strPropertiesExtension = listEncord.getItem(0).substring(listEncord.getItem(0).indexOf('.') + 1) + DELIMITER;
			}
			
			//2つ目以降のデータ格納
			for ( int intloop = 1; intloop < listEncord.getItemCount(); intloop++){
				if ( listEncord.getItem(intloop).equals(Messages.getString("FtpPropertyPage.NoExtensionList")) ){
					strPropertiesExtension += ("\n");
				}
				else{
					String strItem = listEncord.getItem(intloop).substring(listEncord.getItem(intloop).indexOf('.') + 1);	//拡張子部分を抜き出し
					//繰り返しごとにプロパティとして記録されるデータを累積
					strPropertiesExtension += (strItem + DELIMITER);
				}
			}
			
		}else{
			//リストが0の場合
			strPropertiesExtension = "";
		}
		

		setExtensionPropertyState(strPropertiesExtension);
		
		
		setSelectConsolePropertyState();
		setAutoShowConsolePropertyState(ckbtnAuto.getSelection());

		
		// Runs after all properties are written and returns the superclass's result to the dialog.
		return super.performOk();
	}
	

	//ダイアログが閉じられたときに呼び出し
	public void dispose(){
		// Detaches the listeners added in `createFileTransferPage` before the superclass disposes
		// the page.
		btnAdd.removeSelectionListener(btnAddListener);
		btnDelete.removeSelectionListener(btnDeleteListener);
		super.dispose();
	}

	//ホスト名のプロパティを記録
	private void setHostPropertyState(String strText){
		// Pattern shared by every helper below: cast the page element to `IResource`, wrap it in a
		// new `PropertyInfomation`, then read or write a single property.
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setHostProperty(strText);
	}
	//ユーザ名のプロパティを記録
	private void setUserPropertyState(String strText){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setUserProperty(strText);
	}
	//パスワードのプロパティを記録
	private void setPassWdPropertyState(String strText){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setPassWdProperty(strText);
	}
	//最初のディレクトリのプロパティを記録
	private void setFirstDirPropertyState(String strText){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setFirstDirProperty(strText);
	}
	
	//pasvモードのプロパティを記録
	private void setPasvPropertyState(boolean selection){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setPasvProperty(selection);
	}
	//portモードのプロパティを記録
	private void setPortPropertyState(boolean selection){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setPortProperty(selection);
	}

	//ファイル名エンコードのプロパティを記録
	private void setFileNameEncordPropertyState(String strText){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setFileNameEncordProperty(strText);
	}
	
	//手動のプロパティを記録
	private void setManualOverRidePropertyState(boolean selection){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setManualOverRideProperty(selection);
	}
	//自動のプロパティを記録
	private void setAutoOverRidePropertyState(boolean selection){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setAutoOverRideProperty(selection);
	}
	//スキップのプロパティを記録
	private void setSkipPropertyState(boolean selection){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setSkipProperty(selection);
	}
	//タイムアウト設定のプロパティを記録
	private void setTimeOutPropertyState(String strText){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setTimeOutProperty(strText);
	}
	
	
	//ファイルデータエンコードのプロパティを記録
	private void setFileDataEncordPropertyState(String strText){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setFileDataEncordProperty(strText);
	}
	
	//拡張子のプロパティを記録
	private void setExtensionPropertyState(String strText){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setExtensionProperty(strText);
	}
	
	//コンソールメッセージ選択を記録（基準値128に選択ボタンの値を加算）
	private void setSelectConsolePropertyState(){
		// The base 128 is always present, and each checked button adds its bit. For example,
		// summary plus response gives 128 + 1 + 4 = 133.
		int value = 128;
		for (int intloop = 0; intloop < arylistConsole.size(); intloop++){
			Button btn = (Button)arylistConsole.get(intloop);
			if ( btn.getSelection() ){
				// Reads back the decimal string stored under `CONVERSION` when the button was
				// created.
				value = value + Integer.parseInt((String) btn.getData(CONVERSION));
			}
			
		}
		
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setSelectConsoleProperty(value);
		
		
	}
	
	//自動表示を記録
	private void setAutoShowConsolePropertyState(boolean selection){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		clsProperty.setAutoShowConsoleProperty(selection);

	}

	//ホスト名のプロパティを取得
	private String getHostPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getHostProperty();
	}
	//ユーザ名のプロパティを取得
	private String getUserPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getUserProperty();
	}
	//パスワードのプロパティを取得
	private String getPassWdPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getPassWdProperty();
	}
	//最初のディレクトリのプロパティを取得
	private String getFirstDirPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getFirstDirProperty();
	}
	
	//pasvモードのプロパティを取得
	private boolean getPasvPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getPasvProperty();
	}
	//portモードのプロパティを取得
	private boolean getPortPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getPortProperty();
	}
	
	//ファイル名エンコードのプロパティを取得
	private String getFileNameEncordPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		
		// Falls back to the first listed encoding value, which is why `strArrayPropertiesEncord`
		// must already be filled.
		return clsProperty.getFileNameEncordProperty(strArrayPropertiesEncord[0]);	
	}
	//手動のプロパティを取得
	private boolean getManualOverRidePropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getManualOverRideProperty();
	}
	//自動のプロパティを取得
	private boolean getAutoOverRidePropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getAutoOverRideProperty();
	}
	//スキップのプロパティを取得
	private boolean getSkipPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getSkipProperty();
	}
	
	//タイムアウト設定のプロパティを取得
	private String getTimeOutPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getTimeOutProperty();
	}
	
	//ファイルデータエンコードのプロパティを取得
	private String getFileDataEncordPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		
		return clsProperty.getFileDataEncordProperty(strArrayPropertiesEncord[0]);	
	}
	
	
	//拡張子のプロパティを取得
	private String getExtensionPropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		// Passes the built-in default list as the fallback when no extension property is stored.
		return clsProperty.getExtensionProperty(strExtension);
	}
	
	//コンソールメッセージ選択を取得
	private void getSelectConsolePropertySelection(){
		// Clears every box first so that bits missing from the stored value leave their buttons
		// unchecked.
		setBooleanSelectConsole(false);		//一旦ボタンをすべてfalse宣言する（初期化）
		
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		
		// The default is `additionSelectConsole()`, which is "135" (all three bits set). Removing
		// the 128 base leaves just the bit field.
		int value = clsProperty.getSelectConsoleProperty(additionSelectConsole());
		value = value - 128;

		
		int loopvalue = value;
		for (int intloop = 0; intloop < arylistConsole.size(); intloop++){
			Button btn = (Button)arylistConsole.get(intloop);
			// Masks the value with this button's bit. For example, a stored 133 gives 5; 5 & 1 = 1
			// checks summary, 5 & 2 = 0 skips command, and 5 & 4 = 4 checks response.
			loopvalue = loopvalue & Integer.parseInt((String) btn.getData(CONVERSION));
			switch ( loopvalue ){
				case 1:
					ckbtnSummary.setSelection(true);
					break;
				case 2:
					ckbtncommand.setSelection(true);
					break;
				case 4:
					ckbtnResponse.setSelection(true);
					break;
			}

			// Restores the full bit field so that the next button's mask starts from the original
			// value.
			loopvalue = value;
		}
		
	}
	
	
	//自動表示を取得
	private boolean getAutoShowConsolePropertyState(){
		IResource resource = (IResource)getElement();	
		PropertyInfomation clsProperty = new PropertyInfomation(resource);
		return clsProperty.getAutoShowConsoleProperty();
	}
	
	//拡張子パターン重複チェック
	private void checkRepetition(List list, String strValue, String strMessage){
		// Compares whole item strings exactly, case included. On a duplicate, the message is shown
		// and the item is not added.
		boolean blAddList = true;
		
			for (int intloop = 0; intloop < list.getItemCount(); intloop++){
				if ( list.getItem(intloop).equals( strValue ) ){
					FTPMsg.openMessageBox(SWT.OK ,strMessage);
					blAddList = false;
					break;
			}
		}
			
		if ( blAddList ){
			list.add( strValue );
		}
	}
	
	//コンソールメッセージ選択をすべてTrueまたはFalseに設定
	private void setBooleanSelectConsole(boolean bl){
		// Applies the same checked state to every button in `arylistConsole`. It is used both to
		// clear the boxes before decoding and to check all of them as the default.
		for (int intloop = 0; intloop < arylistConsole.size(); intloop++){
			Button btn = (Button)arylistConsole.get(intloop);
			btn.setSelection(bl);
		}
	}
	
	//コンソールメッセージ選択のチェックボタンを足し算に変換
	private String additionSelectConsole(){
		// Sums the base and every button's bit whether or not the button is checked, giving 128 +
		// 1 + 2 + 4 = 135 as the all-on default string.
		int value= 128;
		for (int intloop = 0; intloop < arylistConsole.size(); intloop++){
			Button btn = (Button)arylistConsole.get(intloop);
			String num = (String)btn.getData(CONVERSION);
			value = value + Integer.parseInt(num);
		}
		
		return Integer.toString(value);
	}
}
