package app.callbacks2;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.talvolia.common.BWApplication;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.mivaren.motion.ActivityRecognitionService;

import java.util.ArrayList;

/** Shared callback whose behaviour is selected by {@link #kind}. */
public final /* synthetic */ class ContextCallback implements BWApplication.ReadyCallback, x3.l_2.a_2, v6.b_2.a_2, LibraryVersionComponent.VersionExtractor, g5.c_2, n3.e_2, g5.f_2 {
    /**
     * Selects the branch each interface method takes. A value that a method does not list falls to
     * that method's default.
     */
    public final /* synthetic */ int kind;

    public /* synthetic */ ContextCallback(int kind) {
        this.kind = kind;
    }

    @Override // com.talvolia.common.BWApplication.ReadyCallback
    public final void onComplete(boolean ready) {
        // Both branches only read bootFlag, so completion does nothing for any kind.
        switch (this.kind) {
            case 0:
                int bootFlag = BWApplication.bootFlag;
                return;
            default:
                int defaultBootFlag = BWApplication.bootFlag;
                return;
        }
    }

    @Override
    public final Object apply(Object value) {
        byte[] payload;
        switch (this.kind) {
            case 3:
                Cursor cursor = (Cursor) value;
                x3.l_2.h.getClass();
                // Kind 3: column 0 of the next row as a Long, or 0L when no row is left.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : 0L;
            case 4:
                Throwable cause = (Throwable) value;
                x3.l_2.h.getClass();
                // Kind 4 always throws, wrapping the given cause.
                throw new SynchronizationException("Timed out while trying to acquire the lock.", cause);
            case 5:
                Cursor cursor2 = (Cursor) value;
                x3.l_2.h.getClass();
                // Kind 5: true only when the cursor has at least one row.
                if (cursor2.getCount() <= 0) {
                    return false;
                }
                return true;
            case 6:
                Cursor cursor3 = (Cursor) value;
                x3.l_2.h.getClass();
                ArrayList chunks = new ArrayList();
                int i = 0;
                // Kind 6 joins column-0 blobs in row order. Lengths are summed first so the result
                // is allocated once. Blobs of 3 and 5 bytes give 8 bytes, with the second starting
                // at offset 3, and no rows give an empty array.
                while (cursor3.moveToNext()) {
                    byte[] blob = cursor3.getBlob(0);
                    chunks.add(blob);
                    i += blob.length;
                }
                byte[] merged = new byte[i];
                int i2 = 0;
                for (int i3 = 0; i3 < chunks.size(); i3++) {
                    byte[] chunk = (byte[]) chunks.get(i3);
                    System.arraycopy(chunk, 0, merged, i2, chunk.length);
                    i2 += chunk.length;
                }
                return merged;
            case 7:
                Cursor cursor4 = (Cursor) value;
                x3.l_2.h.getClass();
                ArrayList contexts = new ArrayList();
                while (cursor4.moveToNext()) {
                    q3.d.a_2 builder = q3.m_2.a();
                    builder.b(cursor4.getString(1));
                    builder.c(a4.a_2.b(cursor4.getInt(2)));
                    String string = cursor4.getString(3);
                    if (string != null) {
                        // Column 3 is Base64 text with default flags. A null value stays null
                        // rather than becoming an empty payload.
                        payload = Base64.decode(string, 0);
                    } else {
                        payload = null;
                    }
                    builder.b = payload;
                    contexts.add(builder.a());
                }
                return contexts;
            default:
                // Every other kind expects a MessagingClientEventExtension and returns its
                // serialized bytes.
                return ((MessagingClientEventExtension) value).toByteArray();
        }
    }

    @Override
    public final void b(Exception error) {
        ActivityRecognitionService.a(error);
    }

    @Override // com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
    public final String extract(Object value) {
        switch (this.kind) {
            case 10:
                // Kind 10 uses one FirebaseCommonRegistrar extractor, and every other kind uses
                // the other.
                return FirebaseCommonRegistrar.b((Context) value);
            default:
                return FirebaseCommonRegistrar.d((Context) value);
        }
    }

    @Override // g5.c_2
    public final Object then(g5.j_2 task) {
        return FcmBroadcastProcessor.b(task);
    }
}
