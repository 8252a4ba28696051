/*
 * Shows saved lotto number rows from LottoDatabase in a list, filtered by registration kind
 * through three toggle buttons, and colours each ball by whether it hits a winning set. onCreate
 * opens the database, wires the buttons and a delete confirmation dialog, then clicks the "all"
 * button so the first loadList(0) runs. loadList parses the latest winning text into the
 * selectedNumbers and selectedBonus fields before it builds a new adapter, and bindView reads
 * those fields, so they must be set before rows bind. The current kind is kept as the tag of
 * btnViewQr so that a delete can reload the same filter. Long-pressing a row opens a context menu
 * whose only item leads to the delete dialog.
 */
package com.garrirex.lottoalim;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LtprList extends ListActivity {
    private LottoDatabase db;
    private Cursor cursor;
    private TextView txtTopMsg;
    private Button btnViewQr, btnViewGen, btnViewAll;
    /**
     * Built once in onCreate and shown again for each delete request; its positive button reads
     * contextMenuInfo when pressed.
     */
    private AlertDialog.Builder deleteDialog;
    /**
     * Set by onContextItemSelected just before the dialog is shown, because the dialog callback
     * runs later and no longer has the menu item.
     */
    private AdapterView.AdapterContextMenuInfo contextMenuInfo = null;
    /**
     * Latest draw as six zero-padded numbers joined by "#", or the sentinel "00" when loadList
     * found no parsable draw text.
     */
    private String selectedNumbers;
    private String selectedBonus;
    private int selectedSeq;

    /**
     * Renders one list row per cursor record: registration kind, draw and group labels, six number
     * balls and the creation date and time.
     */
    private class LottoRowAdapter extends CursorAdapter {
        LayoutInflater inflater;

        public LottoRowAdapter(Context context, Cursor c) {
            super(context, c);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates without attaching to the parent, since the ListView attaches the returned
            // row itself.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.ltpr_list_row, parent, false);
            bindView(view, context, cursor);
            view.setLongClickable(true);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String sWinNos;
            String sBonusNo;
            LinearLayout layLotSeq = view.findViewById(R.id.layLotSeq);
            TextView txtLotSeq = view.findViewById(R.id.txtLotSeq);
            TextView txtLotGrp = view.findViewById(R.id.txtLotGrp);
            TextView txtRegKind = view.findViewById(R.id.txtRegKind);
            TextView num1 = view.findViewById(R.id.num1);
            TextView num2 = view.findViewById(R.id.num2);
            TextView num3 = view.findViewById(R.id.num3);
            TextView num4 = view.findViewById(R.id.num4);
            TextView num5 = view.findViewById(R.id.num5);
            TextView num6 = view.findViewById(R.id.num6);
            TextView txtCreDate = view.findViewById(R.id.txtCreDate);
            TextView txtCreTime = view.findViewById(R.id.txtCreTime);
            String sRegKind = "";
            String sLotSeq = "";
            String sAlpha = "";

            // Registration kind 1 is shown as "QR", 2 as "직접" and 3 as "생성". Only kinds 1 and 2
            // show the draw sequence; INVISIBLE rather than GONE keeps the row layout the same
            // width.
            switch (cursor.getInt(cursor.getColumnIndex("regkind"))) {
                case 1:
                    sRegKind = "QR";
                    layLotSeq.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    sRegKind = "직접";
                    layLotSeq.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    sRegKind = "생성";
                    layLotSeq.setVisibility(View.INVISIBLE);
                    break;
                default:
                    sRegKind = "";
                    layLotSeq.setVisibility(View.INVISIBLE);
                    break;
            }
            txtRegKind.setText(sRegKind);

            // A stored draw sequence of 0 is shown as blank text rather than "0".
            if (cursor.getInt(cursor.getColumnIndex("lotseq")) == 0)
                sLotSeq = "";
            else
                sLotSeq = cursor.getString(cursor.getColumnIndex("lotseq"));
            txtLotSeq.setText(sLotSeq);

            // Group numbers 1 to 5 become letters A to E and anything else becomes empty. For
            // example, lotqrp "12" with grpseq 2 is shown as "12.B".
            switch (cursor.getInt(cursor.getColumnIndex("grpseq"))) {
                case 1: sAlpha = "A"; break;
                case 2: sAlpha = "B"; break;
                case 3: sAlpha = "C"; break;
                case 4: sAlpha = "D"; break;
                case 5: sAlpha = "E"; break;
                default: sAlpha = ""; break;
            }
            txtLotGrp.setText(cursor.getString(cursor.getColumnIndex("lotqrp")) + "." + sAlpha);
            num1.setText(cursor.getString(cursor.getColumnIndex("n1")));
            num2.setText(cursor.getString(cursor.getColumnIndex("n2")));
            num3.setText(cursor.getString(cursor.getColumnIndex("n3")));
            num4.setText(cursor.getString(cursor.getColumnIndex("n4")));
            num5.setText(cursor.getString(cursor.getColumnIndex("n5")));
            num6.setText(cursor.getString(cursor.getColumnIndex("n6")));
            // Zero-padding makes every number exactly two digits, so indexOf below can only match
            // a whole token. For example, 3 and 13 give "03#13#…", and a search for "03" cannot
            // hit "13", which an unpadded "3" would.
            sWinNos = String.format("%02d", cursor.getInt(cursor.getColumnIndex("w1"))) + "#" +
                    String.format("%02d", cursor.getInt(cursor.getColumnIndex("w2"))) + "#" +
                    String.format("%02d", cursor.getInt(cursor.getColumnIndex("w3"))) + "#" +
                    String.format("%02d", cursor.getInt(cursor.getColumnIndex("w4"))) + "#" +
                    String.format("%02d", cursor.getInt(cursor.getColumnIndex("w5"))) + "#" +
                    String.format("%02d", cursor.getInt(cursor.getColumnIndex("w6")));
            sBonusNo = String.format("%02d", cursor.getInt(cursor.getColumnIndex("wb")));

            // Generated rows (kind 3) are compared with the latest draw from loadList instead of
            // their stored w1 to w6 and wb values. When the sentinel "00" shows that no draw was
            // parsed, the stored values are kept.
            if (cursor.getInt(cursor.getColumnIndex("regkind")) == 3) {
                if (!selectedNumbers.equals("00")) {
                    sWinNos = selectedNumbers;
                    sBonusNo = selectedBonus;
                }
            }

            // Each ball gets the match background if its padded value appears in the winning
            // string, otherwise the blank one.
            num1.setBackgroundResource(sWinNos.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n1")))) > -1 ? R.drawable.list_lottoball_match : R.drawable.list_lottoball_blank);
            num2.setBackgroundResource(sWinNos.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n2")))) > -1 ? R.drawable.list_lottoball_match : R.drawable.list_lottoball_blank);
            num3.setBackgroundResource(sWinNos.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n3")))) > -1 ? R.drawable.list_lottoball_match : R.drawable.list_lottoball_blank);
            num4.setBackgroundResource(sWinNos.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n4")))) > -1 ? R.drawable.list_lottoball_match : R.drawable.list_lottoball_blank);
            num5.setBackgroundResource(sWinNos.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n5")))) > -1 ? R.drawable.list_lottoball_match : R.drawable.list_lottoball_blank);
            num6.setBackgroundResource(sWinNos.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n6")))) > -1 ? R.drawable.list_lottoball_match : R.drawable.list_lottoball_blank);
            // Runs after the match pass so that the bonus background overrides it. sBonusNo is a
            // single two-digit value, so indexOf > -1 here means the ball equals the bonus number.
            if (sBonusNo.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n1")))) > -1)
                num1.setBackgroundResource(R.drawable.list_lottoball_bonus);
            if (sBonusNo.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n2")))) > -1)
                num2.setBackgroundResource(R.drawable.list_lottoball_bonus);
            if (sBonusNo.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n3")))) > -1)
                num3.setBackgroundResource(R.drawable.list_lottoball_bonus);
            if (sBonusNo.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n4")))) > -1)
                num4.setBackgroundResource(R.drawable.list_lottoball_bonus);
            if (sBonusNo.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n5")))) > -1)
                num5.setBackgroundResource(R.drawable.list_lottoball_bonus);
            if (sBonusNo.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n6")))) > -1)
                num6.setBackgroundResource(R.drawable.list_lottoball_bonus);

            txtCreDate.setText(cursor.getString(cursor.getColumnIndex("credate")));
            txtCreTime.setText(cursor.getString(cursor.getColumnIndex("cretime")));
        }
    }

    /**
     * Reloads the list for one kind: 0 for all rows, 1 for QR rows and 3 for generated rows, going
     * by the button handlers.
     */
    private void loadList(int kind) {
        // The kind is stored on btnViewQr as an Integer tag; the delete callback reads it back to
        // reload the same filter.
        btnViewQr.setTag(kind);
        // Reset to the sentinels first so that a draw parsed on an earlier call cannot carry over
        // when the text now lacks "m".
        selectedNumbers = "00";
        selectedBonus = "00";
        selectedSeq = 0;
        String sSelectedWinNos = db.getLatestWinningText();
        if (sSelectedWinNos.contains("m")) {
            // The split treats each run of "m" as one separator. Token 0 becomes selectedSeq,
            // token 1 is skipped, tokens 2 to 7 are the six numbers and token 8 is the bonus. For
            // example, "5mXm1m2m3m4m5m6m7" gives seq 5, numbers "01#02#03#04#05#06" and bonus
            // "07".
            String[] strTokens = sSelectedWinNos.split("[m]+");
            selectedSeq = Integer.parseInt(strTokens[0]);
            selectedNumbers = String.format("%02d", Integer.parseInt(strTokens[2])) + "#" +
                    String.format("%02d", Integer.parseInt(strTokens[3])) + "#" +
                    String.format("%02d", Integer.parseInt(strTokens[4])) + "#" +
                    String.format("%02d", Integer.parseInt(strTokens[5])) + "#" +
                    String.format("%02d", Integer.parseInt(strTokens[6])) + "#" +
                    String.format("%02d", Integer.parseInt(strTokens[7]));
            selectedBonus = String.format("%02d", Integer.parseInt(strTokens[8]));
        }

        // Closes the previous cursor before replacing it; a new adapter is built around each fresh
        // query.
        if (cursor != null) cursor.close();
        cursor = db.queryNumbersByKind(kind);
        LottoRowAdapter lottoRows = new LottoRowAdapter(LtprList.this, cursor);
        ListView lstView = findViewById(android.R.id.list);
        lstView.setAdapter(lottoRows);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 3 is the delete item added in onCreateContextMenu. Its menu info holds the id of
        // the long-pressed row.
        switch (item.getItemId()) {
            case 3:
                contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                deleteDialog.create().show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_list);

        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adAdmobView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opened once here; loadList and the delete callback both query through this instance.
        db = new LottoDatabase(this);
        db.open();

        txtTopMsg = findViewById(R.id.txtTopMsg);
        // The top message is shown only while the generated-numbers filter is active.
        txtTopMsg.setVisibility(View.GONE);

        final Button btnGoBack = findViewById(R.id.btnGoBack);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        btnViewQr = findViewById(R.id.btnViewQR);
        // These listeners also use btnViewGen and btnViewAll, which are assigned further down.
        // This works because the listeners run only on a click, and the first click comes at
        // performClick after all three buttons are set.
        btnViewQr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnViewQr.setBackgroundResource(R.drawable.round_button_reg_active);
                btnViewGen.setBackgroundResource(R.drawable.round_button_reg_inactive);
                btnViewAll.setBackgroundResource(R.drawable.round_button_reg_inactive);
                txtTopMsg.setVisibility(View.GONE);
                loadList(1);
            }
        });

        btnViewGen = findViewById(R.id.btnViewGen);
        btnViewGen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnViewQr.setBackgroundResource(R.drawable.round_button_reg_inactive);
                btnViewGen.setBackgroundResource(R.drawable.round_button_reg_active);
                btnViewAll.setBackgroundResource(R.drawable.round_button_reg_inactive);
                txtTopMsg.setVisibility(View.VISIBLE);
                loadList(3);
            }
        });

        btnViewAll = findViewById(R.id.btnViewAll);
        btnViewAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnViewQr.setBackgroundResource(R.drawable.round_button_reg_inactive);
                btnViewGen.setBackgroundResource(R.drawable.round_button_reg_inactive);
                btnViewAll.setBackgroundResource(R.drawable.round_button_reg_active);
                txtTopMsg.setVisibility(View.GONE);
                loadList(0);
            }
        });

        deleteDialog = new AlertDialog.Builder(this);
        deleteDialog.setTitle("로또번호 삭제");
        deleteDialog.setMessage("선택한 로또번호를 삭제 하시겠습니까?");
        deleteDialog.setIcon(android.R.drawable.ic_menu_delete);
        deleteDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // contextMenuInfo.id is the adapter's row id for the pressed item, which
                // CursorAdapter takes from the cursor's _id column. The list is then reloaded with
                // the kind stored in the tag, so the current filter stays.
                db.deleteNumber(contextMenuInfo.id);
                loadList(Integer.parseInt(btnViewQr.getTag().toString()));
                Toast toast = Toast.makeText(getApplicationContext(), "선택한 로또번호가 삭제 되었습니다.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        deleteDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast toast = Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        // Triggers the first load with kind 0. It must come after all the buttons and the dialog
        // are set up, because the handler touches every button.
        btnViewAll.performClick();

        registerForContextMenu(getListView());

        // The long-press hint is shown while the stored count is below 3. The count goes 0, 1, 2
        // over the first three visits, then reaches 3 and the hint stops.
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        int listPopCnt = pref.getInt("ListPopupCnt", 0);

        SharedPreferences.Editor editor = pref.edit();
        // SyncStart is reset to 0 on every creation of this screen, whether or not the hint is
        // shown.
        editor.putInt("SyncStart", 0);

        if (listPopCnt < 3) {
            final Toast toast = Toast.makeText(getApplicationContext(), "로또번호를 꾹 누르면 고급메뉴가 나타납니다.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.show();
            listPopCnt++;
            editor.putInt("ListPopupCnt", listPopCnt);
        }

        // commit writes SyncStart and any updated hint count together and synchronously.
        editor.commit();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("고급메뉴");
        menu.setHeaderIcon(R.drawable.lottolist32);
        // Group 0, item id 3 and order 0. The id must match the case handled in
        // onContextItemSelected.
        menu.add(0, 3, 0, "선택한 로또번호 삭제");
    }

    @Override
    public void onDestroy() {
        // Cache clearing runs on both pause and destroy. Any exception is printed and ignored, so
        // the lifecycle call still reaches super.
        try {
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the last cursor that loadList opened.
        if (cursor != null) cursor.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
