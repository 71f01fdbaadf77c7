package weaver.fw.com.scanning;

public class BaseScanFragment extends androidx.fragment.app.Fragment {}
