package cyroto.mobile.bpa3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class FuncionesGenerales {
    static InputStream is = null;


    Context cntxt;
    Map<Integer, View> mapControles;
    private Drawable color;
    private DBHelper dbH;


    /**
     * A null or empty map is a no-op. An exception from one view stops the loop, so later views
     * keep their old state.
     */
    public void habilitar(boolean estado) {
        try {
            if (mapControles == null || mapControles.size() <= 0) return;
            for (Integer key : mapControles.keySet()) {
                View v = mapControles.get(key);
                v.setEnabled(estado);
                v.setClickable(estado);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isValidSelection(String ctd, String msg) {
        return isValidSelection(ctd, msg, true);
    }

    /**
     * Rejects the three placeholder prompts by exact, case-sensitive comparison. ctd must not be
     * null.
     */
    public boolean isValidSelection(String ctd, String msg, boolean show) {
        if (ctd.compareTo(cntxt.getString(R.string.msg_seleccione_cbo)) == 0 || ctd.compareTo(cntxt.getString(R.string.msg_seleccione)) == 0 || ctd.compareTo(cntxt.getString(R.string.lbl_seleccione_cultivo)) == 0) {
            if(show)
                alert(msg);
            return false;
        }
        return true;
    }

    /**
     * Renders only the first row, as one table row per column with the upper-cased name and
     * underscores shown as spaces. Image markup goes after the table. An empty result gives "",
     * and any exception returns its message in place of HTML.
     */
    private String getHTMLFromRow(String tabla, String lote_id) {
        DBHelper dbH = new DBHelper(cntxt, "db_BPA", null, 13);
        Set<String> IMG_COLUMNS = new HashSet<>(); Set<String> COLUMNS_EXCLUSION = new HashSet<>();
        try (Cursor cur = dbH.selectDetalles(tabla, lote_id)) {
            if (cur.moveToFirst()) {
                String html = "";
                String[] columns = cur.getColumnNames();
                html += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
                String img = "";
                for (int j = 0; j < columns.length; j++) {
                    html += "<tr>";
                    if (!IMG_COLUMNS.contains(columns[j])) {
                        html += "<th>" + columns[j].toUpperCase().replace("_", " ") + "</th>";
                        html += "<td>" + cur.getString(j) + "</td>";
                    } else {
                        // An empty path adds no image. An EXIF read failure drops only that image
                        // and leaves the rest of the report intact.
                        if (cur.getString(j).compareTo("") != 0) {
                            try {
                                ExifInterface exif = new ExifInterface(cur.getString(j));
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                                String rotation = "";
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_NORMAL:
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotation = "rotate90";
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotation = "rotate90";
                                        break;
                                }
                                img += "<div><img width='" + String.valueOf(256) + "px' height='" + String.valueOf(192) + "px' src='" + cur.getString(j) + "' class='" + rotation + "' /></div>";
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    html += "</tr>";
                }
                html += "</table>";
                html += img;

                return html;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
        return "";
    }


    /**
     * Same layout as the two-argument version, with destino passed through to the detail query.
     */
    private String getHTMLFromRow(String tabla, String lote_id, String destino) {
        DBHelper dbH = new DBHelper(cntxt, "db_BPA", null, 13);
        Set<String> IMG_COLUMNS = new HashSet<>(); Set<String> COLUMNS_EXCLUSION = new HashSet<>();
        try (Cursor cur = dbH.selectDetalles(tabla, lote_id, destino)) {
            if (cur.moveToFirst()) {
                String html = "";
                String[] columns = cur.getColumnNames();
                html += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
                String img = "";
                for (int j = 0; j < columns.length; j++) {
                    html += "<tr>";
                    if (!IMG_COLUMNS.contains(columns[j])) {
                        html += "<th>" + columns[j].toUpperCase().replace("_", " ") + "</th>";
                        html += "<td>" + cur.getString(j) + "</td>";
                    } else {
                        if (cur.getString(j).compareTo("") != 0) {
                            try {
                                ExifInterface exif = new ExifInterface(cur.getString(j));
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                                String rotation = "";
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_NORMAL:
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotation = "rotate90";
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotation = "rotate90";
                                        break;
                                }
                                img += "<div><img width='" + String.valueOf(256) + "px' height='" + String.valueOf(192) + "px' src='" + cur.getString(j) + "' class='" + rotation + "' /></div>";
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    html += "</tr>";
                }
                html += "</table>";
                html += img;

                return html;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
        return "";
    }

    /**
     * Crops the centred square on the shorter side, then scales it to scale × scale without
     * filtering. For a 400×300 source: factor 300, longer 400, x = (400 - 300) / 2 = 50, y = 0,
     * giving a 300×300 crop that starts at column 50. A square source is cropped at (0, 0), i.e.
     * whole.
     */
    public static Bitmap cropAndScale(Bitmap source, int scale) {
        int factor = source.getHeight() <= source.getWidth() ? source.getHeight() : source.getWidth();
        int longer = source.getHeight() >= source.getWidth() ? source.getHeight() : source.getWidth();
        int x = source.getHeight() >= source.getWidth() ? 0 : (longer - factor) / 2;
        int y = source.getHeight() <= source.getWidth() ? 0 : (longer - factor) / 2;
        source = Bitmap.createBitmap(source, x, y, factor, factor);
        source = Bitmap.createScaledBitmap(source, scale, scale, false);
        return source;
    }

    public String ahora() {
        // 'kk' is the hour 1-24, so the first hour after midnight shows as 24, not 00.
        CharSequence s = android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
        return s.toString();
    }

    public int getCurrentYear() {
        CharSequence s = android.text.format.DateFormat.format("yyyy", new Date());
        return Integer.valueOf(s.toString());
    }

    public String ahora(boolean isDate) {
        // Compact 14-digit form with no separators, fixed width, so string order matches time
        // order.
        CharSequence s = android.text.format.DateFormat.format("yyyyMMddkkmmss", new Date());
        return s.toString();
    }

    public String hoy() {
        CharSequence s = android.text.format.DateFormat.format("yyyy-MM-dd", new Date());
        return s.toString();
    }

    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) cntxt.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Walks the whole view tree so that touching anything other than a text field hides the
     * keyboard. cntxt must be an Activity, or the cast throws ClassCastException.
     */
    public void setupUI(View view) {

        final Activity activity = (Activity) cntxt;
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(v);
                    // Returning false leaves the touch unconsumed, so the view still gets its
                    // normal click handling.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Maps one int column to another across all rows; when a key repeats, the later row wins. An
     * empty cursor leaves the previous contents in place. An exception after the clear leaves the
     * map partly filled.
     */
    public void cursorToMap(Cursor cur, Map<Integer, Integer> map, String column_key, String column_value) {
        try {
            if (cur.moveToFirst()) {
                map.clear();
                do {
                    map.put(cur.getInt(cur.getColumnIndex(column_key)), cur.getInt(cur.getColumnIndex(column_value)));
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every row writes the same column-name keys, so only the last row's values remain. An empty
     * cursor leaves the map untouched, because it is cleared only when there is a first row.
     */
    public void cursorToMap(Cursor cur, Map<String, String> map) {
        try {
            String[] columnas;
            if (cur.moveToFirst()) {
                map.clear();
                do {
                    columnas = cur.getColumnNames();
                    for (String x : columnas) {
                        map.put(x, cur.getString(cur.getColumnIndex(x)));
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the int overload, but the value is read as a string. The id_string flag only selects
     * this overload.
     */
    public void cursorToMap(Cursor cur, Map<Integer, String> map, String column_key, String column_value, boolean id_string) {
        try {
            if (cur.moveToFirst()) {
                map.clear();
                do {
                    map.put(cur.getInt(cur.getColumnIndex(column_key)), cur.getString(cur.getColumnIndex(column_value)));
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * cntxt must be an Activity, since it is cast for runOnUiThread. The dialog and WebView are
     * built on the UI thread, so this may be called from a worker thread.
     */
    protected void showRpt(final Context cntxt, final String html) {
        Activity activity = (Activity) cntxt;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View view = ((LayoutInflater) cntxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webview, null, false);
                    final WebView webView = (WebView) view.findViewById(R.id.rpt);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(R.string.title_activity_mostrar)
                            .setPositiveButton(R.string.lbl_print, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    createWebPrintJob(cntxt, webView);
                                }
                            })
                            .setNegativeButton(R.string.lbl_share, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    emailIntent.setData(Uri.parse("mailto:"));
                                    emailIntent.setType("text/html");
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, cntxt.getString(R.string.app_name) + " [" + hoy() + "] ");
                                    // Html.fromHtml turns the report into styled text so mail apps
                                    // receive formatting rather than raw tags.
                                    CharSequence body = Html.fromHtml("<p><b>&nbsp;</b></p>" + html);
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                                    cntxt.startActivity(Intent.createChooser(emailIntent, cntxt.getString(R.string.app_name)));
                                }
                            });

                    webView.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(WebView view, String url) {
                        }
                    });
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    webView.setBackgroundColor(cntxt.getResources().getColor(android.R.color.transparent));
                    webView.setVerticalScrollBarEnabled(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    // The asset base URL lets the report HTML reference stylesheets and images
                    // under the app's assets folder by relative path.
                    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                    webView.refreshDrawableState();
                    builder.setView(view);
                    builder.create();
                    builder.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Titled variant with no print or share buttons; the same Activity requirement applies.
     */
    protected void showRpt(final Context cntxt, final String html, final String title) {
        Activity activity = (Activity) cntxt;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View view = ((LayoutInflater) cntxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webview, null, false);
                    final WebView webView = (WebView) view.findViewById(R.id.rpt);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cntxt);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setTitle(title);

                    webView.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(WebView view, String url) {
                        }
                    });
                    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    webView.setBackgroundColor(cntxt.getResources().getColor(android.R.color.transparent));
                    webView.setVerticalScrollBarEnabled(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                    webView.refreshDrawableState();
                    builder.setView(view);
                    builder.create();
                    builder.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists every row as "name: value" lines, with a dashed separator after each row. An empty
     * cursor gives "" and an exception gives null.
     */
    public String getHTMLTextFromCursor(Cursor cur) {
        try {
            String html = "";
            if (cur.moveToFirst()) {
                String[] columns = new String[cur.getColumnNames().length];
                columns = cur.getColumnNames();
                do {
                    for (int i = 0; i < columns.length; i++) {
                        html += "<b>" + columns[i] + "</b>:<br>";
                        html += "&nbsp;&nbsp;&nbsp;&nbsp;" + cur.getString(cur.getColumnIndex(columns[i])) + "<br><br>";
                    }
                    html += "-------------------------------<br><br>";
                } while (cur.moveToNext());
            }
            return html;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the fragment manager of Constants.app, not the given context, and commits
     * asynchronously. Each shown instance is cached in MAP_FR by its class.
     */
    public boolean changeFragment(Context context, Fragment fragment) {
        try {
            AppCompatActivity act = (AppCompatActivity) context;
            String CONTENT_TITLE = context.getString(R.string.app_name);
            if (fragment != null) {
                FragmentManager frgManager = Constants.app.getSupportFragmentManager();
                FragmentTransaction trX = frgManager.beginTransaction();
                trX.replace(R.id.content_frame, (Fragment) fragment);
                trX.commit();
                Constants.MAP_FR.put(fragment.getClass(), fragment);
            }
            // Title is "app name - category". For a2_frm_registro the category comes from the
            // active module's name in catModulos.
            String CATEGORIA = Constants.MAP_FR_TITLES.get(fragment.getClass());
            if (fragment.getClass() == a2_frm_registro.class) CATEGORIA = dbH.getValorPorID("catModulos", "name", String.valueOf(Constants.modulo_activo));
            if (Constants.app.getSupportActionBar() != null) Constants.app.getSupportActionBar().setTitle(CONTENT_TITLE + " - " + CATEGORIA);
            DrawerLayout drawerLayout = (DrawerLayout) Constants.app.findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Rows are added to the shared MAP_SEGUIMIENTO keyed by verificacion_id, and a repeated id
     * keeps the later row. The map is cleared only when the lot has no rows. Returns false only if
     * reading throws; the cursor is closed either way.
     */
    public boolean fillSeguimiento(DBHelper dbH, String lote_id) {
        try (Cursor cur = dbH.getSeguimiento(lote_id)) {
                if (cur.moveToFirst()) {
                     do {
                    Map<String, String> mapSEG = new HashMap<>();
                    mapSEG.put("observacion", cur.getString(cur.getColumnIndex("observacion")));
                    mapSEG.put("recomendacion", cur.getString(cur.getColumnIndex("recomendacion")));
                    Constants.MAP_SEGUIMIENTO.put(cur.getInt(cur.getColumnIndex("verificacion_id")), mapSEG);
                     } while (cur.moveToNext());
                }else{
                    Constants.MAP_SEGUIMIENTO.clear();
                }

                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the bounding box of non-transparent content by scanning inward from each edge. A pixel
     * counts as content when its packed ARGB int is non-zero, so only fully transparent black is
     * treated as background.
     */
    public static Bitmap trimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();

        int smallX=0;
        int largeX=imgWidth;
        int smallY=0;
        int largeY=imgHeight;

        //FIND SMALLEST X
        int[] pixelColors = new int[bmp.getWidth()* bmp.getHeight()];
        // Pixels are row-major, so pixel (i, j) sits at index width * j + i in this array.
        bmp.getPixels(pixelColors, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        leftLoop:
        for(int i = 0; i< bmp.getWidth(); i++){
            for (int j = 0; j< bmp.getHeight(); j++){
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    smallX=i;
                    break leftLoop;
                }
            }
        }

        //FIND SMALLEST Y
        topLoop:
        for(int j = 0; j< bmp.getHeight(); j++){
            // Each later scan starts from the bounds already found (smallX, then smallY), so it
            // only searches the region that can still hold content.
            for(int i = smallX; i< bmp.getWidth(); i++){
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    smallY=j;
                    break topLoop;
                }
            }
        }

        //FIND LARGEST X
        rightLoop:
        for(int i = bmp.getWidth() - 1; i >= smallX; i--){
            for (int j = bmp.getHeight() - 1; j >= smallY; j--){
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    largeX=i;
                    break rightLoop;
                }
            }
        }

        //FIND LARGEST Y
        bottomLoop:
        for(int j = bmp.getHeight() -1; j >= smallY; j--){
            for (int i = bmp.getWidth() - 1; i >= smallX; i--){
                if(pixelColors[(bmp.getWidth() * j)+i]!=0){
                    largeY=j;
                    break bottomLoop;
                }
            }
        }

        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX, largeY - smallY );
    }

    /**
     * Re-encodes the image at falling JPEG quality until its Base64 text is at most 550000
     * characters. It starts at 25 and drops by 2 per pass, and always encodes at least once. The
     * file size is only logged and does not pick the starting quality.
     */
    public String convertBitmapToString(String bitmap) {
        Bitmap original_image = BitmapFactory.decodeFile(bitmap);
        File f = new File(bitmap);
        int imageQuality = 25;
        long filesize = f.length();
        float filesize_in_kb_float = filesize / 1024.0F;
        Log.d(bitmap, String.valueOf(filesize_in_kb_float) + " -- " + String.valueOf(imageQuality));
        String compressedString = "";
        // lower the JPEG quality until the Base64 text fits the size limit
        do {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            original_image.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream); // convert compressed image as byte array
            // Base64.DEFAULT adds a line break every 76 characters, and those count toward the
            // length limit. Base64 is 4/3 the byte size, so 550000 characters is a little under
            // 550000 * 3 / 4 = 412500 bytes of JPEG.
            compressedString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            imageQuality -= 2;

            Log.d(bitmap, String.valueOf(compressedString.length()));
        } while (compressedString.length() > 550000);
        return compressedString;
    }

    public boolean writePDF(WebView webView, String archivo) {
        try {
            final PdfDocument document = new PdfDocument();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void debug() {
        for (String K : Constants.MAP_APP.keySet()) {
            JSONObject jPac = new JSONObject(Constants.MAP_APP.get(K));
            Log.d("---" + K + "---", jPac.toString());
        }
    }

    public void printMap(Map<String, String> mAPP) {
        JSONObject jPac = new JSONObject(mAPP);
        Log.d("BPA ------>", jPac.toString());
    }

}
