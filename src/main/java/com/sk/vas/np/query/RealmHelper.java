/*
 * Static helpers around the Realm store: one reads every PlusContact, the other removes the Realm
 * files.
 */
package com.sk.vas.np.query;

import android.content.Context;
import android.os.Environment;

import com.sk.vas.np.storage.model.PlusContact;
import com.sk.vas.np.util.LogTag;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;

public class RealmHelper {
    private static String realmFileName = "np.realm";
    private static String defaultRealmFileName = "default.realm";
    private static final LogTag logger = new LogTag(RealmHelper.class.getName(), RealmHelper.class.getSimpleName(), Thread.currentThread());
	/**
	 * Resolved once when the class loads; np.realm is looked for directly under this public
	 * Downloads folder.
	 */
	private static File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);



    public static RealmResults<PlusContact> queryPlusContacts(Realm realm){
        return realm.where(PlusContact.class).findAll();
    }

	public static boolean deleteRealmFiles(Context context) {

        // Only the Downloads delete decides the result; the outcome of deleting default.realm in
        // the app files folder is ignored, and any exception leaves false.
        boolean result = false;
        try {
            new File(context.getFilesDir(),defaultRealmFileName).delete();
            result = new File(downloadDir + "/" + realmFileName).delete();
        }catch (Exception e){
        }

		return result;
	}
}
