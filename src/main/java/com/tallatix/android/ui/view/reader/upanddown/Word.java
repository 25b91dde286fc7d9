/*
 * Carries a text string with start and end indices across process boundaries as a Parcelable.
 * writeToParcel and readFromParcel use the same order, string then two ints, and must stay in
 * step.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.os.Parcel;
import android.os.Parcelable;

public class Word implements Parcelable {
    String text = "";
    int startIndex;
    int endIndex;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
    }

    /**
     * createFromParcel builds an empty Word and fills it through readFromParcel, so both read
     * paths share one field order.
     */
    public static final Creator<Word> CREATOR = new Creator<Word>() {

        @Override
        public Word createFromParcel(Parcel source) {
            return readWord(source);
        }

        @Override
        public Word[] newArray(int size) {
            return newWordArray(size);
        }

        public Word readWord(Parcel source) {
            Word word = new Word();
            word.readFromParcel(source);
            return word;
        }

        public Word[] newWordArray(int size) {
            return new Word[size];
        }

    };

    public void readFromParcel(Parcel source) {
        text = source.readString();
        startIndex = source.readInt();
        endIndex = source.readInt();
    }
}
