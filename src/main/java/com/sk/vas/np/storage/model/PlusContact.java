package com.sk.vas.np.storage.model;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A contact stored together with its phones. a_(), d(), e(), f() and g() return plusId, id,
 * displayName, image and phones. The a(...) overloads set id, displayName and image.
 */
public class PlusContact extends RealmObject {

    public int plusId;

    public Long id;

    public String displayName;

    /**
     * The image is held as raw bytes here, whereas ContactsDao stores an image path.
     */
    public byte[] image;

    public RealmList<PlusPhone> phones;


    public PlusContact() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns the same value as d().
     */
    public Long getIdValue(){
        return d();
    }

    public String getDisplayName(){
        return e();
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("\n")
                .append("\t\t\tplus_id : ").append(this.a_()).append("\n")
                .append("\t\t\tid : ").append(this.d()).append("\n")
                .append("\t\t\tdisplayName : ").append(this.e()).append("\n")
                .append("\t\t\timage : ").append(this.f()).append("\n")
                .append("\t\t\tphones : ").append(this.g()).append("\n");

        return sb.toString();
    }

    public void a(Long id) {

        this.id = id;
    }

    public void a(String displayName) {
        this.displayName = displayName;
    }

    public void a(byte[] image) {
        this.image = image;
    }

    public int a_() {
        return plusId;
    }

    public Long d() {
        return id;
    }

    public String e() {
        return displayName;
    }

    public byte[] f() {
        return image;
    }

    public RealmList<PlusPhone> g() {
        return phones;
    }
}
