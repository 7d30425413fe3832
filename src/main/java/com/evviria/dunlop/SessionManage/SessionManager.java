/*
 * Keeps a user's name and password, plus four string values (PDF directory, image directory, page
 * and PDF id), in one private SharedPreferences file, with save, get and remove methods for each.
 * The constructor opens the file and a single editor that every writer reuses. Each save or remove
 * ends with commit, so the change is written synchronously before the method returns. Getters read
 * straight from the preferences and return null for any key never saved or already removed.
 */
package com.evviria.dunlop.SessionManage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    String TAG = "SessionManager";

    private static final String PREF_NAME = "AndroidHivePref";

    SharedPreferences pref;
    /**
     * Created once in the constructor and shared by all writers; each commit flushes whatever
     * edits are pending on it.
     */
    SharedPreferences.Editor editor;
    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    String KEY_PDF = "PDF_DIRECTORY";
    String KEY_IMG = "IMG_DIRECTORY";
    String KEY_PAGE = "PAGE_DIRECTORY";
    String KEY_ID_PDF = "PAGE_ID_PDF";
    String KEY_User_username = "username";
    String KEY_User_password = "password";

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void save_user(String user,String password){
        editor.putString(KEY_User_username, user);
        editor.putString(KEY_User_password, password);
        // Both keys are committed together, so a read after this call sees the new name and
        // password as a pair.
        editor.commit();
    }

    public  HashMap<String,String> Get_user(){
        // Always holds both keys, "username" and "password"; a value is null when nothing was
        // saved or it was removed.
        HashMap<String, String> User = new HashMap<String, String>();
        // username
        User.put(KEY_User_username, pref.getString(KEY_User_username, null));

        // password
        User.put(KEY_User_password, pref.getString(KEY_User_password, null));

        return User;
    }

    public void Remove_user(){
        editor.remove(KEY_User_username);
        editor.remove(KEY_User_password);
        editor.commit();
    }

    //Para el PDF
    public void save_pdf(String namePDF){
        editor.putString(KEY_PDF, namePDF);
        editor.commit();
    }


    public String Get_pdf(){
        // Null when no PDF value has been saved, or after Remove_pdf.
        return pref.getString(KEY_PDF, null);
    }

    public void Remove_pdf(){
        editor.remove(KEY_PDF);
        editor.commit();
    }

    //Para el IMG
    public void save_IMG(String namePDF){
        // The parameter is named namePDF but is stored under the image key.
        editor.putString(KEY_IMG, namePDF);
        editor.commit();
    }

    public String Get_IMG(){
        return pref.getString(KEY_IMG, null);
    }

    public void Remove_IMG(){
        editor.remove(KEY_IMG);
        editor.commit();
    }

    //Para el PAGE
    public void save_PAGE(String PAGE){
        editor.putString(KEY_PAGE, PAGE);
        editor.commit();
    }

    public String Get_PAGE(){
        return pref.getString(KEY_PAGE, null);
    }

    public void Remove_PAGE(){
        editor.remove(KEY_PAGE);
        editor.commit();
    }

    //Para el ID del PDF
    public void save_ID_PDF(String ID_PDF){
        editor.putString(KEY_ID_PDF, ID_PDF);
        editor.commit();
    }

    public String Get_ID_PDF(){
        return pref.getString(KEY_ID_PDF, null);
    }

    public void Remove_ID_PDF(){
        editor.remove(KEY_ID_PDF);
        editor.commit();
    }


}
