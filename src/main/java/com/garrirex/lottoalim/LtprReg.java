/*
 * Lets the user register lottery games for a draw, either by typing up to five rows of six numbers
 * or by scanning a ticket QR code, and stores each game through LottoDatabase. onCreate wires two
 * tabs, a QR tab and a manual-input tab, and the save, clear and scan buttons. A scan returns
 * through onActivityResult, which pulls the draw number and the 12-digit game groups out of the
 * scanned text, inserts them, and then calls showScannedGames to draw them as coloured balls.
 * Manual saves check the range, check for duplicates and sort each row before inserting. Both
 * paths request a new nextQrpSeq once per ticket, so all games saved together share it.
 */
package com.garrirex.lottoalim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class LtprReg extends Activity {
	private Button qrActBtn;
	private Button inputActBtn;
	
	private RelativeLayout RlyQR;
	private LinearLayout LlyInput;
	
	/**
	 * Static scratch lists that the save handler reuses for every row, clearing them before each
	 * use. aTmp holds the parsed row and then its de-duplicated values, and sTmp holds the sorted
	 * copy that is inserted.
	 */
	private static ArrayList<Integer> aTmp = new ArrayList<Integer>();
	private static ArrayList<Integer> sTmp = new ArrayList<Integer>();
	
	/**
	 * Opened in onCreate and used by the input tab, the save handler and the scan result. No close
	 * call appears in this activity.
	 */
	private LottoDatabase dbLtpr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ltpr_reg);
				
		AdView adView = this.findViewById(R.id.adAdmobView);
		adView.loadAd(new AdRequest.Builder().build());
		
		// The database must be opened before the inputActBtn handler runs and before the
		// performClick below.
		dbLtpr = new LottoDatabase(this);
		dbLtpr.open();
		
		Button btnClose = findViewById(R.id.btnGoBack);
		btnClose.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RlyQR = findViewById(R.id.layRegQR);
		LlyInput = findViewById(R.id.layRegInput);		
		qrActBtn = findViewById(R.id.btnRegQR);	
		// The QR tab hides the soft keyboard that the input tab may have shown. It reads
		// inputActBtn, which is assigned further down, so this handler only works once onCreate
		// has finished.
		qrActBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputActBtn.getWindowToken(), 0);
				
				RlyQR.setVisibility(View.VISIBLE);
				LlyInput.setVisibility(View.GONE);
				
				qrActBtn.setBackgroundResource(R.drawable.round_button_reg_active);
				inputActBtn.setBackgroundResource(R.drawable.round_button_reg_inactive);
			}
		});	
		
		inputActBtn = findViewById(R.id.btnRegInput);
		inputActBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {				
				RlyQR.setVisibility(View.GONE);
				LlyInput.setVisibility(View.VISIBLE);				

				qrActBtn.setBackgroundResource(R.drawable.round_button_reg_inactive);
				inputActBtn.setBackgroundResource(R.drawable.round_button_reg_active);		
				
				EditText orderText = findViewById(R.id.txtOrder);
				TextView lastOrderText = findViewById(R.id.txtLastOrder);
				// The latest winning text is used only if it contains 'm'. It is split on runs of
				// 'm': the first part is the last draw number and the second part is an 8-digit
				// date.
				String winningData = dbLtpr.getLatestWinningText();
				if(winningData.contains("m")){
					String[] tmp = winningData.split("[m]+");
					// Pre-fills the order field with the draw after the latest stored one, for
					// example 1000 becomes 1001.
					int order = Integer.parseInt(tmp[0]) + 1;
					orderText.setText(String.valueOf(order));
					// Characters 0-4 give the year, 4-6 the month and the rest the day. parseInt
					// drops leading zeros, so "20200105" is shown as "2020.1.5".
					String year = tmp[1].substring(0, 4);
					String month =  tmp[1].substring(4,6);
					String date =  tmp[1].substring(6,tmp[1].length());
					lastOrderText.setText("제 " + tmp[0] + " 회" + "\n" + year + "." + String.valueOf(Integer.parseInt(month)) + "." + String.valueOf(Integer.parseInt(date)));
				}
				orderText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(orderText, InputMethodManager.SHOW_IMPLICIT);				
			}
		});	
		
		/**********A************/
		TextView txtAClear = findViewById(R.id.txtAClear);
		txtAClear.setOnClickListener(new OnClickListener() 
        {				
			@Override
			public void onClick(View v) 
			{
				// Row A is fields txt11..txt16. Rows B to E below use txt2x to txt5x, and the ids
				// are resolved by name at runtime through getIdentifier.
				for(int i = 1; i<=6; i++)
				{
					String editTextId = "txt1"+String.valueOf(i);
					
					int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
					EditText edit = findViewById(resource_id);
					edit.setText("");
					edit.invalidate();
				}
			}
		});
		/**********B************/
		TextView txtBClear = findViewById(R.id.txtBClear);
		txtBClear.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				for(int i = 1; i<=6; i++)
				{
					String editTextId = "txt2"+String.valueOf(i);
					
					int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
					EditText edit = findViewById(resource_id);
					edit.setText("");
					edit.invalidate();
				}
			}
		});
		/**********C************/
		TextView txtCClear = findViewById(R.id.txtCClear);
		txtCClear.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				for(int i = 1; i<=6; i++)
				{
					String editTextId = "txt3"+String.valueOf(i);
					
					int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
					EditText edit = findViewById(resource_id);
					edit.setText("");
					edit.invalidate();
				}
			}
		});
		/**********D************/
		TextView txtDClear = findViewById(R.id.txtDClear);
		txtDClear.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				for(int i = 1; i<=6; i++)
				{
					String editTextId = "txt4"+String.valueOf(i);
					
					int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
					EditText edit = findViewById(resource_id);
					edit.setText("");
					edit.invalidate();
				}
			}
		});
		/**********E************/
		TextView txtEClear = findViewById(R.id.txtEClear);
		txtEClear.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				for(int i = 1; i<=6; i++)
				{
					String editTextId = "txt5"+String.valueOf(i);
					
					int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
					EditText edit = findViewById(resource_id);
					edit.setText("");
					edit.invalidate();
				}
			}
		});
		
		Button btnSaveNew = findViewById(R.id.btnRegSave);	
		btnSaveNew.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				
				EditText header = findViewById(R.id.txtOrder);
				String strOrder = header.getText().toString().trim();
				// An empty order field becomes 0, so the check below rejects it with a toast.
				int nOrder = Integer.parseInt((strOrder.equals("") || strOrder.isEmpty()) ? "0" : strOrder);
				
				//number format 체크 시작...
				boolean bAllEmpty = true;  
				if( nOrder < 1 )
				{
					AppUtils.showCenterToast(getApplicationContext(), "회차를 입력하세요.");
					return;
				}
				// One sequence value is taken for the whole save before any row is examined, so
				// every row saved here shares it. It is requested even if no row ends up saved.
				int nQrpSeq = dbLtpr.nextQrpSeq(nOrder);
				int autoNumCnt = 0;
				// Rows 1 to 5 correspond to games A to E. Fields are named txt{row}{column}.
				for(int j=1; j<=5; j++)
				{		
					bAllEmpty = true; 
					for(int i=1; i<=6; i++)
					{
						String editTextId = "txt"+String.valueOf(j)+String.valueOf(i);						
						int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
						EditText editText = findViewById(resource_id);
						// A row is processed if any one of its fields is non-empty. A row whose
						// six fields are all empty is skipped silently.
						if(!editText.getText().toString().trim().equals("") || !editText.getText().toString().isEmpty())
						{
							bAllEmpty = false;
							break;
						}
					}
					if(!bAllEmpty){
						//[1]num format check start...
						aTmp.clear();								
						for(int i=1; i<=6; i++)
						{
							String editTextId = "txt"+String.valueOf(j)+String.valueOf(i);	
							int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
							EditText editText = findViewById(resource_id);							
							String strNum = editText.getText().toString().trim();
							// A blank field in a partly filled row parses as 0. The range check
							// then rejects the row, so partial rows can never be saved.
							int nNum = Integer.parseInt((strNum.equals("")) ? "0" : strNum);
							aTmp.add(nNum);
						}
						for(int k=0; k<6; k++)
						{
							// Any value outside 1..45 stops the whole save with a toast. Rows
							// before this one have already been inserted by then.
							if(!(aTmp.get(k) >= 1 && aTmp.get(k) <= 45))
							{
								AppUtils.showCenterToast(getApplicationContext(), "번호는 1 에서 45 까지 입력 가능합니다.");
								return;
							}
						}
						//[1]num Format check End...
						
						//[2]중복체크 start...
						HashSet<Integer> hsTmp = new HashSet<Integer>();
						// The row passes through a HashSet to drop repeats. For example
						// 3,3,10,20,30,40 leaves 5 distinct values, so the size check fails.
						hsTmp.addAll(aTmp);
						aTmp.clear();
						aTmp.addAll(hsTmp);
						if(!(aTmp.size() == 6))
						{
							AppUtils.showCenterToast(getApplicationContext(), "중복되는 번호를 입력하셨습니다.\n번호를 수정하세요.");
							return;
						}
						//[2]중복체크 End...						
						
						//[3]sort and show new number start...						
						sTmp.clear();
						sTmp.addAll(aTmp);
						Collections.sort(sTmp);
						
						for(int i=1; i<=6; i++)
						{							
							String editTextId = "txt"+String.valueOf(j)+String.valueOf(i);	
							int resource_id = getResources().getIdentifier(editTextId, "id", getPackageName());
							EditText editText = findViewById(resource_id);
							editText.setText(String.valueOf(sTmp.get(i-1)));
							editText.invalidate();
						}
						//[3]sort and show new number End...
						
						//[4]OK, Save start...
						autoNumCnt++;
						// The manual path passes 2 in the fourth argument, where the QR path
						// passes 1. The trailing 1, "0" and "0" are the same on both paths.
						dbLtpr.insertNumber(nOrder, nQrpSeq, autoNumCnt, 2, sTmp.get(0), sTmp.get(1), sTmp.get(2), sTmp.get(3), sTmp.get(4), sTmp.get(5), 1, "0", "0");					
					}
				}
				// The count tells the user whether anything was stored. All-empty rows give the
				// "nothing to save" message.
				if(autoNumCnt > 0)
				{
					AppUtils.showCenterToast(getApplicationContext(), "로또번호가 저장 되었습니다.");					
				}
				else
				{
					AppUtils.showCenterToast(getApplicationContext(), "저장할 로또번호가 없습니다.");
				}
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputActBtn.getWindowToken(), 0);
			}
		});
		
		Button btnScanQR = findViewById(R.id.btnScanQR);
	    btnScanQR.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View arg0) 
			{   
				// Scanning from this button first asks for the CAMERA permission through
				// TedPermission. The scanner is only started from onPermissionGranted, and a
				// denial just shows a toast.
				PermissionListener callback = new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						try {
							new IntentIntegrator(LtprReg.this).initiateScan();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "ERROR:" + e, Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public void onPermissionDenied(ArrayList<String> deniedPermissions) {
						Toast.makeText(LtprReg.this, "카메라 사진찍기 권한 거부됨", Toast.LENGTH_SHORT).show();
					}
				};
				TedPermission.Builder builder = TedPermission.with(LtprReg.this).setPermissionListener(callback)
						   .setRationaleMessage("로또용지에 인쇄된 큐알(QR)코드를 촬영하여 로또번호를 등록하려면 카메라 [사진 찍기 권한]이 필요합니다.")
						   .setDeniedMessage("[카메라 사진찍기 권한]이 거부되면 로또용지의 큐알코드를 촬영할 수 없습니다.\n\n[설정] > [애플리케이션] > [권한]에서 해당권한을 활성화해주세요.")
						   .setGotoSettingButtonText("설정").setPermissions(android.Manifest.permission.CAMERA);
				builder.check();
			}
		});
	    ImageView imgScanQR = findViewById(R.id.imgScanQR);
	    // The image starts the scanner directly, without the permission request the button makes.
	    imgScanQR.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View arg0) 
			{	
				try {
					new IntentIntegrator(LtprReg.this).initiateScan();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "ERROR:" + e, Toast.LENGTH_LONG).show();
				}				
			}
		});
	    
	    // SyncStart is reset to 0 each time the screen is created. commit writes it synchronously
	    // before the UI is shown.
	    SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("SyncStart", 0);
		spe.commit();
		
		// Opens the QR tab by default. This has to come last, because that handler uses
		// inputActBtn and the layouts assigned above.
		qrActBtn.performClick();
		
	}
		
	/**
	 * Shows the scanned ticket. Rows 1..autoCnt are made visible and the rest hidden, and then
	 * qrpCode is parsed again to fill in the ball buttons. The first parameter is only shown as
	 * the draw label, and the caller passes the draw number in it.
	 */
	private void showScannedGames(int qrpSeq, int autoCnt, String qrpCode)
	{
		LinearLayout layScanLotto = findViewById(R.id.layScanLotto);
		layScanLotto.setVisibility(View.VISIBLE);		
		TextView txtLotSeq = findViewById(R.id.txtLotSeq);
		txtLotSeq.setText("제 " + String.valueOf(qrpSeq) + " 회");
		
		LinearLayout A = findViewById(R.id.createdGameA);
		LinearLayout B = findViewById(R.id.createdGameB);
		LinearLayout C = findViewById(R.id.createdGameC);
		LinearLayout D = findViewById(R.id.createdGameD);
		LinearLayout E = findViewById(R.id.createdGameE);
		Button ana1 = findViewById(R.id.newNumA1);
		Button ana2 = findViewById(R.id.newNumA2);
		Button ana3 = findViewById(R.id.newNumA3);
		Button ana4 = findViewById(R.id.newNumA4);
		Button ana5 = findViewById(R.id.newNumA5);
		Button ana6 = findViewById(R.id.newNumA6);
		Button bna1 = findViewById(R.id.newNumB1);
		Button bna2 = findViewById(R.id.newNumB2);
		Button bna3 = findViewById(R.id.newNumB3);
		Button bna4 = findViewById(R.id.newNumB4);
		Button bna5 = findViewById(R.id.newNumB5);
		Button bna6 = findViewById(R.id.newNumB6);
		Button cna1 = findViewById(R.id.newNumC1);
		Button cna2 = findViewById(R.id.newNumC2);
		Button cna3 = findViewById(R.id.newNumC3);
		Button cna4 = findViewById(R.id.newNumC4);
		Button cna5 = findViewById(R.id.newNumC5);
		Button cna6 = findViewById(R.id.newNumC6);
		Button dna1 = findViewById(R.id.newNumD1);
		Button dna2 = findViewById(R.id.newNumD2);
		Button dna3 = findViewById(R.id.newNumD3);
		Button dna4 = findViewById(R.id.newNumD4);
		Button dna5 = findViewById(R.id.newNumD5);
		Button dna6 = findViewById(R.id.newNumD6);
		Button ena1 = findViewById(R.id.newNumE1);
		Button ena2 = findViewById(R.id.newNumE2);
		Button ena3 = findViewById(R.id.newNumE3);
		Button ena4 = findViewById(R.id.newNumE4);
		Button ena5 = findViewById(R.id.newNumE5);
		Button ena6 = findViewById(R.id.newNumE6);
		
		// autoCnt comes from the caller's group counter, so values above 5 simply show all five
		// rows. Zero or less shows none here.
		for(int i=1; i<=autoCnt; i++)
		{
			switch(i)
			{
			case 1: A.setVisibility(View.VISIBLE); break;
			case 2: B.setVisibility(View.VISIBLE); break;
			case 3: C.setVisibility(View.VISIBLE); break;
			case 4: D.setVisibility(View.VISIBLE); break;
			case 5: E.setVisibility(View.VISIBLE); break;
			}
		}
				
		for(int i=autoCnt+1; i<=5; i++)
		{
			switch(i)
			{
			case 1: A.setVisibility(View.GONE); break;
			case 2: B.setVisibility(View.GONE); break;
			case 3: C.setVisibility(View.GONE); break;
			case 4: D.setVisibility(View.GONE); break;
			case 5: E.setVisibility(View.GONE); break;
			}
		}
		
		// The parse mirrors onActivityResult. Digits build up a group of at most 12, and a
		// non-digit, or a digit arriving when 12 are already held, closes the group. Group 0 is
		// the draw number and later groups are games.
		String tmpCode = "";
		int cnt = -1;
		char[] ch = qrpCode.toCharArray();
		for(char c : ch) {
			if(Character.isDigit(c) && tmpCode.length() < 12){
				tmpCode += c;				
				// Once at least one game group has been counted, a group starting with "00" ends
				// the parse.
				if(cnt > 0 && tmpCode.equals("00")){
					break;
				}				
			}else{
				
				// Only non-empty groups advance cnt, so runs of separators do not create phantom
				// games.
				if(!tmpCode.equals("") && !tmpCode.isEmpty()){
					cnt++;
					// Group 0, the draw number, is skipped. A game group shorter than 12 digits
					// still uses up a game index but is not shown.
					if(cnt != 0 && tmpCode.length() == 12){
						// A 12-digit group becomes six 2-digit strings. For example "010203040506"
						// gives 1,2,3,4,5,6 after parseInt, which then also picks each ball
						// colour.
						String[] arrLotto = splitByLength(tmpCode, 2);				
						switch(cnt)
						{
						case 1:
							ana1.setText(String.valueOf(Integer.parseInt(arrLotto[0])));
							ana2.setText(String.valueOf(Integer.parseInt(arrLotto[1])));
							ana3.setText(String.valueOf(Integer.parseInt(arrLotto[2])));
							ana4.setText(String.valueOf(Integer.parseInt(arrLotto[3])));
							ana5.setText(String.valueOf(Integer.parseInt(arrLotto[4])));
							ana6.setText(String.valueOf(Integer.parseInt(arrLotto[5])));
							setBallBackground(ana1);setBallBackground(ana2);setBallBackground(ana3);
							setBallBackground(ana4);setBallBackground(ana5);setBallBackground(ana6);
							A.setVisibility(View.VISIBLE);
							break;
						case 2:
							bna1.setText(String.valueOf(Integer.parseInt(arrLotto[0])));
							bna2.setText(String.valueOf(Integer.parseInt(arrLotto[1])));
							bna3.setText(String.valueOf(Integer.parseInt(arrLotto[2])));
							bna4.setText(String.valueOf(Integer.parseInt(arrLotto[3])));
							bna5.setText(String.valueOf(Integer.parseInt(arrLotto[4])));
							bna6.setText(String.valueOf(Integer.parseInt(arrLotto[5])));
							setBallBackground(bna1);setBallBackground(bna2);setBallBackground(bna3);
							setBallBackground(bna4);setBallBackground(bna5);setBallBackground(bna6);
							B.setVisibility(View.VISIBLE);
							break;
						case 3:
							cna1.setText(String.valueOf(Integer.parseInt(arrLotto[0])));
							cna2.setText(String.valueOf(Integer.parseInt(arrLotto[1])));
							cna3.setText(String.valueOf(Integer.parseInt(arrLotto[2])));
							cna4.setText(String.valueOf(Integer.parseInt(arrLotto[3])));
							cna5.setText(String.valueOf(Integer.parseInt(arrLotto[4])));
							cna6.setText(String.valueOf(Integer.parseInt(arrLotto[5])));
							setBallBackground(cna1);setBallBackground(cna2);setBallBackground(cna3);
							setBallBackground(cna4);setBallBackground(cna5);setBallBackground(cna6);
							C.setVisibility(View.VISIBLE);
							break;
						case 4:
							dna1.setText(String.valueOf(Integer.parseInt(arrLotto[0])));
							dna2.setText(String.valueOf(Integer.parseInt(arrLotto[1])));
							dna3.setText(String.valueOf(Integer.parseInt(arrLotto[2])));
							dna4.setText(String.valueOf(Integer.parseInt(arrLotto[3])));
							dna5.setText(String.valueOf(Integer.parseInt(arrLotto[4])));
							dna6.setText(String.valueOf(Integer.parseInt(arrLotto[5])));
							setBallBackground(dna1);setBallBackground(dna2);setBallBackground(dna3);
							setBallBackground(dna4);setBallBackground(dna5);setBallBackground(dna6);
							D.setVisibility(View.VISIBLE);
							break;
						case 5:
							ena1.setText(String.valueOf(Integer.parseInt(arrLotto[0])));
							ena2.setText(String.valueOf(Integer.parseInt(arrLotto[1])));
							ena3.setText(String.valueOf(Integer.parseInt(arrLotto[2])));
							ena4.setText(String.valueOf(Integer.parseInt(arrLotto[3])));
							ena5.setText(String.valueOf(Integer.parseInt(arrLotto[4])));
							ena6.setText(String.valueOf(Integer.parseInt(arrLotto[5])));
							setBallBackground(ena1);setBallBackground(ena2);setBallBackground(ena3);
							setBallBackground(ena4);setBallBackground(ena5);setBallBackground(ena6);
							E.setVisibility(View.VISIBLE);
							break;
						}
					}
					// No more than five game groups fit on a ticket, so the parse stops after the
					// sixth group counted, including the draw number.
					if(cnt == 6){
						break;
					}
				}
	    		tmpCode = "";
			}			
		}
	}
	
	/**
	 * Splits s into pieces of chunkSize, where the last piece may be shorter. The array size is
	 * rounded up: length 5 with size 2 gives 3 entries, "ab","cd","e".
	 */
	private static String[] splitByLength(String s, int chunkSize)
	{
		int l = s.length();
		
		String[] strings = new String[l / chunkSize + (l % chunkSize > 0 ? 1 : 0)];
		for (int i = 0; i < strings.length; ++i)
		{
			// Once the remainder is no longer than chunkSize it becomes the final piece, so an
			// exact multiple ends with a full-length piece.
			if(s.length() > chunkSize){
				strings[i] = s.substring(0, chunkSize);
				s = s.substring(chunkSize);
			}else{
				strings[i] = s;
			}			
		}
		return strings;
	}
	   
	/**
	 * Colours a ball by its number's band of ten: 1-10, 11-20, 21-30, 31-40 and 41-45. The button
	 * text must parse as an int.
	 */
	static void setBallBackground(Button button){
    	int n = Integer.parseInt(button.getText().toString());    	
    	// The default covers anything outside 1..45, such as 0 or 46.
    	int resId = R.drawable.circle_button_lottoball6;		    	
    	if         (n >= 1  && n <= 10){
    		resId = R.drawable.circle_button_lottoball1;
    	}else if   (n >= 11 && n <= 20){
    		resId = R.drawable.circle_button_lottoball2;
    	}else if   (n >= 21 && n <= 30){
    		resId = R.drawable.circle_button_lottoball3;
    	}else if   (n >= 31 && n <= 40){
    		resId = R.drawable.circle_button_lottoball4;
    	}else if   (n >= 41 && n <= 45){
    		resId = R.drawable.circle_button_lottoball5;
    	}
    	button.setBackgroundResource(resId);
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();		
	}
    
	/**
	 * finish is called after the default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();		
		finish();
	}
	
	@Override
	public void onDestroy(){
		try {
			AppUtils.clearCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * The cache is cleared on every pause as well as on destroy. A failure is only logged, so the
	 * lifecycle call always reaches super.
	 */
	@Override
	public void onPause(){
		
		try {
			AppUtils.clearCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that are not from the scanner, and those
		// are passed on to super at the end.
		IntentResult sr = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	    if(sr != null) {
	        // Null contents means the user left the scanner without reading a code.
	        if(sr.getContents() == null) {
	            Toast.makeText(this, "큐알코드 스캔이 취소되었습니다.", Toast.LENGTH_LONG).show();
	        }
	        else {  
	        	// The text is read from the "SCAN_RESULT" extra rather than from sr.getContents().
	        	String lstrZxingScanned = intent.getStringExtra("SCAN_RESULT");
	        	String lstrZxingLower = lstrZxingScanned.toLowerCase();
	          	// The text is treated as a ticket only if its lowercase form contains "http",
	          	// "lott" and "=". Everything else goes to the dialog below.
	          	if(lstrZxingLower.contains("http") && lstrZxingLower.contains("lott") && lstrZxingLower.contains("="))
	          	{         		
	          		lstrZxingScanned = lstrZxingLower;
	          		// Only the text after the first '=' is parsed. It is lowercased first, which
	          		// does not affect the digit groups.
	          		lstrZxingScanned = lstrZxingScanned.substring(lstrZxingScanned.indexOf("=")+1);
	    	    	
	          		// the first digit group is the draw number, each following 12-digit group is one game
	          		String tmpCode = "";
	          		char[] ch = lstrZxingScanned.toCharArray();
	          		int cnt = -1, qrSeq=0, qrpSeq = 0;
	          		for(char c : ch)
	          		{
	          			// Groups are built the same way as in showScannedGames. The two parsers
	          			// must stay in step, or the stored games and the displayed games will
	          			// differ.
	          			if(Character.isDigit(c) && tmpCode.length() < 12){
	        				tmpCode += c;				
	        				if(cnt > 0 && tmpCode.equals("00")){
	        					break;
	        				}				
	        			}else{
	        				if(!tmpCode.equals("") && !tmpCode.isEmpty()){
			    	    		cnt ++;
			    	    		// The first group is the draw number. The sequence for this ticket
			    	    		// is requested right away, so every game of the scan shares it.
			    	    		if(cnt == 0) {
			    	    			qrSeq = Integer.parseInt(tmpCode);
			    	    			qrpSeq = dbLtpr.nextQrpSeq(qrSeq);			    	    	
			    	    		}
			    	    		else if(cnt > 0 && tmpCode.length() == 12) 
			    	    		{
			    	    			String[] arrLotto = splitByLength(tmpCode, 2);			    						
			    					dbLtpr.insertNumber(qrSeq, qrpSeq, cnt, 1, Integer.parseInt(arrLotto[0]), Integer.parseInt(arrLotto[1]), 
			    							Integer.parseInt(arrLotto[2]), Integer.parseInt(arrLotto[3]), Integer.parseInt(arrLotto[4]), Integer.parseInt(arrLotto[5]),1,"0","0");
			    	    		}						    	    		
			    	    		// After five game groups the scan stops, even if more text
			    	    		// follows.
			    	    		if(cnt == 6) {
			    	    			break;
			    	    		}
	        				}
	        				tmpCode ="";
	        			}
	          		}
	          		// Passes the final group count, so the rows shown match the groups parsed
	          		// above.
	          		showScannedGames(qrSeq, cnt, lstrZxingScanned);    	    	
	          	}else
	          	{				  				          		  		
	          		// For a code that is not a ticket, the raw text is shown in an EditText inside
	          		// a dialog so the user can read what was scanned. Nothing is saved.
	          		LayoutInflater inflater = LayoutInflater.from(this);
	          		View layout = inflater.inflate(R.layout.ltpr_about_dialog, findViewById(R.id.layout_root));
	          		EditText textView = layout.findViewById(R.id.edtTextBody);    	  			    	
	          		textView.setText(lstrZxingScanned);
	          		AlertDialog.Builder builder = new AlertDialog.Builder(LtprReg.this);
	          		builder.setTitle("코드확인");
	          		builder.setMessage("로또번호 코드가 아닙니다.\n인식된 코드는 아래와 같습니다.");  
	          		builder.setIcon(android.R.drawable.btn_star_big_on);
	          		builder.setView(layout);  
	          		builder.setPositiveButton("확인", 
	          			new DialogInterface.OnClickListener() {
		        	  			@Override
		        	  			public void onClick(DialogInterface dialog, int which) {		        	  				
		        	  		   }
	          		});
	          		AlertDialog dlgQrInfoShow = builder.create();
	          		// The dialog can only be closed with the button, which does nothing beyond the
	          		// default dismiss.
	          		dlgQrInfoShow.setCanceledOnTouchOutside(false);   	      
	          		dlgQrInfoShow.show();	
	          	}	          			         		  
	        }
	    }else{
			// Results that are not from the scanner get the default Activity handling.
			super.onActivityResult(requestCode, resultCode, intent);
	    }
	}

}
