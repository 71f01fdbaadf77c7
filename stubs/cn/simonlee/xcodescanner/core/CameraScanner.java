/* Stand-in for XCodeScanner (cn.simonlee.xcodescanner), which no registry serves: the scanner
 * camera's torch. */
package cn.simonlee.xcodescanner.core;

public interface CameraScanner {
    void openFlash();

    void closeFlash();
}
