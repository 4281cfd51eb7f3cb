/*
 * Exposes methods that JavaScript inside a WebView can call. eliminar marks a table row with
 * status 0 after the user confirms, while ver and ver_ubic open the detail view of a row through
 * FuncionesGenerales. Calls from JavaScript arrive on a WebView background thread, so every method
 * posts its work through a Handler bound to the main looper before it touches dialogs or views.
 */
package cyroto.mobile.bpa3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebAppInterface {
    Context cntxt;
    DBHelper dbH;
    FuncionesGenerales func;
    Handler handler;
    WebView wv;

    /**
     * The Handler is built on the context's main looper, and runOnUiThread posts to it.
     */
    WebAppInterface(Context c, WebView webView){
        cntxt = c;
        handler = new Handler(cntxt.getMainLooper());
        func = new FuncionesGenerales(cntxt);
        dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        wv = webView;
    }
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * Returns at once; the row is changed only later, when Yes is pressed in the posted dialog.
     */
    @JavascriptInterface
    public void eliminar(int _ind, String _tbl){
        try {
            Map<String,String> filtro = new HashMap<>();
            filtro.put("status","0");//--> 0 = eliminar//
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog cannot be cancelled with back, so only Yes or No closes it,
                        // and only Yes writes status 0 to row _ind of _tbl.
                        new AlertDialog.Builder(cntxt)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(cntxt.getString(R.string.msg_confirmar))
                                .setMessage(cntxt.getString(R.string.msg_seguro_eliminar))
                                .setCancelable(false)
                                .setPositiveButton(cntxt.getString(R.string.lbl_si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dbH.updateWithMap(_tbl,_ind,filtro);
                                        func.alert(cntxt.getString(R.string.msg_eliminado));
                                    }
                                }).setNegativeButton(cntxt.getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The int id is passed on as text, so 12 becomes "12".
     */
    @JavascriptInterface
    public void ver(final int id, final String tbl2){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        func.viewDetail(cntxt, tbl2, String.valueOf(id));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Works the same as ver, with tbl_id also handed to viewDetail_ubic.
     */
    @JavascriptInterface
    public void ver_ubic(final int id, final String tbl2, final String tbl_id){
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        func.viewDetail_ubic(cntxt,tbl2,String.valueOf(id), tbl_id);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
