/*
 * A Comparator whose behaviour is fixed by the kind given at construction. Kind 0 orders byte
 * arrays, kind 1 hands CustomAttribute pairs to SessionReportingCoordinator.b, and every other
 * kind hands File pairs to CrashlyticsReportPersistence.c.
 */
package app.font;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

/** Compares byte arrays, custom attributes or files, depending on the kind it was built with. */
public final class ByteArrayAndFileComparator implements Comparator {
  public final int kind;

  public ByteArrayAndFileComparator(final int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object obj1, final Object obj2) {
    int index;
    switch(this.kind) {
      // Length decides first, so a shorter array sorts before a longer one whatever its content:
      // {9} against {1,2} gives 1-2 = -1. Equal lengths compare signed bytes in order: {1,2}
      // against {1,5} gives 2-5 = -3, and 0x80 (-128) sorts before 0.
      case 0:
        final byte[] array_1 = (byte[]) obj1;
        final byte[] array_2 = (byte[]) obj2;
        if (array_1.length == array_2.length) {
          for(index = 0; index < array_1.length; ++index) {
            final byte left = array_1[index];
            final byte right = array_2[index];
            if (left != right) {
              return left - right;
            }
          }

          return 0;
        }

        return array_1.length - array_2.length;
      case 1:
        return SessionReportingCoordinator.b((CrashlyticsReport.CustomAttribute) obj1,
            (CrashlyticsReport.CustomAttribute) obj2);
    }

    // Any kind other than 0 or 1 falls through to here.
    final File file_1 = (File) obj1;
    final File file_2 = (File) obj2;
    return CrashlyticsReportPersistence.c(file_1, file_2);
  }
}
