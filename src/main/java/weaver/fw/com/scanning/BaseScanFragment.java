package weaver.fw.com.scanning;

import androidx.fragment.app.Fragment;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * A scanner screen part: it hands the first code it reads to the analyze callback.
 */
public class BaseScanFragment extends Fragment {

    protected CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
