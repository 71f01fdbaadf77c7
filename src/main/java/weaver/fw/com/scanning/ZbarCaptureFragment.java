package weaver.fw.com.scanning;

public class ZbarCaptureFragment extends BaseScanFragment {}
