/*
 * Realm model of a contact with its image bytes and a list of PlusPhone entries. The plain getters
 * and toString read through the realmGet$ accessors, and the constructor hands a proxy instance
 * its object context before use.
 */
package com.sk.vas.np.storage.model;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A contact stored together with its phones. The realmGet$ accessors return plusId, id,
 * displayName, image and phones. The realmSet$ accessors set id, displayName and image.
 */
public class PlusContact extends RealmObject {

    public int plusId;

    public Long id;

    public String displayName;

    public byte[] image;

    public RealmList<PlusPhone> phones;


    public PlusContact() {
        // Only proxy instances get the context injected; an object built directly with new skips
        // this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns the same value as realmGet$id().
     */
    public Long getIdValue(){
        return realmGet$id();
    }

    public String getDisplayName(){
        return realmGet$displayName();
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        // The image byte array is appended as an object, so it prints the array's type and hash
        // text rather than its bytes, and a null image prints null; phones print through the
        // list's own toString.
        sb.append("\n")
                .append("\t\t\tplus_id : ").append(this.realmGet$plusId()).append("\n")
                .append("\t\t\tid : ").append(this.realmGet$id()).append("\n")
                .append("\t\t\tdisplayName : ").append(this.realmGet$displayName()).append("\n")
                .append("\t\t\timage : ").append(this.realmGet$image()).append("\n")
                .append("\t\t\tphones : ").append(this.realmGet$phones()).append("\n");

        return sb.toString();
    }

    public void realmSet$id(Long id) {

        this.id = id;
    }

    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    public void realmSet$image(byte[] image) {
        this.image = image;
    }

    /**
     * plusId has a getter here but no realmSet$ counterpart.
     */
    public int realmGet$plusId() {
        return plusId;
    }

    public Long realmGet$id() {
        return id;
    }

    public String realmGet$displayName() {
        return displayName;
    }

    public byte[] realmGet$image() {
        return image;
    }

    public RealmList<PlusPhone> realmGet$phones() {
        return phones;
    }
}
