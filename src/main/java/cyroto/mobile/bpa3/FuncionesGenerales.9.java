package cyroto.mobile.bpa3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// General helpers for images, device identifiers, permissions and dialogs.
public class FuncionesGenerales {

    //Reinicio de variables
    public void resetMaps() {
        // Maps are replaced, not cleared, so any reference taken earlier keeps the old contents.
        Constants.MAP_APP = new HashMap<>();
        Constants.MAP_APP_IDS = new HashMap<>();
        Constants.MAP_APP_IDS_HASH = new HashMap<>();
        Constants.MAP_REG = new HashMap<>();
        Constants.MAP_REG_DET = new HashMap<>();
        Constants.MAP_IMAGES_2 = new HashMap<>();
        Constants.MAP_GPS = new HashMap<>();
        Constants.MAP_COMENTARIOS_MODULOS = new HashMap<>();
        Constants.MAP_SEGUIMIENTO = new HashMap<>();
        Constants.mapCatalogosID = new HashMap<>();

        //Reinicio de Variables para uso de IDS
        Constants.ubicacion_id = -1L;
        Constants.method= 0;
        Constants.qrRawText="";

        Constants.selectedItem = null;
        Constants.ubicacion_id = -1L;
        Constants.method= 0;
        Constants.qrRawText="";

        //reinicio de las variables de visita
        Constants.MAP_OBSERVACIONES = new HashMap<>();
        Constants.MAP_VERIFICACIONES = new HashMap<>();
        Constants.MAP_RECOMENDACIONES = new HashMap<>();
        Constants.ARR_VISITA_AUDITORES = new ArrayList<>();
        Constants.ARR_VISITA_FUENTES = new ArrayList<>();
        Constants.ARR_VISITA_PERSONAL = new ArrayList<>();
        Constants.ARR_VISITA_PRODUCTOS = new ArrayList<>();
        Constants.ARR_VISITA_RIEGO = new ArrayList<>();
        Constants.ARR_VISITA_ACT_TERRENO_AD = new ArrayList<>();
        Constants.ARR_VISITA_DISTRIBUCION = new ArrayList<>();
        // cntxt must be set before this runs. Repeated resets overwrite the same keys in the title
        // and nav maps.
        Constants.MAP_FR_TITLES.put(Seleccion.class, cntxt.getString(R.string.title_seleccion));
        Constants.MAP_FR_TITLES.put(Subir_datos.class, cntxt.getString(R.string.title_sincronizar));
        Constants.MAP_FR_TITLES.put(Revisar.class, cntxt.getString(R.string.title_revision));
        Constants.MAP_FR_TITLES.put(a1_frm_inicial.class, cntxt.getString(R.string.title_entrevista_inicial));
        Constants.MAP_FR_TITLES.put(a2_frm_registro.class, cntxt.getString(R.string.title_reg_actividad));
        Constants.MAP_FR_TITLES.put(sync_cat.class, cntxt.getString(R.string.title_sincronizar));
        Constants.MAP_FR_TITLES.put(Resumen.class, cntxt.getString(R.string.lblOptResumen));
        Constants.MAP_FR_TITLES.put(a3_frm_fotos.class, cntxt.getString(R.string.lblOptFotografias));

        Constants.MAP_FR_NAV.put(Seleccion.class, R.id.nav_seleccion);
        Constants.MAP_FR_NAV.put(Subir_datos.class, R.id.nav_subir_datos);
        Constants.MAP_FR_NAV.put(Revisar.class, R.id.nav_revisar);
        Constants.MAP_FR_NAV.put(a1_frm_inicial.class, R.id.nav_mod_1);
        Constants.MAP_FR_NAV.put(a2_frm_registro.class, R.id.nav_mod_2);
        Constants.MAP_FR_NAV.put(sync_cat.class, R.id.nav_sync);
        Constants.MAP_FR_NAV.put(Resumen.class, R.id.nav_resumen);

        // This must run after MAP_REG and MAP_REG_DET are replaced above, or the loaded rows would
        // be discarded.
        initializeMapFromTable(Constants.table1, Constants.MAP_REG);
        initializeMapFromTable(Constants.table2, Constants.MAP_REG_DET);
        Constants.qrRawText = "";
    }

    /**
     * Must be set before any method is called. Most methods also require it to be an Activity.
     */
    Context cntxt;

    //Opciones para seleccionar imagen
    public void showPictureDialog(final int holder){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(cntxt);
        pictureDialog.setTitle(cntxt.getString(R.string.msg_seleccione_accion));
        String[] pictureDialogItems = {
                cntxt.getString(R.string.msg_from_gallery),
                cntxt.getString(R.string.msg_from_camera) };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cases must match the order of pictureDialogItems: index 0 is gallery and
                        // index 1 is camera.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallery(holder);
                                break;
                            case 1:
                                takePhotoFromCamera(holder);
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    //Funciones para solicitar imagenes por foto y camara
    public void choosePhotoFromGallery(int holder) {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            (((Activity) cntxt)).startActivityForResult(galleryIntent, 300 + holder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void takePhotoFromCamera(int holder) {
        try {
            // Names have one-second resolution, so two captures within the same second get the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".jpg";
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;
            Uri uriSavedImage = Uri.fromFile(new File(folder));
            // The capture intent writes to EXTRA_OUTPUT and returns no image data, so the target
            // path is kept here for the result handler to read.
            Constants.tmpImageName = folder;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            (((Activity) cntxt)).startActivityForResult(cameraIntent, 200 + holder);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //Para guardar imagenes tomadas por camara
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        try {
            String packageName = cntxt.getPackageName();
            PackageManager m = cntxt.getPackageManager();
            // If the data directory cannot be found, the package name is used as a relative
            // directory instead.
            String s = packageName;
            try {
                PackageInfo p = m.getPackageInfo(packageName, 0);
                s = p.applicationInfo.dataDir;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BPA".replace(" ","_"), "Error Package name not found ", e);
            }
            File f = new File(s, Calendar.getInstance().getTimeInMillis() + ".png");
            File wallpaperDirectory = new File(f.getParent());
            if (!wallpaperDirectory.exists()) {
                wallpaperDirectory.mkdirs();
            }

            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(cntxt, new String[]{f.getPath()},
                    new String[]{"image/png"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // An empty string signals that the write failed.
        return "";
    }

    //Acomodar imagenes seleccionadas
    public boolean putOnImageView(ImageView iv, Bitmap bm){
        boolean success = true;
        try {
            // Only images wider or taller than 4096 are scaled, to 512 wide with the aspect ratio
            // kept. For example, 6000x4500 becomes 512x384. A null bitmap fails here and the
            // method returns false.
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 512;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);

                iv.setImageBitmap(scaledbmp);
            }else{
                iv.setImageBitmap(bm);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public boolean putOnImageView(ImageView iv, Bitmap bm, float orientation){
        boolean success = true;
        try {
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 512;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);
                iv.setImageBitmap(scaledbmp);
                iv.setRotation(orientation);
            }else{
                iv.setImageBitmap(bm);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public float getCameraPhotoOrientation(String url) {
        int rotate = 0;
        try {
            File imageFile = new File(url);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Returns 0 for normal, unknown or mirrored orientations and for unreadable files.
            // Only the three pure rotations map to degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public boolean putOnImageView(ImageView iv, String filePhotoPatch, boolean useBM){
        boolean success = true;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(filePhotoPatch, options);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile returns null for a missing or undecodable file, which lands in the catch
            // and returns false. Large images scale to 800 wide; for example, 5000x4000 becomes
            // 800x640.
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 800;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);
                iv.setImageBitmap(scaledbmp);
            }else{
                iv.setImageBitmap(bm);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    public boolean putOnImageView(ImageView iv, String filePhotoPatch, boolean useBM, float orientation){
        boolean success = true;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(filePhotoPatch, options);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if(bm.getWidth() > 4096 || bm.getHeight() > 4096){
                int displayWidth = 800;
                int height = (int) (bm.getHeight() * ((double) displayWidth / bm.getWidth()));
                Bitmap scaledbmp = Bitmap.createScaledBitmap(bm, displayWidth, height, true);
                iv.setImageBitmap(scaledbmp);
                iv.setRotation(orientation);
            }else{
                iv.setImageBitmap(bm);
            }
        }catch (Exception e){
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    //Funcion para crear el archivo con el nombre identificador de la foto
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PNG_" + timeStamp + "_";
        File storageDir = cntxt.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile inserts a random part between prefix and suffix, so names stay unique
        // within the same second. With a null directory it uses the default temp directory.
        File image = File.createTempFile(imageFileName,  /* prefix */ ".png", /* suffix */ storageDir /* directory */ );
        return image;
    }

    public static int byteSizeOf(Bitmap bitmap) {
        // From API 19 this is the allocated size, which can exceed the pixel size of a reused
        // bitmap.
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    public void hideKeyboard() {
        Activity activity = ((Activity) cntxt);
        // This keeps the keyboard hidden for later focus changes in this window, not just for the
        // current view.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    View  currentView = activity.getCurrentFocus();
	    if (currentView != null) {
		    imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	    // To hide the keyboard:
        View v = activity.getCurrentFocus();
        if (v == null)
            return;
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public boolean puedeEjecutar(Context context){

        boolean continuar = true;
        // This may start an asynchronous permission request and set hasAllPerms to false, in which
        // case this method returns true without checking anything.
        hasAllPermissions();
	    /**VALIDACIONES DE IMEI Y POSIBLE DETECCION DE FUENTE FALSA*/
        if(Constants.hasAllPerms && getIMEI() == null  && !Constants.isAskingIMEI){
            continuar = false;
            alert(context.getString(R.string.msg_error_no_imei));
        }else if(Constants.hasAllPerms && isMockLocationOn(context)){
            continuar = false;
            alert(context.getString(R.string.msg_error_mock_gps));
        }
        return continuar;
    }

    public String getIMEI(){

        String deviceUniqueIdentifier = null;
        String savedImei = null;
        try {
            // From API 29 the IMEI cannot be read by a regular app, so a code typed by the user
            // and stored in preferences is used instead.
            if(getAPIVersion() < 29) {
                TelephonyManager tm = (TelephonyManager) cntxt.getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(cntxt, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if(Constants.isAskingPermissions)return null;
                    hasAllPermissions();
                }

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceUniqueIdentifier = tm.getImei();
                } else {
                    deviceUniqueIdentifier = tm.getDeviceId();
                }
                // Values shorter than 15 characters are treated as no IMEI, and null is returned.
                if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length() || deviceUniqueIdentifier.length() < 15) {
                    deviceUniqueIdentifier = null;
                }
            } else{
                if(Constants.isAskingIMEI)
                    return null;
                final SharedPreferences setting = cntxt.getSharedPreferences("BPA", 0);

                if(setting.contains("PHONE_CODE"))
                    savedImei = setting.getString("PHONE_CODE", null);
                if(savedImei == null){
                    show_imei_setter();
                    // Callers get null while the entry dialog is open and must handle it.
                    return null;
                }else{
                    deviceUniqueIdentifier = savedImei;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            alert("Este dispositivo no cuenta con un IMEI");
        }
        return deviceUniqueIdentifier;
    }

    public String show_imei_setter() {
        LayoutInflater inflater = ((Activity) cntxt).getLayoutInflater();

        final String[] ret = {null};//variable preparada para la respuesta final por si se requiere para otro apartado
        String savedImei = null;
        final SharedPreferences setting = cntxt.getSharedPreferences("BPA", 0);
        if(setting.contains("PHONE_CODE"))
            savedImei = setting.getString("PHONE_CODE", null);

        View dialoglayout = inflater.inflate(R.layout.registro_imei, null);
        final EditText et_imei = (EditText) dialoglayout.findViewById(R.id.txt_imei);
        final boolean is_editable = savedImei==null;
        if(!is_editable)
            et_imei.setText(savedImei);
        et_imei.setClickable(is_editable);
        et_imei.setEnabled(is_editable);
        // Only one dialog may be open at a time. A second call returns null without showing
        // anything.
        if(Constants.isAskingIMEI)
            return ret[0];
        Constants.isAskingIMEI = true;
            // The save button gets a null listener here and its real click handler is attached in
            // onShow, so a rejected code keeps the dialog open instead of auto-dismissing.
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(cntxt)
                    .setView(dialoglayout)
                    .setPositiveButton(R.string.lbl_guardar_imei, null).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing clears the flag and re-reads the code. On API 29+ with nothing
                    // saved, getIMEI reopens this dialog, so it keeps coming back until a code is
                    // stored.
                    Constants.isAskingIMEI = false;
                    Constants.MyIMEI = getIMEI();
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!is_editable)
                                dialog.dismiss();
                            String imei = et_imei.getText().toString();
                            try {
                                // Accepts digits only, at least 14 of them. For example,
                                // "12345678901234" passes, while "1234-5678901234" or 13 digits
                                // show the verify message.
                                if (!imei.isEmpty() && imei.length() >= 14 && imei.matches("^[0-9]*$")) {
                                    SharedPreferences.Editor editor = setting.edit();
                                    editor.putString("PHONE_CODE", imei);
                                    editor.apply();
                                    editor.commit();
                                    alert(cntxt.getString(R.string.msg_actualizado));
                                    ret[0] = imei;
                                    Constants.isAskingIMEI = false;
                                    dialog.dismiss();
	                                continuarEjecucion();
                                } else {
                                    alert(cntxt.getString(R.string.msg_verifique_imei));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
            dialog.show();
        // The dialog does not block, so this is always null. A saved code is only available later
        // from the "PHONE_CODE" preference.
        return ret[0];
    }

    public void continuarEjecucion(NavigationView.OnNavigationItemSelectedListener listener) {
        // cntxt must be an activity whose layout contains nav_view.
        NavigationView navigationView = ((NavigationView) ((Activity) cntxt).findViewById(R.id.nav_view));
        navigationView.setNavigationItemSelectedListener(listener);
        Constants.MyIMEI = getIMEI();
        restartApp();
        Seleccion fr = new Seleccion();
        changeFragment(cntxt, fr);

        // The previous item is unchecked first so that only the Seleccion item ends up checked.
        if (Constants.selectedItem != null)
            Constants.selectedItem.setChecked(false);
        Constants.mainMenu = navigationView.getMenu();
        MenuItem m = Constants.mainMenu.findItem(R.id.nav_seleccion);
        m.setChecked(true);
        Constants.selectedItem = m;
    }

	public void continuarEjecucion() {
		Constants.MyIMEI = getIMEI();
		restartApp();
		Seleccion fr = new Seleccion();
		changeFragment(cntxt, fr);
	}

    String[] retrievePermissions(Context context) {
        try {
            // Get permissions
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions;

        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is not expected to be reached.
            throw new RuntimeException("This should have never happened.", e);
        }
    }

    private void hasAllPermissions() {
        try {
            // Until isAskingPermissions is cleared, later calls do nothing and leave hasAllPerms
            // unchanged.
            if(!Constants.isAskingPermissions){

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // request the permission(s)
                    String[] permissions = retrievePermissions(cntxt);
                    boolean hasPermission = true;
                    ArrayList<String> permissionsToRequest = new ArrayList<>();
                    for(int i=0; i < permissions.length; i++) {
                        // Only manifest entries whose name contains "permission" in any case are
                        // checked, such as "android.permission.CAMERA". Other requested entries
                        // are skipped.
                        if(!permissions[i].toLowerCase().contains("permission")){
                            continue;
                        }

                        hasPermission = (ContextCompat.checkSelfPermission(cntxt, permissions[i]) == PackageManager.PERMISSION_GRANTED);

                        if (!hasPermission) {
                            permissionsToRequest.add(permissions[i]);
                        }
                    }
                    Constants.hasAllPerms = true;
                    if(permissionsToRequest.size() > 0){
                        Constants.hasAllPerms = false;
                        Constants.isAskingPermissions = true;
                        ActivityCompat.requestPermissions(
                                ((AppCompatActivity) cntxt),
                                permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                                888
                        );
                    }
                } else {
                    // Below API 23, permissions are granted at install time.
                    Constants.hasAllPerms = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNotEmpty(String word, String msg, boolean enable_toast){
        boolean ret = true;
        // Only "" counts as empty. Whitespace is non-empty, and null throws.
        if(word.compareTo("") == 0){
            ret = false;
        }
        return ret;
    }

    public int getCuentaPuntos(DBHelper db, String tb, Map<String, String> sub){
        int ret = 0;
        try {
            Cursor resultSet = db.getCountDetalle(tb, sub);
            // Keeps the value from the last row. -1 means no rows and -2 means the query failed,
            // so both differ from a real count of 0.
            if(resultSet.moveToFirst()){
                do{
                    ret = resultSet.getInt(0);
                }while(resultSet.moveToNext());
            }else{
                ret = -1;
            }
        }catch (Exception e){
            ret = -2;
            e.printStackTrace();
        }
        return ret;
    }

    // Maps an azimuth in degrees (-180..180) to one of eight compass points
    public String getOrien(float azimuth){
        String ret = "";
        double az = azimuth;
        // 0 and 22.5 give "N", and both 180 and -180 give "S". Each upper bound belongs to its
        // sector; for example, 30 gives "NE" and -100 gives "W". Values outside -180..180, or NaN,
        // return "".
        if((azimuth > -22.5 && azimuth <= 0) || (azimuth > 0 && az <= 22.5)){
            ret = "N";
        }else if(azimuth > 22.5 && az <= 67.5){
            ret = "NE";
        }else if(azimuth > 67.5 && az <= 112.5){
            ret = "E";
        }else if(azimuth > 112.5 && az <= 157.5){
            ret = "SE";
        }else if((azimuth > 157.5 && azimuth <= 180) || (az < -157.5 && azimuth >= -180)){
            ret = "S";
        }else if(azimuth > -157.5 && az <= -112.5){
            ret = "SW";
        }else if(azimuth > -112.5 && az <= -67.5){
            ret = "W";
        }else if(azimuth > -67.5 && az <= -22.5){
            ret = "NW";
        }
        return ret;
    }

    public boolean puedeInsertar(){
        // Always allows insertion.
        return true;
    }

    public boolean showResumenCaso(int app, boolean returnMsg){
        // Always returns true, whatever the arguments.
        return true;
    }


}
