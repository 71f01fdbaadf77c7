package weaver.fw.com.scanning;

import android.app.Activity;

/**
 * Handles one kind of scanned code (for example a business card).
 */
public interface IScanDeal {

    void deal(Activity activity, String code, String displayLogo, String displayTitle, int scanMethod);
}
