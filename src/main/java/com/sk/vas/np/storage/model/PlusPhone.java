package com.sk.vas.np.storage.model;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

/**
 * One phone number with its type. a() reads type and b() reads number. The a(...) overloads set
 * them.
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
        return "PlusPhoneBean type : "+a()+" number : "+b();
    }

    public int a() {
        return type;
    }

    public void a(int type) {
        this.type = type;
    }

    public void a(String number) {
        this.number = number;
    }

    //number
    public String b() {
        return number;
    }
}
