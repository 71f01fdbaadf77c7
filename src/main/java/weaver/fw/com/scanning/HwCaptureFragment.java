package weaver.fw.com.scanning;

public class HwCaptureFragment extends BaseScanFragment {}
