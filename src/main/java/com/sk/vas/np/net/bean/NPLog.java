/*
 * Holds one log entry with an index, a cpnd string, a time string, an int flag and a TYPE, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in step, because a Parcel is read back in the same sequence it was written.
 */
package com.sk.vas.np.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sk.vas.np.storage.model.CommLogBase;

public class NPLog extends CommLogBase implements Parcelable {

    /**
     * Rebuilds entries through the protected Parcel constructor; newArray only allocates an array
     * whose slots are null.
     */
    public static final Creator<NPLog> CREATOR = new Creator<NPLog>() {
        @Override
        public NPLog createFromParcel(final Parcel in) {
            return new NPLog(in);
        }

        @Override
        public NPLog[] newArray(final int size) {
            return new NPLog[size];
        }
    };

    public int idx;
    public String cpnd;
    public String time;
    public int flag;

    public enum TYPE {
        INCOMMING_OFF,
        INCOMMING_ON,
        OUTGOING,
        ALL
    }

    public TYPE type = TYPE.INCOMMING_OFF;


    /**
     * Reads int, string, string, int, then a value, which is the order writeToParcel writes them;
     * reordering one side without the other misaligns every later field.
     */
    protected NPLog(final Parcel in) {
        idx = in.readInt();
        cpnd = in.readString();
        time = in.readString();
        flag = in.readInt();
        type = (TYPE) in.readValue(TYPE.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "\n {" +
                "\n, idx=" + idx +
                "\n, cpnd='" + cpnd + '\'' +
                "\n, time='" + time + '\'' +
                "\n, flag='" + flag + '\'' +
                "\n}";
    }

    /**
     * A formatted data string
     */
    public String getDataString() {
        // Unlike toString, prints number and date inherited from CommLogBase together with type,
        // which prints as its enum constant name, e.g. OUTGOING.
        return
                "\n {" +
                        "\n, idx=" + idx +
                        "\n, number='" + number + '\'' +
                        "\n, date='" + date + '\'' +
                        "\n, type='" + type + '\'' +
                        "\n}";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(idx);
        dest.writeString(cpnd);
        dest.writeString(time);
        dest.writeInt(flag);
        // type goes through writeValue, so it must come back through readValue and a cast; a null
        // type round-trips as null.
        dest.writeValue(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
