// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served by Maven Central):
// disabling Fit answers success; the recorded history stays.
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {
    ConfigClient() {
    }

    public Task<Void> disableFit() {
        return Tasks.forResult(null);
    }
}
