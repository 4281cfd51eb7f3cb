/*
 * Hosts a navigation drawer and swaps fragments into the screen through
 * FuncionesGenerales.changeFragment. Startup is split in two. onCreate builds the helpers and
 * calls onCreate2 only when puedeEjecutar succeeds and Constants.hasAllPerms is already set;
 * otherwise onRequestPermissionsResult calls onCreate2 once the permission answer arrives. Drawer
 * choices write a module number to Constants.modulo_activo before opening a form, so modules 2 to
 * 15 share one form class. Camera, gallery and barcode results return through onActivityResult,
 * which stores saved image paths in Constants.MAP_IMAGES_2, and for a scan it flags onResume to
 * reopen the initial form.
 */
package cyroto.mobile.bpa3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;

public class main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Context cntxt;
    int fr_index = 0;
    DBHelper dbH;
    /**
     * Set only by a successful barcode scan and consumed once by onResume, which then reopens
     * a1_frm_inicial.
     */
    private boolean change_fragment = false;
    FuncionesGenerales func;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cntxt = this;
        // Publishes this activity through a static field of Constants, beside the other shared
        // state this class reads and writes.
        Constants.app = this;
        func = new FuncionesGenerales(cntxt);
        dbH  = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        // When puedeEjecutar is true but hasAllPerms is false, the layout is not built here;
        // onCreate2 then waits for onRequestPermissionsResult.
        if ( func.puedeEjecutar(cntxt)){
            if ( Constants.hasAllPerms )
                onCreate2();
        }else{
            // The activity closes after the alert is raised, so onCreate2 never runs on this path.
            func.alert("No se ha podido ejecutar la aplicación, por favor intente abrirla de nuevo");
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only results for Constants.permsRequestCode are handled. Any result other than
        // PERMISSION_GRANTED counts as a denial. An empty grantResults is a cancelled request and
        // counts as a denial too.
        if (requestCode == Constants.permsRequestCode){
            // Example: {GRANTED, GRANTED} leaves allPerms true, while {GRANTED, DENIED} sets it
            // false on the second pass of the loop.
            boolean allPerms = grantResults.length > 0;
            for (int i=0; i<grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    allPerms = false;
            }
            // The flag is cleared first, so that puedeEjecutar can make a new request.
            Constants.isAskingPermissions = false;
            // If permissions were already all granted earlier, a denied result still goes on to
            // onCreate2. Otherwise the alert is followed by puedeEjecutar, which asks again, and
            // this repeats for as long as the user denies.
            if (allPerms==false && !Constants.hasAllPerms) {
                func.alert(getString(R.string.msg_error_no_permissions));
                func.puedeEjecutar(cntxt);
            }else{
                onCreate2();
            }
        }
    }

    public void onCreate2() {

        // Sets a thread policy that permits everything on the calling main thread, so StrictMode
        // flags no disk or network access made there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The layout is set only here, so before onCreate2 runs the activity has no drawer,
        // toolbar or image views for the other methods to find.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle binds the drawer to the toolbar's navigation icon. The two strings are its
        // open and close descriptions, and syncState draws the icon for the drawer's current
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.lblOptAbrir, R.string.lblOptCerrar);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        Constants.MyIMEI = func.getIMEI();
        // finish() only schedules the close, so the method returns here to keep startup from
        // going on without an identifier.
        if (Constants.isAskingIMEI==false && (Constants.MyIMEI==null || Constants.MyIMEI.isEmpty())){
            finish();
            return;
        }
        // While an identifier request is pending, neither the finish check above nor
        // continuarEjecucion runs.
        if (!Constants.isAskingIMEI) {
            func.continuarEjecucion(this);
        }

    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The flag is cleared before the fragment is built, so one scan reopens the initial
            // form only once.
            if (change_fragment){
                change_fragment = false;
                a1_frm_inicial frag_inicial   = new a1_frm_inicial();
                func.changeFragment(cntxt,frag_inicial);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only with the drawer closed does it ask before
        // leaving, and "No" has a null listener, so it only dismisses the dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(this)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(getString(R.string.msg_saliendo))
                    .setMessage(getString(R.string.msg_salir))
                    .setPositiveButton(getString(R.string.lbl_si), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.lbl_no), null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated here. The menu object is kept in Constants.main_menu, and
        // returning true lets it be shown.
        Constants.main_menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Marks the tapped item checked before the default handling, whose result is returned
        // unchanged.
        item.setChecked(true);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Constants.selectedItem is static, so the previously selected item is unchecked even if
        // it was chosen in an earlier call, and only one item stays checked.
        if (Constants.selectedItem!=null)
            Constants.selectedItem.setChecked(false);
        int id = item.getItemId();
        Constants.selectedItem = item;
        Constants.selectedItem.setChecked(true);

        if (id == R.id.nav_seleccion) {
            Seleccion frag_seleccion = new Seleccion();
            func.changeFragment(cntxt,frag_seleccion);
            return true;
        }else if (id == R.id.nav_mod_1) {
            // Only module 1 opens a1_frm_inicial. The branches for modules 2 to 15 (8 is handled
            // further down) all open a2_frm_registro and differ only in the number stored.
            Constants.modulo_activo = 1;
            a1_frm_inicial frag_inicial = new a1_frm_inicial();
            func.changeFragment(cntxt,frag_inicial);
            return true;
        }else if (id == R.id.nav_mod_2) {
            Constants.modulo_activo = 2;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_3)
        {
            Constants.modulo_activo = 3;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_4)
        {
            Constants.modulo_activo = 4;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_5)
        {
            Constants.modulo_activo = 5;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_6)
        {
            Constants.modulo_activo = 6;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_7)
        {
            Constants.modulo_activo = 7;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_9)
        {
            Constants.modulo_activo = 9;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_10)
        {
            Constants.modulo_activo = 10;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_11)
        {
            Constants.modulo_activo = 11;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_12)
        {
            Constants.modulo_activo = 12;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_13)
        {
            Constants.modulo_activo = 13;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_14)
        {
            Constants.modulo_activo = 14;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }else if (id == R.id.nav_mod_15)
        {
            Constants.modulo_activo = 15;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        }
        else if (id == R.id.nav_resumen) {
            Resumen frag_resumen = new Resumen();
            func.changeFragment(cntxt,frag_resumen);
            return true;
        } else if (id == R.id.nav_mod_8) {
            Constants.modulo_activo = 8;
            a2_frm_registro frm_registro = new a2_frm_registro();
            func.changeFragment(cntxt,frm_registro);
            return true;
        } else if (id == R.id.nav_subir_datos) {
            Subir_datos frag_subir = new Subir_datos();
            func.changeFragment(cntxt,frag_subir);
            return true;
        } else if (id == R.id.nav_sync) {
            sync_cat frag_sync = new sync_cat();
            func.changeFragment(cntxt,frag_sync);
            return true;
        }else if (id == R.id.nav_revisar) {
            Revisar frag_revisar = new Revisar();
            func.changeFragment(cntxt,frag_revisar);
            return true;
        }else if ((id == R.id.nav_about)) {
            // About shows a dialog without swapping the fragment, then falls through to the final
            // return true.
            func.showAbout(cntxt);
        }else if ((id == R.id.nav_fotografias)) {
            a3_frm_fotos frm_fotos = new a3_frm_fotos();
            func.changeFragment(cntxt,frm_fotos);
            return true;
        }

        else if ((id == R.id.nav_sincronizar)) {
            try{
                // Refreshes the Constants.cat_ubicaciones_name table. Seleccion is reloaded only
                // when its tab is active, and any other tab keeps its content. Failures are only
                // logged.
                func.updateTable(Constants.cat_ubicaciones_name);
                switch (Constants.tab_active) {
                    case Constants.tab_seleccion :
                        Seleccion frag_seleccion = new Seleccion();
                        func.changeFragment(cntxt,frag_seleccion);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        else if ((id == R.id.nav_exit)) {
            // Exit closes the activity at once, without the confirmation that onBackPressed asks
            // for.
            finish();
        }

        else {
            // Any item id not matched above opens Seleccion.
            Seleccion frag_seleccion = new Seleccion();
            func.changeFragment(cntxt,frag_seleccion);
            return true;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // Both views are looked up in the whole activity layout, so they come from whichever
            // fragment is currently shown.
            ImageView img_1	= (ImageView)    findViewById(R.id.img_1);
            ImageView img_2		= (ImageView)    findViewById(R.id.img_2);
            String tmp_path     = "";

            Bitmap mImageBitmap = null;
            Bitmap mImageBitmap2= null;
            Uri uriImage = null;
            // Codes 201 and 301 fill img_1 under key "img_uno", and 202 and 302 fill img_2 under
            // "img_dos". The 20x codes read a camera file at Constants.tmpImageName, while the 30x
            // codes read a gallery Uri from data.
            switch ( requestCode) {

                case 201:
                    if ( resultCode!=RESULT_CANCELED) {
                        // Nothing is stored unless tmpImageName is non-blank and the file exists.
                        // A null tmpImageName throws on trim and ends in the outer catch.
                        if (resultCode == RESULT_OK && !Constants.tmpImageName.trim().equals("")) {
                            File imgFile = new File(Constants.tmpImageName);
                            if (imgFile.exists()) {
                                mImageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                                // The map keeps the path returned by saveImage, not the camera
                                // file's path. The orientation is read from the camera file and
                                // passed on when the bitmap is displayed.
                                tmp_path = func.saveImage(mImageBitmap);
                                func.getCameraPhotoOrientation(imgFile.getAbsolutePath());
                                Constants.MAP_IMAGES_2.put("img_uno", tmp_path);
                                float orientation =  func.getCameraPhotoOrientation(imgFile.getAbsolutePath());
                                func.putOnImageView(img_1, mImageBitmap, orientation);
                            }
                        }
                    }
                    break;
                case 202:
                    if ( resultCode!=RESULT_CANCELED) {
                        if (resultCode == RESULT_OK && !Constants.tmpImageName.trim().equals("")) {
                            File imgFile = new File(Constants.tmpImageName);
                            if (imgFile.exists()) {
                                mImageBitmap2 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                                tmp_path = func.saveImage(mImageBitmap2);
                                Constants.MAP_IMAGES_2.put("img_dos", tmp_path);
                                float orientation =  func.getCameraPhotoOrientation(imgFile.getAbsolutePath());
                                func.putOnImageView(img_2, mImageBitmap2, orientation);
                            }
                        }
                    }
                    break;
                case 301:
                    if ( resultCode!=RESULT_CANCELED) {
                        if (resultCode!=RESULT_CANCELED && data!=null ){
                            uriImage = data.getData();
                            Bitmap b1 = null;
                            try {

                                // Gallery images are shown without an orientation value. If
                                // getBitmap throws, nothing is saved or put in the map.
                                b1				= MediaStore.Images.Media.getBitmap(getContentResolver(), uriImage);
                                tmp_path 		= func.saveImage(b1);
                                Constants.MAP_IMAGES_2.put("img_uno", tmp_path);
                                func.putOnImageView(img_1,b1);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 302:
                    if ( resultCode!=RESULT_CANCELED){
                        if ( resultCode!=RESULT_CANCELED && data!=null ){
                            uriImage = data.getData();
                            Bitmap b1 = null;
                            try {
                                b1				= MediaStore.Images.Media.getBitmap(getContentResolver(), uriImage);
                                tmp_path 		= func.saveImage(b1);
                                Constants.MAP_IMAGES_2.put("img_dos", tmp_path);
                                func.putOnImageView(img_2, b1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case IntentIntegrator.REQUEST_CODE:
                    // parseActivityResult turns the scanner's result into an IntentResult. The
                    // scanned text goes to Constants.qrRawText with Constants.method set to 2.
                    // Android calls onActivityResult before onResume, so the change_fragment flag
                    // set here is seen in that same resume.
                    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (scanningResult != null) {
                        if (resultCode == RESULT_OK) {
                            if ( resultCode==RESULT_CANCELED) {
                                break;
                            }
                            String scanContent 	    = scanningResult.getContents();
                            Constants.method        = 2;
                            Constants.qrRawText     = scanContent;
                            change_fragment         = true;
                            break;
                        }
                    }
                    break;
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
