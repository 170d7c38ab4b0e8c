package com.sk.vas.np.storage.model;

import io.realm.internal.l;
import io.realm.j;
import io.realm.s;

/**
 * One phone number with its type. a() reads type and b() reads number. The a(...) overloads set
 * them.
 */
public class PlusPhone extends s implements j{

  public int type;
  public String number;


    public PlusPhone(){
        if (this instanceof l) {
            ((l) this).c();
        }
    }

    @Override
    public String toString() {
        return "PlusPhoneBean type : "+a()+" number : "+b();
    }

    @Override
    public int a() {
        return type;
    }

    @Override
    public void a(int type) {
        this.type = type;
    }

    @Override
    public void a(String number) {
        this.number = number;
    }

    //number
    @Override
    public String b() {
        return number;
    }
}
