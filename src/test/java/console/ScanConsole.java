package console;

import org.robolectric.annotation.Config;

/**
 * The console at SDK 31, for the lvc200 module scan, which runs only below API 32
 * (examples/lvc200.calls). Robolectric has no Linux Arm native runtime below SDK 35, so this runs
 * on x86 machines only.
 */
@Config(sdk = 31)
public class ScanConsole extends Console {
}
