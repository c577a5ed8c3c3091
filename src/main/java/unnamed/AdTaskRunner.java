/*
 * Runnable that passes its stored yj target and argument to the static method yj.a, yj.b or yj.c,
 * chosen by the mode given to the constructor.
 */
package unnamed;

import com.my.target.yj;

public final class AdTaskRunner implements Runnable {

    public final int mode;
    public final yj target;
    public final String argument;

    public AdTaskRunner(yj adEngine, String key, int mode) {

        this.mode = mode;
        this.target = adEngine;
        this.argument = key;

    }

    @Override
    public void run() {

        // Mode 0 calls c and mode 1 calls b; any other value, such as 7 or -1, calls a.
        switch (mode) {

            case 0:
                yj.c(target, argument);
                break;

            case 1:
                yj.b(target, argument);
                break;

            default:
                yj.a(target, argument);
                break;

        }

    }

}
