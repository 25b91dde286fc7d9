/*
 * Declares the calls a reader service offers for laying out a book line by line, plus the Binder
 * plumbing that carries those calls between processes. The service side extends ReaderStub. Its
 * onTransact reads each call's arguments from the incoming Parcel, invokes the matching abstract
 * method and writes the result into the reply. The client side uses Proxy. Each Proxy method
 * writes an interface token and its arguments, transacts, then reads the result back, so the write
 * order in Proxy and the read order in onTransact must stay in step. asInterface decides whether a
 * caller gets the local object or a Proxy.
 */
package com.tallatix.android.ui.view.reader.upanddown;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tallatix.android.model.BookSettingInfo;

import java.util.List;

/** Binder interface of ReaderService: lays out books and chapters for the up-and-down reader. */
public interface IReaderService extends IInterface {
    void openBook(Book book) throws RemoteException;
    int findLineIndex(int chapterIndex, int charIndex) throws RemoteException;
    int getChapterLineCount(Chapter chapter) throws RemoteException;
    Line getLine(int chapterIndex, int lineIndex) throws RemoteException;
    void updateSettings(BookSettingInfo info) throws RemoteException;
    int getTotalLineCount() throws RemoteException;
    void registerListener(ITtsCallback cb) throws RemoteException;
    void unregisterListener(ITtsCallback cb) throws RemoteException;
    void loadChapter(Chapter chapter) throws RemoteException;
    List<Line> getLines(Line from, boolean isIncludeFrom) throws RemoteException;
    List<Line> getNextLines(Line target) throws RemoteException;

    abstract class ReaderStub extends Binder implements IReaderService {
        /**
         * Both ends send or check this string: Proxy writes it as the interface token, and
         * enforceInterface in onTransact rejects a parcel carrying a different one.
         */
        static final String DESCRIPTOR = "com.tallatix.android.ui.view.reader.upanddown.IReaderService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, so OPEN_BOOK is 1 and
         * GET_NEXT_LINES is 11. The range check in onTransact and its default branch both rely on
         * GET_NEXT_LINES being the last code, so a new call must extend that range and also be
         * added to Proxy.
         */
        static final int OPEN_BOOK = FIRST_CALL_TRANSACTION, FIND_LINE_INDEX = OPEN_BOOK + 1, CHAPTER_LINE_COUNT = OPEN_BOOK + 2,
                GET_LINE = OPEN_BOOK + 3, UPDATE_SETTINGS = OPEN_BOOK + 4, TOTAL_LINE_COUNT = OPEN_BOOK + 5, REGISTER = OPEN_BOOK + 6,
                UNREGISTER = OPEN_BOOK + 7, LOAD_CHAPTER = OPEN_BOOK + 8, GET_LINES = OPEN_BOOK + 9, GET_NEXT_LINES = OPEN_BOOK + 10;

        public ReaderStub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the caller runs in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IReaderService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the service object is returned as is, so calls are plain method
            // calls with no parcels. Otherwise the raw binder is wrapped in a Proxy.
            return local instanceof IReaderService ? (IReaderService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the nullable encoding produced by write: an int flag of 0 means null, and any
         * other value means the object's contents follow.
         */
        private static <T extends Parcelable> T read(Parcel p, Parcelable.Creator<T> creator) {
            return p.readInt() != 0 ? creator.createFromParcel(p) : null;
        }

        /**
         * Writes 1 and then the object, or only 0 for null. Every write must be matched by a read
         * at the same point on the other side.
         */
        private static void write(Parcel p, Parcelable value) {
            p.writeInt(value != null ? 1 : 0);
            if (value != null) value.writeToParcel(p, 0);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered with the descriptor before the range check and
            // before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling.
            if (code < OPEN_BOOK || code > GET_NEXT_LINES) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case OPEN_BOOK: openBook(read(data, Book.CREATOR)); break;
                // Arguments are read in the order Proxy writes them: chapterIndex first, then
                // charIndex.
                case FIND_LINE_INDEX: { int chapterIndex = data.readInt(); int result = findLineIndex(chapterIndex, data.readInt()); reply.writeNoException(); reply.writeInt(result); return true; }
                case CHAPTER_LINE_COUNT: { int result = getChapterLineCount(read(data, Chapter.CREATOR)); reply.writeNoException(); reply.writeInt(result); return true; }
                case GET_LINE: { int chapterIndex = data.readInt(); Line result = getLine(chapterIndex, data.readInt()); reply.writeNoException(); write(reply, result); return true; }
                case UPDATE_SETTINGS: updateSettings(read(data, BookSettingInfo.CREATOR)); break;
                case TOTAL_LINE_COUNT: { int result = getTotalLineCount(); reply.writeNoException(); reply.writeInt(result); return true; }
                case REGISTER: registerListener(ITtsCallback.Stub.asInterface(data.readStrongBinder())); break;
                case UNREGISTER: unregisterListener(ITtsCallback.Stub.asInterface(data.readStrongBinder())); break;
                case LOAD_CHAPTER: loadChapter(read(data, Chapter.CREATOR)); break;
                // The start line comes first, then the include flag, which is sent as an int (1 or
                // 0).
                case GET_LINES: { Line from = read(data, Line.CREATOR); List<Line> result = getLines(from, data.readInt() != 0); reply.writeNoException(); reply.writeTypedList(result); return true; }
                // After the range check, only GET_NEXT_LINES can reach this branch.
                default: { List<Line> result = getNextLines(read(data, Line.CREATOR)); reply.writeNoException(); reply.writeTypedList(result); return true; }
            }
            // Calls with no result share this ending. The reply still carries a no-exception
            // status, because Proxy always calls readException.
            reply.writeNoException();
            return true;
        }

        /** Marshals calls to a ReaderService in another process. */
        static class Proxy implements IReaderService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private interface Writer { void write(Parcel p) throws RemoteException; }
            private interface Reader<T> { T read(Parcel p); }

            /**
             * Each Proxy method funnels through here. writer fills in the arguments, and reader,
             * which is null for calls with no result, takes the value out of the reply.
             */
            private <T> T call(int code, Writer writer, Reader<T> reader) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writer.write(data);
                    remote.transact(code, data, reply, 0);
                    // If the service reported an exception, it is rethrown here in the caller;
                    // otherwise the result follows in the reply.
                    reply.readException();
                    return reader == null ? null : reader.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void openBook(Book book) throws RemoteException { call(OPEN_BOOK, p -> write(p, book), null); }
            public int findLineIndex(int chapterIndex, int charIndex) throws RemoteException { return call(FIND_LINE_INDEX, p -> { p.writeInt(chapterIndex); p.writeInt(charIndex); }, Parcel::readInt); }
            public int getChapterLineCount(Chapter chapter) throws RemoteException { return call(CHAPTER_LINE_COUNT, p -> write(p, chapter), Parcel::readInt); }
            public Line getLine(int chapterIndex, int lineIndex) throws RemoteException { return call(GET_LINE, p -> { p.writeInt(chapterIndex); p.writeInt(lineIndex); }, p -> read(p, Line.CREATOR)); }
            public void updateSettings(BookSettingInfo info) throws RemoteException { call(UPDATE_SETTINGS, p -> write(p, info), null); }
            public int getTotalLineCount() throws RemoteException { return call(TOTAL_LINE_COUNT, p -> { }, Parcel::readInt); }
            /**
             * A null callback is sent as a null binder, so the service is handed whatever
             * asInterface makes of null.
             */
            public void registerListener(ITtsCallback cb) throws RemoteException { call(REGISTER, p -> p.writeStrongBinder(cb == null ? null : cb.asBinder()), null); }
            public void unregisterListener(ITtsCallback cb) throws RemoteException { call(UNREGISTER, p -> p.writeStrongBinder(cb == null ? null : cb.asBinder()), null); }
            public void loadChapter(Chapter chapter) throws RemoteException { call(LOAD_CHAPTER, p -> write(p, chapter), null); }
            /**
             * The boolean travels as an int, matching the readInt() != 0 check in onTransact.
             */
            public List<Line> getLines(Line from, boolean inc) throws RemoteException { return call(GET_LINES, p -> { write(p, from); p.writeInt(inc ? 1 : 0); }, p -> p.createTypedArrayList(Line.CREATOR)); }
            public List<Line> getNextLines(Line target) throws RemoteException { return call(GET_NEXT_LINES, p -> write(p, target), p -> p.createTypedArrayList(Line.CREATOR)); }
        }
    }
}
