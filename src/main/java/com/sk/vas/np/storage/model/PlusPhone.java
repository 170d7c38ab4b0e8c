package com.sk.vas.np.storage.model;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

/**
 * One phone number with its type. realmGet$type() reads type and realmGet$number() reads number.
 * The realmSet$ accessors set them.
 */
public class PlusPhone extends RealmObject {

  public int type;
  public String number;


    public PlusPhone(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String toString() {
        return "PlusPhoneBean type : "+realmGet$type()+" number : "+realmGet$number();
    }

    public int realmGet$type() {
        return type;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    public void realmSet$number(String number) {
        this.number = number;
    }

    //number
    public String realmGet$number() {
        return number;
    }
}
