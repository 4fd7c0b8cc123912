// Stand-in for Firebase's FirebaseApp (Google service SDK): with no Firebase project configured no app exists,
// and initializeApp finds no options and gives none.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }

    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
