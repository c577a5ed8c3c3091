// Stand-in for com.google.android.gms.drive.Drive of play-services-drive (the old Drive Android API; its AAR is not
// served here). BackupFragment only reads the drive.file scope from it.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {
    }
}
